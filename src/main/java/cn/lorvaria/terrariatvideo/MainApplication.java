/*
 * Creates the app-wide Volley queue and image cache once at process start, before any activity can
 * use them.
 */
package cn.lorvaria.terrariatvideo;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import cn.trinea.android.common.service.impl.ImageCache;

public class MainApplication extends Application {

	/**
	 * Null until onCreate runs; all the requests shown here go through it.
	 */
	public static RequestQueue queue;
	public static final ImageCache IMAGE_CACHE = new ImageCache();

	@Override
	public void onCreate() {
		super.onCreate();
		queue = Volley.newRequestQueue(this);
		IMAGE_CACHE.initData(this, "IMAGE_CACHE");
	}
}
