/*
 * Turns list-API JSON into model objects for the activities and adapters. Both parsers catch JSON
 * errors and return an empty result instead of throwing, so callers need no catch of their own for
 * this step.
 */
package cn.lorvaria.terrariatvideo.util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cn.lorvaria.terrariatvideo.data.BannerData;
import cn.lorvaria.terrariatvideo.data.NewsRaiders;

/**
 * Reads the API's list answers, shaped {"next": .., "data": [..]}.
 */
public class NetAddress {

	/**
	 * Returns {Boolean next, List&lt;NewsRaiders&gt;}; next is false when absent, and a malformed answer gives
	 * {false, empty list}.
	 */
	public static Object[] getNewsRaidersData(JSONObject response) {
		List<NewsRaiders> list = new ArrayList<NewsRaiders>();
		try {
			JSONArray data = response.getJSONArray("data");
			for (int i = 0; i < data.length(); i++) {
				JSONObject item = data.getJSONObject(i);
				// title is required, so one item without it fails the whole answer; litpic and
				// pubdate fall back to empty strings.
				list.add(new NewsRaiders(item.getString("title"), item.optString("litpic"),
						item.optString("pubdate")));
			}
			return new Object[] { response.optBoolean("next"), list };
		} catch (JSONException e) {
			LogUtil.error(e);
			return new Object[] { false, new ArrayList<NewsRaiders>() };
		}
	}

	public static List<BannerData> getBannerData(JSONObject response) {
		List<BannerData> list = new ArrayList<BannerData>();
		try {
			JSONArray data = response.getJSONArray("data");
			for (int i = 0; i < data.length(); i++) {
				JSONObject item = data.getJSONObject(i);
				list.add(new BannerData(item.getString("title"), item.getString("litpic"),
						item.getString("url")));
			}
		} catch (JSONException e) {
			LogUtil.error(e);
			// Clearing drops the banners parsed before the bad item, so a partly broken answer
			// gives no banners at all.
			list.clear();
		}
		return list;
	}
}
