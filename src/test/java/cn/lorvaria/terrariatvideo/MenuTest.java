/*
 * Drives the popup menu opened by MainPage's btn_mode button: sharing, feedback, the update check,
 * the collection page, the about page, and login and logout. The helpers open the menu, read the
 * terrariatvideo preferences, and tap an item to open the activity it started. Login state is kept
 * in the uid and userName preferences and is also changed by a local broadcast. ApiServer.FEEDBACK
 * records the feedback texts the app sent.
 */
package cn.lorvaria.terrariatvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import example.api.ApiServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MenuTest extends AppTest {

	static PopupWindow menu(MainPage main) {
		main.findViewById(R.id.btn_mode).performClick();
		// The popup shown most recently is the menu; a second tap on btn_mode closes it.
		return shadowOf(app).getLatestPopupWindow();
	}

	static SharedPreferences preferences() {
		return app.getSharedPreferences("terrariatvideo", Context.MODE_PRIVATE);
	}

	static <T extends Activity> T opened(int item, Class<T> page) {
		// Builds a fresh MainPage on every call.
		menu(startMain()).getContentView().findViewById(item).performClick();
		Intent intent = started();
		assertEquals(page.getName(), intent.getComponent().getClassName());
		return open(page, intent);
	}

	@Test
	public void menuOpensClosesAndShares() {
		MainPage main = startMain();
		PopupWindow menu = menu(main);
		assertTrue(menu.isShowing());
		// With no channel set, the game-recommendation item is hidden.
		assertEquals(View.GONE, menu.getContentView().findViewById(R.id.pop_yxtj).getVisibility());
		menu.getContentView().findViewById(R.id.pop_share).performClick();
		Intent chooser = started();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("泰拉瑞亚视频解说", chooser.getStringExtra(Intent.EXTRA_TITLE));
		assertEquals("text/plain", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
		main.findViewById(R.id.btn_mode).performClick();
		assertFalse(menu.isShowing());
	}

	@Test
	public void feedbackSendsTheTextOnly() throws Exception {
		final FeedBackActivity page = opened(R.id.pop_feedback, FeedBackActivity.class);
		// FEEDBACK is static and may keep entries from earlier tests, so only the entries after
		// this count are compared.
		int sent = ApiServer.FEEDBACK.size();
		page.findViewById(R.id.feedback_send).performClick();
		// An empty text only shows this toast; the slice below holding one entry shows nothing was
		// sent.
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
		((EditText) page.findViewById(R.id.feedback_content)).setText("希望多出攻略视频");
		page.findViewById(R.id.feedback_send).performClick();
		// The page closes once the server has answered.
		waitUntil(() -> page.isFinishing());
		assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
		assertEquals("[希望多出攻略视频]", ApiServer.FEEDBACK.subList(sent, ApiServer.FEEDBACK.size()).toString());
	}

	@Test
	public void updateCheckOffersTheNewVersionOrSaysItIsLatest() throws Exception {
		MainPage main = startMain();
		// at start the same check runs silently and finds version code 2
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// Clears that startup dialog so the wait below sees only the one the menu tap opens.
		ShadowAlertDialog.reset();
		menu(main).getContentView().findViewById(R.id.pop_update).performClick();
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本", shadowOf(dialog).getTitle().toString());
		// The message starts with the version name, a newline, then the release notes.
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith("1.1\n新增视频分类"));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The positive button starts the download service, and download runs it to get the apk
		// url.
		assertEquals("http://api.videoguide.example/terrariatvideo-1.1.apk",
				shadowOf(download()).getUri().toString());

		// Once the installed versionCode matches the offered 2, the same check reports that the
		// app is up to date.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
		menu(main).getContentView().findViewById(R.id.pop_update).performClick();
		waitUntil(() -> ShadowToast.showedToast("已经是最新版本"));
	}

	@Test
	public void collectionListsTheCollectedArticles() throws Exception {
		CollectListPage empty = opened(R.id.pop_collect, CollectListPage.class);
		// With no collect preference the empty view is shown.
		assertEquals(View.VISIBLE, empty.findViewById(R.id.collect_empty).getVisibility());

		// The collect preference holds JSON with a data array; one entry gives one row.
		preferences().edit().putString("collect",
				"{\"data\":[{\"title\":\"血肉之墙打法解说\",\"litpic\":\"\",\"pubdate\":\"2026-07-18\"}]}").commit();
		// The page needs no extras, so it opens from a null intent.
		CollectListPage page = open(CollectListPage.class, null);
		list(page, R.id.collect_list, 1);
		assertEquals(View.GONE, page.findViewById(R.id.collect_empty).getVisibility());
	}

	@Test
	public void aboutShowsTheVersion() {
		AboutActivity about = opened(R.id.pop_about, AboutActivity.class);
		assertEquals("版本 1.0", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
	}

	@Test
	public void logoutClearsTheUser() {
		// A stored uid marks the user as logged in, so the logout item shows.
		preferences().edit().putInt("uid", 7).commit();
		PopupWindow menu = menu(startMain());
		View logout = menu.getContentView().findViewById(R.id.pop_logon);
		assertEquals(View.VISIBLE, logout.getVisibility());
		logout.performClick();
		// Logout keeps both keys, setting uid to -1 and userName to an empty string, and closes
		// the menu.
		assertEquals(-1, preferences().getInt("uid", 0));
		assertEquals("", preferences().getString("userName", null));
		assertEquals("您已退出登录", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, logout.getVisibility());
		assertFalse(menu.isShowing());
	}

	@Test
	public void loginBroadcastShowsLogout() throws Exception {
		PopupWindow menu = menu(startMain());
		final View logout = menu.getContentView().findViewById(R.id.pop_logon);
		assertEquals(View.GONE, logout.getVisibility());
		// LocalBroadcastManager delivers on the main looper, which is why the test waits instead
		// of asserting at once.
		LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("cn.lorvaria.LOGIN"));
		waitUntil(() -> logout.getVisibility() == View.VISIBLE
				&& menu.getContentView().findViewById(R.id.iv_line).getVisibility() == View.VISIBLE);
	}
}
