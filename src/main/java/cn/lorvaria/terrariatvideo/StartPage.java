/*
 * Launch screen that opens MainPage at once and finishes, so pressing back from MainPage does not
 * return here.
 */
package cn.lorvaria.terrariatvideo;

import android.content.Intent;
import android.os.Bundle;

public class StartPage extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivity(new Intent(this, MainPage.class));
		finish();
	}
}
