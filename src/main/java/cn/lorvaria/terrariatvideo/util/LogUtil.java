/*
 * Logs a throwable with its stack trace at error level under one fixed tag.
 */
package cn.lorvaria.terrariatvideo.util;

import android.util.Log;

public class LogUtil {

	public static void error(Throwable e) {
		Log.e("terrariatvideo", e.getMessage(), e);
	}
}
