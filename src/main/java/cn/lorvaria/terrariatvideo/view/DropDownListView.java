/*
 * Adds pull-to-refresh and tap-to-load-more to a ListView using a header and footer built in code.
 * The header is attached only by setDropDownStyle and the footer only by setOnBottomStyle, and
 * touch tracking runs only while a header exists. After a refresh or a load, the owner calls
 * onDropDownComplete or onBottomComplete to reset the texts.
 */
package cn.lorvaria.terrariatvideo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list with a header that a pull down at the top turns into a refresh, and a footer that loads more.
 */
public class DropDownListView extends ListView {

	public interface OnDropDownListener {
		public void onDropDown();
	}

	/** How far, in pixels, a pull must go before it refreshes. */
	private static final int PULL_DISTANCE = 120;

	private OnDropDownListener onDropDownListener;
	private OnClickListener onBottomListener;
	private final LinearLayout header;
	private final TextView headerText;
	private final TextView headerTime;
	private final TextView footer;
	/**
	 * Whether the footer still loads; false turns footer taps into no-ops.
	 */
	private boolean hasMore = true;
	/**
	 * Y of a down press made at the top of the list, or -1 when no pull is being tracked.
	 */
	private float downY = -1;

	public DropDownListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = new LinearLayout(context);
		header.setOrientation(LinearLayout.VERTICAL);
		header.setGravity(Gravity.CENTER);
		headerText = new TextView(context);
		headerText.setText("下拉刷新");
		headerTime = new TextView(context);
		header.addView(headerText);
		header.addView(headerTime);
		footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		footer.setPadding(0, 30, 0, 30);
		footer.setText("加载更多");
		footer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (hasMore && onBottomListener != null) {
					footer.setText("加载中…");
					onBottomListener.onClick(v);
				}
			}
		});
	}

	public void setOnDropDownListener(OnDropDownListener listener) {
		onDropDownListener = listener;
	}

	public void setDropDownStyle(boolean dropDownStyle) {
		// The count check keeps repeated calls from adding the header twice; passing false never
		// removes it.
		if (dropDownStyle && getHeaderViewsCount() == 0) {
			addHeaderView(header, null, false);
		}
	}

	/** Turns the footer on, loading more again after an earlier end of paging. */
	public void setOnBottomStyle(boolean onBottomStyle) {
		if (onBottomStyle && getFooterViewsCount() == 0) {
			addFooterView(footer, null, false);
		}
		hasMore = onBottomStyle;
		onBottomComplete();
	}

	public void setOnBottomListener(OnClickListener listener) {
		onBottomListener = listener;
	}

	/**
	 * Changes hasMore without updating the footer text; call onBottomComplete to show the change.
	 */
	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}

	/** Ends a refresh, keeping the text under the header. */
	public void onDropDownComplete() {
		headerText.setText("下拉刷新");
		header.setPadding(0, 0, 0, 0);
	}

	/** Ends a refresh and shows text, such as its time, under the header. */
	public void onDropDownComplete(String text) {
		onDropDownComplete();
		headerTime.setText(text);
	}

	public void onBottomComplete() {
		footer.setText(hasMore ? "加载更多" : "没有更多了");
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (getHeaderViewsCount() > 0) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A pull counts only if it starts with the first row visible; otherwise -1
				// disables it for the rest of this gesture.
				downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				if (downY >= 0 && ev.getY() > downY) {
					// The header grows by half the drag distance. Example: a 200 px drag adds 100
					// px of top padding and, being past PULL_DISTANCE, shows the release text.
					header.setPadding(0, (int) (ev.getY() - downY) / 2, 0, 0);
					headerText.setText(ev.getY() - downY > PULL_DISTANCE ? "松开刷新" : "下拉刷新");
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// The padding always snaps back on release; a refresh fires only past
				// PULL_DISTANCE and only with a listener set.
				header.setPadding(0, 0, 0, 0);
				if (downY >= 0 && ev.getY() - downY > PULL_DISTANCE && onDropDownListener != null) {
					headerText.setText("正在刷新…");
					onDropDownListener.onDropDown();
				}
				downY = -1;
				break;
			}
		}
		// The event always goes on to ListView, so normal scrolling still works.
		return super.onTouchEvent(ev);
	}
}
