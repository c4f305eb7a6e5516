// Stand-in for the Baidu ad service's interstitial listener.
package com.baidu.mobads;

public interface InterstitialAdListener {
	public void onAdReady();

	public void onAdPresent();

	public void onAdFailed(String reason);

	public void onAdDismissed();

	public void onAdClick(InterstitialAd ad);
}
