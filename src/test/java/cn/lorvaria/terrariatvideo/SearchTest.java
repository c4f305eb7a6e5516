/*
 * Tests SearchPage. The search helper focuses MainPage's search field, which starts SearchPage,
 * then taps btn_search to get the intent with typeid 30061, and opens SearchPage from it with the
 * keyword typed in. The tests check that results, load-more and refresh keep only titles
 * containing the keyword, and that a keyword with no match empties the list.
 */
package cn.lorvaria.terrariatvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.lorvaria.terrariatvideo.data.NewsRaiders;

import org.junit.Test;

public class SearchTest extends AppTest {

	static SearchPage search(String keyword) {
		MainPage main = startMain();
		// The intent that focusing starts is only checked here; the page is built from the
		// btn_search intent.
		main.findViewById(R.id.searched).requestFocus();
		assertEquals(SearchPage.class.getName(), started().getComponent().getClassName());
		main.findViewById(R.id.btn_search).performClick();
		Intent intent = started();
		assertEquals(30061, intent.getIntExtra("typeid", 0));
		assertEquals("typeid", intent.getStringExtra("type"));
		SearchPage page = open(SearchPage.class, intent);
		((EditText) page.findViewById(R.id.search_keyword)).setText(keyword);
		return page;
	}

	static void assertAllMatch(ListView list, String keyword) {
		// Walks only the data rows, skipping the header and footer positions.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			assertTrue(((NewsRaiders) list.getItemAtPosition(i)).getTitle().contains(keyword));
		}
	}

	@Test
	public void chineseKeywordListsOnlyMatchingTitles() throws Exception {
		SearchPage page = search("没有这个词");
		// Before the search button is tapped the page lists 20 unfiltered rows, since typing alone
		// does not search.
		final ListView list = list(page, R.id.listview_match, 20);
		page.findViewById(R.id.search_button).performClick();
		// scrolled before the new search answers, the list must already know its rows are gone
		list.scrollListBy(list.getHeight());
		waitUntil(() -> ((TextView) footer(list)).getText().toString().equals("没有更多了"));
		// No match leaves 0 rows, with the footer saying there is no more.
		list(page, R.id.listview_match, 0);

		((EditText) page.findViewById(R.id.search_keyword)).setText("骷髅王");
		page.findViewById(R.id.search_button).performClick();
		// Four titles match this keyword.
		assertAllMatch(list(page, R.id.listview_match, 4), "骷髅王");
		// a refresh that finds no further page still ends
		final TextView header = header(list, 0);
		pullDown(list);
		waitUntil(() -> header.getText().toString().equals("下拉刷新"));
		// Refreshing keeps the same four rows instead of losing the keyword.
		list(page, R.id.listview_match, 4);
	}

	@Test
	public void loadMoreAndRefreshKeepTheKeyword() throws Exception {
		SearchPage page = search("泰拉瑞亚");
		list(page, R.id.listview_match, 20);
		page.findViewById(R.id.search_button).performClick();
		ListView list = list(page, R.id.listview_match, 20);
		assertAllMatch(list, "泰拉瑞亚");
		footer(list).performClick();
		// Loading more adds a second page of 2 matches, for 22 rows.
		assertAllMatch(list(page, R.id.listview_match, 22), "泰拉瑞亚");
		pullDown(list);
		list(page, R.id.listview_match, 20);
		assertAllMatch(list, "泰拉瑞亚");
	}
}
