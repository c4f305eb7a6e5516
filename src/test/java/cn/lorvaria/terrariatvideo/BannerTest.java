/*
 * Tests the AutoScrollViewPager banner on MainPage. It advances by itself and its RadioGroup
 * follows the current item. It stops advancing while a touch is held. A tap opens GGWebActivity
 * with the item's title and url. When the page is destroyed, the loaded pictures stay under the
 * IMAGE_CACHE tag, where a new ImageCache finds them.
 */
package cn.lorvaria.terrariatvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RadioGroup;

import cn.lorvaria.terrariatvideo.view.AutoScrollViewPager;
import cn.trinea.android.common.service.impl.ImageCache;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class BannerTest extends AppTest {

	static AutoScrollViewPager banner(MainPage main) throws Exception {
		final AutoScrollViewPager pager = (AutoScrollViewPager) main.findViewById(R.id.tuijian_pager);
		// Waits until the first banner item exists and its picture has loaded.
		waitUntil(() -> pager.getChildCount() > 0 && ((ImageView) pager.getChildAt(0)).getDrawable() != null);
		return pager;
	}

	@Test
	public void carouselMovesOnByItselfAndTheRadioFollows() throws Exception {
		// MainPage is built without StartPage's intent; the banner needs no extras.
		ActivityController<MainPage> controller = Robolectric.buildActivity(MainPage.class).setup();
		AutoScrollViewPager pager = banner(controller.get());
		RadioGroup radios = (RadioGroup) controller.get().findViewById(R.id.radioGroup1);
		// Five seconds of looper time move the banner exactly one step, from item 0 to item 1, and
		// radio1 is checked with it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(1, pager.getCurrentItem());
		assertEquals(R.id.radio1, radios.getCheckedRadioButtonId());

		long t = SystemClock.uptimeMillis();
		// A DOWN event with no UP: the banner stays on item 1 for six more seconds while the touch
		// is held.
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertEquals(1, pager.getCurrentItem());

		// MainPage saves the loaded pictures when it closes; a new cache reads them back without a download.
		controller.destroy();
		ImageCache restored = new ImageCache();
		// The tag must match the one MainPage saves under.
		restored.initData(app, "IMAGE_CACHE");
		ImageView view = new ImageView(app);
		// The url is already in memory after initData, so the picture is set at once, with no
		// background fetch or wait.
		restored.get("http://api.videoguide.example/pic.png", view);
		assertNotNull(view.getDrawable());
	}

	@Test
	public void bannerTapOpensItsPage() throws Exception {
		MainPage main = Robolectric.buildActivity(MainPage.class).setup().get();
		// Child 0 is the first banner item.
		banner(main).getChildAt(0).performClick();
		Intent intent = started();
		assertEquals(GGWebActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("克苏鲁之眼打法解说", intent.getStringExtra("webtitle"));
		assertEquals("http://api.videoguide.example/a/1.html", intent.getStringExtra("weburl"));
	}
}
