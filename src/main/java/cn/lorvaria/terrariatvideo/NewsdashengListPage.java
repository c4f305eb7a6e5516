package cn.lorvaria.terrariatvideo;

/**
 * Takes the same extras as NewsListPage and shows the same.
 */
public class NewsdashengListPage extends NewsListPage {
}
