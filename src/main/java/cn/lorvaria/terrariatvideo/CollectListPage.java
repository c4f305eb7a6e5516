/*
 * Reads the saved collection from private preferences and parses it with
 * NetAddress.getNewsRaidersData. It shows the result in a DropDownListView with no thumbnails, and
 * shows the empty view when nothing parses.
 */
package cn.lorvaria.terrariatvideo;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import cn.lorvaria.terrariatvideo.adapter.NewsRaidersAdapter;
import cn.lorvaria.terrariatvideo.data.NewsRaiders;
import cn.lorvaria.terrariatvideo.util.LogUtil;
import cn.lorvaria.terrariatvideo.util.NetAddress;
import cn.lorvaria.terrariatvideo.view.DropDownListView;

/**
 * The collected articles, kept in the "collect" preference as {"data":[..]}.
 */
public class CollectListPage extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collect_list);
		// With nothing saved, the default is an empty data array, so a first visit shows an empty
		// list rather than failing.
		String collect = getSharedPreferences("terrariatvideo", Context.MODE_PRIVATE).getString("collect",
				"{\"data\":[]}");
		List<NewsRaiders> list = new ArrayList<NewsRaiders>();
		try {
			// Element 1 of the returned pair is the article list; the next flag at element 0 is
			// not used here. Malformed stored JSON leaves list as the empty list made above.
			list = (List<NewsRaiders>) NetAddress.getNewsRaidersData(new JSONObject(collect))[1];
		} catch (JSONException e) {
			LogUtil.error(e);
		}
		DropDownListView listView = (DropDownListView) findViewById(R.id.collect_list);
		// Type 0 makes every row hide its picture.
		listView.setAdapter(new NewsRaidersAdapter(this, list, listView, 0));
		findViewById(R.id.collect_empty).setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
	}
}
