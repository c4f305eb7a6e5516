/*
 * Fetches recommended games from an ad endpoint, keeps each one as a GGData and lists their names.
 * Tapping a row hands that game to DownloadServices. games and the adapter's names are filled in
 * the same loop, so row i always maps to games.get(i).
 */
package cn.lorvaria.terrariatvideo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cn.lorvaria.terrariatvideo.data.GGData;
import cn.lorvaria.terrariatvideo.util.DownloadServices;
import cn.lorvaria.terrariatvideo.util.LogUtil;
import cn.lorvaria.terrariatvideo.util.ToastUtils;

/**
 * The lenovo channel's game recommendations; a tap downloads the game.
 */
public class PhoneassistCollection extends BaseActivity {

	/**
	 * Filled only by the response handler; row clicks index into it.
	 */
	private final List<GGData> games = new ArrayList<GGData>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phoneassist);
		final ListView listView = (ListView) findViewById(R.id.game_list);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(PhoneassistCollection.this, DownloadServices.class);
				// GGData is Serializable, so it can travel to the service as an Intent extra.
				intent.putExtra("addata", games.get(position));
				startService(intent);
			}
		});
		String path = "http://zhushouapi.appsite.example/index.php?m=ad&a=lists&umengchannel=lenovo";
		// With a null body, this JsonObjectRequest is a GET. Volley delivers both callbacks on the
		// main thread, so games and the ListView are updated on the UI thread.
		MainApplication.queue.add(new JsonObjectRequest(path, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject rs) {
				List<String> names = new ArrayList<String>();
				try {
					// Only status 3 marks a usable list; any other status leaves names empty and
					// so shows an empty list.
					if (rs.getInt("status") == 3) {
						JSONArray data = rs.getJSONArray("data");
						for (int i = 0; i < data.length(); i++) {
							JSONObject ad = data.getJSONObject(i);
							GGData game = new GGData();
							// aid arrives as a JSON string and is parsed to an int.
							game.setAid(Integer.parseInt(ad.getString("aid")));
							game.setUrl(ad.getString("url"));
							game.setName(ad.getString("name"));
							game.setLitpic(ad.getString("litpic"));
							game.setToken(ad.getString("token"));
							games.add(game);
							names.add(game.getName());
						}
					}
				} catch (JSONException e) {
					// A bad item stops the loop but keeps the games already added, and the adapter
					// is still set with their names.
					LogUtil.error(e);
				}
				listView.setAdapter(new ArrayAdapter<String>(PhoneassistCollection.this,
						android.R.layout.simple_list_item_1, names));
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtils.show(PhoneassistCollection.this, "请检查网络是否连接正常");
			}
		}));
	}
}
