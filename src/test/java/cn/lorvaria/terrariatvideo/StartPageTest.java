/*
 * Checks that launching through StartPage opens MainPage with the 视频 and 更多 tabs and a first list
 * page of 20 articles, the first titled 克苏鲁之眼打法解说; it also prints the tab labels and each row's
 * title and date.
 */
package cn.lorvaria.terrariatvideo;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.lorvaria.terrariatvideo.data.NewsRaiders;

import org.junit.Test;

public class StartPageTest extends AppTest {

	@Test
	public void startOpensMainPageWithTabsAndTheFirstTabsList() throws Exception {
		MainPage main = startMain();
		// The tab labels are children of the first child of tabs_main.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tabs_main)).getChildAt(0);
		assertEquals("视频", ((TextView) tabs.getChildAt(0)).getText().toString());
		assertEquals("更多", ((TextView) tabs.getChildAt(1)).getText().toString());
		System.out.println("tabs: " + ((TextView) tabs.getChildAt(0)).getText() + " | " + ((TextView) tabs.getChildAt(1)).getText());

		ListView list = list(main, R.id.listview_mainnews, 20);
		assertEquals("克苏鲁之眼打法解说", ((NewsRaiders) list.getItemAtPosition(1)).getTitle());
		for (int i = 0; i < 20; i++) {
			// Offset by the header count so index 0 is the first article.
			NewsRaiders row = (NewsRaiders) list.getItemAtPosition(list.getHeaderViewsCount() + i);
			System.out.println((i + 1) + ". " + row.getTitle() + "  " + row.getPubdate());
		}
	}
}
