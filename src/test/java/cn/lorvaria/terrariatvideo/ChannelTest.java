/*
 * Checks how the game-recommendation menu item behaves under each UMENG_CHANNEL. On jifeng it
 * opens GGWebActivity on a web game page. On lenovo it opens PhoneassistCollection, whose list
 * downloads the game tapped. On sm it starts the download service directly. Each download is
 * checked through the last request DownloadManager received after DownloadServices ran.
 */
package cn.lorvaria.terrariatvideo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

public class ChannelTest extends AppTest {

	static View gameItem(String channel) {
		// The channel must be set before the page is built; without one the item is hidden (see
		// MenuTest).
		setChannel(channel);
		View item = MenuTest.menu(startMain()).getContentView().findViewById(R.id.pop_yxtj);
		assertEquals(View.VISIBLE, item.getVisibility());
		item.performClick();
		return item;
	}

	static void assertDownloads(String url, String name) {
		DownloadManager.Request request = download();
		assertEquals(url, shadowOf(request).getUri().toString());
		assertEquals(name, shadowOf(request).getTitle().toString());
	}

	@Test
	public void jifengOpensTheGamePage() {
		gameItem("jifeng");
		GGWebActivity page = open(GGWebActivity.class, started());
		assertEquals("游戏推荐", ((TextView) page.findViewById(R.id.web_title)).getText().toString());
		assertEquals("http://h5game.gfan.com/html.php?gid=7",
				shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void lenovoListsTheGamesAndDownloadsOne() throws Exception {
		gameItem("lenovo");
		Intent intent = started();
		assertEquals(PhoneassistCollection.class.getName(), intent.getComponent().getClassName());
		final ListView list = (ListView) open(PhoneassistCollection.class, intent).findViewById(R.id.game_list);
		// Two games, with no header or footer rows.
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		// Position 1 is the game checked below: 地牢探险, id 752.
		list.performItemClick(null, 1, 1);
		assertDownloads("http://zhushouapi.appsite.example/game/752.apk", "地牢探险");
	}

	@Test
	public void smDownloadsItsGame() throws Exception {
		gameItem("sm");
		// The sm start is not immediate, so the test waits for a queued service intent before
		// running it.
		waitUntil(() -> shadowOf(app).peekNextStartedService() != null);
		assertDownloads("http://zhushouapi.appsite.example/game/751.apk", "像素冒险");
	}
}
