/*
 * Base class for the Robolectric tests. Before each test it starts ApiServer and stores the
 * cutflag preference, and its static helpers drive the app. Tests chain them: startMain or open
 * builds a page, list waits for a given number of rows, and then footer, header and pullDown drive
 * paging. Other helpers consume the intents and services the app started, and download runs the
 * download service to return the request it made. The shared app field is set only in startApi, so
 * every helper depends on it having run first.
 */
package cn.lorvaria.terrariatvideo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.lorvaria.terrariatvideo.util.DownloadServices;
import example.api.ApiServer;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Runs the API stand-in and lets a test wait for the app's network answers on the main looper. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/**
	 * Set anew for every test by startApi; null before the first one runs.
	 */
	static Application app;

	@Before
	public void startApi() throws Exception {
		// Runs before every test, so a test that stops the server only has to restart it in its
		// own finally block.
		ApiServer.start();
		app = RuntimeEnvironment.getApplication();
		// as after a first launch, so that no shortcut thread outlives its test
		app.getSharedPreferences("terrariatvideo", 0).edit().putString(MainPage.cutflag, "terrariatvideo").commit();
	}

	/**
	 * Polls up to 300 times with 20 ms sleeps, about 6 s plus the time spent idling, then fails
	 * the test.
	 */
	static void waitUntil(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 300; i++) {
			// Runs main-thread work already posted, such as callbacks from background loads,
			// before the condition is checked.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			// Real sleep, so that network threads outside the looper can make progress between
			// checks.
			Thread.sleep(20);
		}
		fail("timed out");
	}

	static MainPage startMain() {
		// StartPage runs first, and MainPage is then built from the intent StartPage started, so
		// it gets whatever extras StartPage put in.
		Robolectric.buildActivity(StartPage.class).setup();
		return Robolectric.buildActivity(MainPage.class, started()).setup().get();
	}

	static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static Intent started() {
		// Consumes one started intent; MoreTest shows it returns null when there is none.
		return shadowOf(app).getNextStartedActivity();
	}

	static void setChannel(String channel) {
		// Writes the UMENG_CHANNEL meta-data into the package info Robolectric reports, so the app
		// reads this channel on its next start.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData
				.putString("UMENG_CHANNEL", channel);
	}

	/** Waits until the list shows that many rows besides its header and footer. */
	static ListView list(Activity activity, int id, final int rows) throws Exception {
		final ListView list = (ListView) activity.findViewById(id);
		// Counts only the data rows: with one header and one footer, 20 rows means an adapter
		// count of 22. The count must match exactly, or the wait times out.
		waitUntil(() -> list.getAdapter() != null
				&& list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == rows);
		return list;
	}

	static View footer(ListView list) {
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
		// The last adapter position is the footer; the cast requires the list to have a header or
		// a footer.
		return adapter.getView(adapter.getCount() - 1, null, list);
	}

	/** A line of the list's header: 0 tells whether a refresh is under way, 1 when the last one ended. */
	static TextView header(ListView list, int line) {
		// Position 0 is the header view, whose child TextViews hold the two lines.
		return (TextView) ((ViewGroup) list.getAdapter().getView(0, null, list)).getChildAt(line);
	}

	static void pullDown(ListView list) {
		// All three events share one time stamp, so the whole gesture takes no time.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		// Drags 290 pixels down from the top, far enough for the header to start a refresh in
		// these tests.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, 300, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 300, 0));
	}

	/** Runs DownloadServices on the started service intent; returns what DownloadManager received. */
	static DownloadManager.Request download() {
		// Runs pending main-thread work so the service start caused by an earlier click is
		// recorded first.
		shadowOf(Looper.getMainLooper()).idle();
		// Creates the service from the queued intent and delivers it with flags 0 and startId 1.
		Robolectric.buildService(DownloadServices.class, shadowOf(app).getNextStartedService()).create()
				.startCommand(0, 1);
		DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		// Takes the newest request; with no request the index is -1 and the call fails.
		return shadowOf(manager).getRequest(shadowOf(manager).getRequestCount() - 1);
	}
}
