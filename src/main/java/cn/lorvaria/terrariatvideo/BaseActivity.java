/*
 * Shared base of these activities; adds nothing beyond FragmentActivity.
 */
package cn.lorvaria.terrariatvideo;

import android.support.v4.app.FragmentActivity;

public class BaseActivity extends FragmentActivity {
}
