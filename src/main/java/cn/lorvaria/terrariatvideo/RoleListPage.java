/*
 * Reuses NewsListPage with a fixed title and the sid extra in place of typeid.
 */
package cn.lorvaria.terrariatvideo;

/**
 * The pictures page: title "美图" and the articles of the extra sid.
 */
public class RoleListPage extends NewsListPage {

	@Override
	protected void show(String title, int typeid) {
		super.show("美图", getIntent().getIntExtra("sid", 0));
	}
}
