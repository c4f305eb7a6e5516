/*
 * A ViewPager whose setTransitionEffect installs a transformer that rotates pages about their
 * vertical axis while they slide.
 */
package cn.lorvaria.terrariatvideo.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A pager whose pages move with a transition effect.
 */
public class JazzyViewPager extends ViewPager {

	public enum TransitionEffect {
		Tablet
	}

	public JazzyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTransitionEffect(TransitionEffect effect) {
		setPageTransformer(true, new PageTransformer() {

			@Override
			public void transformPage(View page, float position) {
				// Tablet: each page turns about its Y axis as it slides, up to 30 degrees.
				if (position < -1 || position > 1) {
					page.setRotationY(0);
				} else {
					// The pivot sits on the edge nearest the centre page, so pages hinge there.
					// Example: position -0.5 pivots at the right edge and turns -15 degrees.
					page.setPivotX(position < 0 ? page.getWidth() : 0);
					page.setPivotY(page.getHeight() / 2f);
					page.setRotationY(30 * position);
				}
			}
		});
	}
}
