// Stand-in for the Baidu interstitial ad: there is no ad service here, so no ad is ever ready.
package com.baidu.mobads;

import android.app.Activity;
import android.content.Context;

public class InterstitialAd {
	private InterstitialAdListener listener;

	public InterstitialAd(Context context, String adPlaceId) {
	}

	public void setListener(InterstitialAdListener listener) {
		this.listener = listener;
	}

	public boolean isAdReady() {
		return false;
	}

	/**
	 * Fails at once, inside the call, where Baidu's loadAd reports later, after a network fetch.
	 */
	public void loadAd() {
		if (listener != null) {
			listener.onAdFailed("no ad");
		}
	}

	public void showAd(Activity activity) {
	}
}
