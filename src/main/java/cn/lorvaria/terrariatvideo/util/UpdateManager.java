/*
 * Fetches a version record through the shared Volley queue and compares its versionCode with the
 * installed one. A higher remote code opens a dialog with the version name and update log. Its
 * confirm button hands the download URL to DownloadServices as a GGData. One shared instance
 * serves every caller.
 */
package cn.lorvaria.terrariatvideo.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

import cn.lorvaria.terrariatvideo.MainApplication;
import cn.lorvaria.terrariatvideo.R;
import cn.lorvaria.terrariatvideo.data.GGData;

/**
 * Asks the update URL for {"versionCode","versionName","downloadUrl","updateLog"} and offers a newer version.
 */
public class UpdateManager {

	/**
	 * Created eagerly; it holds no state, so one instance serves all callers.
	 */
	private static final UpdateManager updateManager = new UpdateManager();

	public static UpdateManager getUpdateManager() {
		return updateManager;
	}

	/**
	 * With showMsg false nothing is said unless a newer version is found.
	 */
	public void checkAppUpdate(final Context context, final boolean showMsg, String url) {
		JsonObjectRequest request = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					int versionCode = context.getPackageManager()
							.getPackageInfo(context.getPackageName(), 0).versionCode;
					// The comparison is strictly greater, so equal codes count as current.
					// Example: with 5 installed, a remote 6 shows the dialog, while a remote 5
					// gives the up-to-date toast only when showMsg is true.
					if (response.getInt("versionCode") > versionCode) {
						showUpdateDialog(context, response);
					} else if (showMsg) {
						ToastUtils.show(context, "已经是最新版本");
					}
				} catch (JSONException e) {
					LogUtil.error(e);
				} catch (PackageManager.NameNotFoundException e) {
					LogUtil.error(e);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (showMsg) {
					ToastUtils.show(context, "无法获取版本信息");
				}
			}
		});
		MainApplication.queue.add(request);
	}

	/**
	 * Throws if downloadUrl, versionName or updateLog is missing; checkAppUpdate then logs the
	 * error and shows no dialog.
	 */
	private void showUpdateDialog(final Context context, JSONObject response) throws JSONException {
		final GGData apk = new GGData();
		apk.setUrl(response.getString("downloadUrl"));
		// The download is named with the app's own name, which becomes the download title.
		apk.setName(context.getString(R.string.app_name));
		new AlertDialog.Builder(context).setTitle("发现新版本")
				.setMessage(response.getString("versionName") + "\n" + response.getString("updateLog"))
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(context, DownloadServices.class);
						intent.putExtra("addata", apk);
						context.startService(intent);
					}
				}).show();
	}
}
