/*
 * Tests paging on MainPage, NewsListPage and SearchPage. MainPage and SearchPage show first pages
 * of 20 rows and NewsListPage shows 10. A tap on the footer appends the next page until the footer
 * reads 没有更多了, and a pull-down refresh goes back to the first page. Other tests check what each
 * screen shows when ApiServer is stopped. The expected totals (25 on MainPage, 12 on NewsListPage)
 * depend on what ApiServer serves.
 */
package cn.lorvaria.terrariatvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import example.api.ApiServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ArticleListTest extends AppTest {

	@Test
	public void videoListLoadsMoreUntilTheLastPage() throws Exception {
		final MainPage main = startMain();
		final ListView list = list(main, R.id.listview_mainnews, 20);
		assertEquals(View.GONE, main.findViewById(R.id.progress_list_mainnews).getVisibility());
		// Position 1 is the first article, because position 0 is the header.
		final View row = list.getAdapter().getView(1, null, list);
		assertEquals("2026-07-02", ((TextView) row.findViewById(R.id.news_date)).getText().toString());
		// The picture loads on a background thread, so the test waits for the drawable to appear.
		waitUntil(() -> ((ImageView) row.findViewById(R.id.news_pic)).getDrawable() != null);

		footer(list).performClick();
		// Second page: 20 + 5 rows, after which the footer reports there is no more.
		list(main, R.id.listview_mainnews, 25);
		assertEquals("没有更多了", ((TextView) footer(list)).getText().toString());
	}

	@Test
	public void listPageLoadsTenAPageThenSaysNoMore() throws Exception {
		NewsListPage page = open(NewsListPage.class, new Intent().putExtra("typeid", 34688).putExtra("title", "大神攻略"));
		ListView list = list(page, R.id.listview, 10);
		View row = list.getAdapter().getView(1, null, list);
		// Rows on this list hide their picture view.
		assertEquals(View.GONE, row.findViewById(R.id.news_pic).getVisibility());
		footer(list).performClick();
		list(page, R.id.listview, 12);
		assertEquals("没有更多了", ((TextView) footer(list)).getText().toString());
	}

	@Test
	public void pullDownReloadsTheFirstPage() throws Exception {
		MainPage main = startMain();
		ListView list = list(main, R.id.listview_mainnews, 20);
		footer(list).performClick();
		list(main, R.id.listview_mainnews, 25);
		pullDown(list);
		// The refresh replaces the 25 rows with the first page of 20 rather than appending to
		// them.
		list(main, R.id.listview_mainnews, 20);
		assertTrue(header(list, 1).getText().toString().startsWith("更新于"));
	}

	@Test
	public void networkErrorIsShown() throws Exception {
		ApiServer.stop();
		// The finally block restarts the server even when an assertion fails.
		try {
			final MainPage main = startMain();
			// A single failed launch must produce both toasts.
			waitUntil(() -> ShadowToast.showedToast("请检查网络是否连接正常")
					&& ShadowToast.showedToast("网络连接失败，请检查网络是否正常"));
			assertEquals(View.GONE, main.findViewById(R.id.progress_list_mainnews).getVisibility());
			assertEquals(View.VISIBLE, main.findViewById(R.id.news_none_result_layout_mainnews).getVisibility());
			NewsListPage page = open(NewsListPage.class, new Intent().putExtra("typeid", 34688).putExtra("title", "大神攻略"));
			// The empty-result toast is built from the page title: 没有 + 大神攻略.
			waitUntil(() -> ShadowToast.showedToast("没有大神攻略"));
			assertEquals(View.GONE, page.findViewById(R.id.progress_list).getVisibility());
		} finally {
			ApiServer.start();
		}
	}

	@Test
	public void failedLoadMoreAndRefreshEndTheirLoading() throws Exception {
		failLoadMoreAndRefresh(list(startMain(), R.id.listview_mainnews, 20));
		// An empty keyword still lists a full first page of 20 rows.
		failLoadMoreAndRefresh(list(SearchTest.search(""), R.id.listview_match, 20));
		NewsListPage page = open(NewsListPage.class, new Intent().putExtra("typeid", 34688).putExtra("title", "大神攻略"));
		failLoadMoreAndRefresh(list(page, R.id.listview, 10));
	}

	/** Loads more and pulls down while the API is stopped: both must end, ready to be tried again. */
	static void failLoadMoreAndRefresh(final ListView list) throws Exception {
		// The header line is taken while the server still answers, before any request can fail.
		final TextView header = header(list, 0);
		ApiServer.stop();
		try {
			footer(list).performClick();
			pullDown(list);
			// The header switches to its refreshing text as soon as the pull ends, before the
			// failed request answers.
			assertEquals("正在刷新…", header.getText().toString());
			// Both must return to their idle texts; this shows a failed request clears the loading
			// state, so the footer and pull-down work again.
			waitUntil(() -> ((TextView) footer(list)).getText().toString().equals("加载更多")
					&& header.getText().toString().equals("下拉刷新"));
		} finally {
			ApiServer.start();
		}
	}
}
