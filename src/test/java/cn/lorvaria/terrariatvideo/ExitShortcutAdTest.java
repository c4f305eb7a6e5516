/*
 * Tests three MainPage behaviours. The back key closes the page only when pressed twice within two
 * seconds. A launcher-shortcut broadcast is sent only when the cutflag preference is missing. The
 * banner ad slot stays hidden when the AdView reports no ad.
 */
package cn.lorvaria.terrariatvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ExitShortcutAdTest extends AppTest {

	static void back(MainPage main) {
		// Calls the handler directly rather than dispatching the key through the window.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void secondBackWithinTwoSecondsCloses() {
		MainPage main = startMain();
		back(main);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		// 2500 ms is past the two-second window, so the next press counts as a new first press and
		// the third one closes the page.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
		back(main);
		assertFalse(main.isFinishing());
		back(main);
		assertTrue(main.isFinishing());
	}

	static List<Intent> shortcuts() {
		// Keeps only the shortcut-install broadcasts among everything the app sent.
		return shadowOf(app).getBroadcastIntents().stream()
				.filter(i -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction()))
				.collect(java.util.stream.Collectors.toList());
	}

	@Test
	public void shortcutIsAddedOnTheFirstLaunchOnly() throws Exception {
		// Removes the flag startApi stored, so this launch counts as the first one.
		app.getSharedPreferences("terrariatvideo", 0).edit().remove(MainPage.cutflag).commit();
		startMain();
		waitUntil(() -> shortcuts().size() == 1);
		Intent shortcut = shortcuts().get(0);
		assertEquals("泰拉瑞亚视频解说", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		Intent.ShortcutIconResource icon = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
		assertTrue(icon.resourceName.endsWith("drawable/i140"));
		Intent launch = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(StartPage.class.getName(), launch.getComponent().getClassName());

		startMain();
		// Waits 3.5 s of real time and then runs any posted work, so a late second shortcut would
		// be counted.
		Thread.sleep(3500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, shortcuts().size());
	}

	@Test
	public void bannerAdSlotIsHiddenWithoutAnAd() {
		MainPage main = startMain();
		// The AdView reports a failed ad as soon as it is attached, and the slot is hidden in
		// response.
		assertEquals(View.GONE, main.findViewById(R.id.layout_adbtlm_main).getVisibility());
	}
}
