/*
 * Builds a row of TextView tabs from a ViewPager adapter's titles and draws the underline,
 * selected indicator and dividers itself in onDraw. setViewPager must be called after the pager
 * has its adapter. The styling setters can come before or after it, since each one restyles the
 * tabs or redraws.
 */
package cn.lorvaria.terrariatvideo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One text tab per page title of a ViewPager. A tap selects that page; the selected tab takes the
 * selected text colour and has the indicator line under it.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	/**
	 * Holds one TextView per page in page order, so child index always equals page index.
	 */
	private final LinearLayout tabsContainer;
	private final Paint paint = new Paint();
	private ViewPager pager;
	private boolean shouldExpand;
	private int dividerColor;
	private int textColor;
	private int selectedTextColor;
	private int underlineHeight;
	private int indicatorHeight;
	private int indicatorColor;
	private int textSize = 24;
	private int tabBackground;

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Fill viewport lets expanded tabs share the full width, and setWillNotDraw(false) makes
		// sure onDraw runs for the strip's own lines.
		setFillViewport(true);
		setWillNotDraw(false);
		tabsContainer = new LinearLayout(context);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setViewPager(ViewPager viewPager) {
		pager = viewPager;
		// Clearing first lets a later call rebuild the tabs for a new adapter.
		tabsContainer.removeAllViews();
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(pager.getAdapter().getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(24, 0, 24, 0);
			tab.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					pager.setCurrentItem(position);
				}
			});
			tabsContainer.addView(tab);
		}
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				updateTabs();
			}
		});
		// Styles the tabs right away, because no page-selected event has fired yet for the first
		// page.
		updateTabs();
	}

	private void updateTabs() {
		if (pager == null) {
			return;
		}
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			TextView tab = (TextView) tabsContainer.getChildAt(i);
			// Expanded tabs use weight 1 with zero width, so they split the width equally;
			// otherwise each tab wraps its text.
			tab.setLayoutParams(shouldExpand ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
					: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
			// The size is in raw pixels, not sp, so the default 24 means 24 px.
			tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			tab.setTextColor(i == pager.getCurrentItem() ? selectedTextColor : textColor);
			tab.setBackgroundResource(tabBackground);
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (pager == null || tabsContainer.getChildCount() == 0) {
			return;
		}
		int height = getHeight();
		paint.setColor(indicatorColor);
		// The thin full-width underline and the selected tab's taller bar share the indicator
		// colour and both sit on the bottom edge.
		canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, paint);
		View selected = tabsContainer.getChildAt(pager.getCurrentItem());
		canvas.drawRect(selected.getLeft(), height - indicatorHeight, selected.getRight(), height, paint);
		paint.setColor(dividerColor);
		for (int i = 1; i < tabsContainer.getChildCount(); i++) {
			View tab = tabsContainer.getChildAt(i);
			// Each divider is 1 px wide at the left edge of every tab but the first and spans the
			// middle half of the height. Example: at height 80 it runs from y 20 to 60.
			canvas.drawRect(tab.getLeft(), height / 4, tab.getLeft() + 1, height * 3 / 4, paint);
		}
	}

	public void setShouldExpand(boolean shouldExpand) {
		this.shouldExpand = shouldExpand;
		updateTabs();
	}

	/**
	 * The colour and height setters only redraw because they affect onDraw alone, while the text
	 * and layout setters restyle every tab through updateTabs.
	 */
	public void setDividerColor(int dividerColor) {
		this.dividerColor = dividerColor;
		invalidate();
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
		updateTabs();
	}

	public void setSelectedTextColor(int selectedTextColor) {
		this.selectedTextColor = selectedTextColor;
		updateTabs();
	}

	public void setUnderlineHeight(int underlineHeight) {
		this.underlineHeight = underlineHeight;
		invalidate();
	}

	public void setIndicatorHeight(int indicatorHeight) {
		this.indicatorHeight = indicatorHeight;
		invalidate();
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
		updateTabs();
	}

	public void setIndicatorColor(int indicatorColor) {
		this.indicatorColor = indicatorColor;
		invalidate();
	}

	/** A drawable resource behind each tab; 0 for none. */
	public void setTabBackground(int tabBackground) {
		this.tabBackground = tabBackground;
		updateTabs();
	}
}
