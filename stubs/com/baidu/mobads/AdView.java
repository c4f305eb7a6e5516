// Stand-in for the Baidu banner ad view: there is no ad service here, so once attached it reports that no ad came.
package com.baidu.mobads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
	private AdViewListener listener;

	/**
	 * adPlaceId is ignored here; Baidu's AdView requests its ad by it.
	 */
	public AdView(Context context, String adPlaceId) {
		super(context);
	}

	public void setListener(AdViewListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (listener != null) {
			listener.onAdFailed("no ad");
		}
	}
}
