/*
 * Implements press-back-twice-to-exit by remembering the uptime of the last press that did not
 * exit.
 */
package cn.lorvaria.terrariatvideo;

import android.app.Activity;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.widget.Toast;

/**
 * The first back press only toasts; a second one within two seconds finishes the activity.
 */
public class DoubleClickExitHelper {

	private final Activity mActivity;
	/**
	 * Zero means no earlier press has been recorded.
	 */
	private long lastBackTime = 0;

	public DoubleClickExitHelper(Activity activity) {
		mActivity = activity;
	}

	/**
	 * Always consumes the event, whatever keyCode is. Example: presses at 1000 and 2500 ms finish
	 * the activity; presses at 1000 and 3200 ms only reset the timer to 3200 and toast again.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		long now = SystemClock.uptimeMillis();
		if (lastBackTime != 0 && now - lastBackTime < 2000) {
			mActivity.finish();
		} else {
			lastBackTime = now;
			Toast.makeText(mActivity, "再按一次退出程序", Toast.LENGTH_SHORT).show();
		}
		return true;
	}
}
