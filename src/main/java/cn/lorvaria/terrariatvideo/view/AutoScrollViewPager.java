/*
 * Advances the page on a repeating postDelayed timer held in scrollTask. startAutoScroll arms the
 * timer, and touch handling cancels it and arms it again.
 */
package cn.lorvaria.terrariatvideo.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A pager that moves to the next page every interval, paused while it is touched when so set.
 */
public class AutoScrollViewPager extends ViewPager {

	private long interval = 1500;
	private boolean autoScroll = false;
	private boolean stopScrollWhenTouch = false;

	/**
	 * Reposts itself after every run, even when there is nothing to scroll, so the loop continues
	 * until its callbacks are removed.
	 */
	private final Runnable scrollTask = new Runnable() {

		@Override
		public void run() {
			if (getAdapter() != null && getAdapter().getCount() > 1) {
				// Wraps to page 0 after the last page. Example: with 4 pages, page 3 moves to
				// (3+1) % 4 = 0.
				setCurrentItem((getCurrentItem() + 1) % getAdapter().getCount());
			}
			postDelayed(this, interval);
		}
	};

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void startAutoScroll() {
		autoScroll = true;
		// Removing the callback first keeps repeated calls from stacking several timers.
		removeCallbacks(scrollTask);
		postDelayed(scrollTask, interval);
	}

	/** The time between two moves, in milliseconds; a running scroll restarts with it. */
	public void setInterval(long interval) {
		this.interval = interval;
		if (autoScroll) {
			startAutoScroll();
		}
	}

	public void setStopScrollWhenTouch(boolean stopScrollWhenTouch) {
		this.stopScrollWhenTouch = stopScrollWhenTouch;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (stopScrollWhenTouch && autoScroll) {
			int action = ev.getActionMasked();
			if (action == MotionEvent.ACTION_DOWN) {
				// Cancelling on down and restarting on up gives a full interval after each touch.
				removeCallbacks(scrollTask);
			} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				startAutoScroll();
			}
		}
		return super.dispatchTouchEvent(ev);
	}
}
