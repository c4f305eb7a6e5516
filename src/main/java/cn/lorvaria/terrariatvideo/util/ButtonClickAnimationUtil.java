/*
 * Shrinks a view briefly, snaps it back, and only then runs the click callback.
 */
package cn.lorvaria.terrariatvideo.util;

import android.view.View;

/**
 * Plays a short press animation on a view, then hands the view on.
 */
public class ButtonClickAnimationUtil {

	public interface ClickAnimation {
		public void onClick(View v);
	}

	public static void animateClickView(final View view, final ClickAnimation animation) {
		// The 100 ms shrink to 90% ends in withEndAction, so the callback fires after the
		// animation.
		view.animate().scaleX(0.9f).scaleY(0.9f).setDuration(100).withEndAction(new Runnable() {

			@Override
			public void run() {
				view.setScaleX(1f);
				view.setScaleY(1f);
				animation.onClick(view);
			}
		});
	}
}
