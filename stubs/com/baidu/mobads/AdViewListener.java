// Stand-in for the Baidu ad service's banner listener.
package com.baidu.mobads;

import org.json.JSONObject;

public interface AdViewListener {
	public void onAdSwitch();

	public void onAdShow(JSONObject info);

	public void onAdReady(AdView adView);

	public void onAdFailed(String reason);

	public void onAdClick(JSONObject info);
}
