/*
 * Shows the about screen and fills its version label with a fixed prefix followed by the installed
 * package's versionName.
 */
package cn.lorvaria.terrariatvideo;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import cn.lorvaria.terrariatvideo.util.LogUtil;

public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		// A NameNotFoundException is only logged, so the label keeps the text the layout gave it.
		try {
			((TextView) findViewById(R.id.about_version)).setText("版本 "
					+ getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			LogUtil.error(e);
		}
	}
}
