// Stand-in for Trinea's android-common ImageCache (not served by any registry): the members the app calls.
// Images are kept in memory by url, fetched on a background thread when missing, and saved to and read from
// files under a tag.
package cn.trinea.android.common.service.impl;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ImageCache {
	/**
	 * The map is unbounded in this stub; Trinea's ImageCache limits its size and evicts entries.
	 */
	private final Map<String, byte[]> images = new ConcurrentHashMap<String, byte[]>();

	public void get(final String url, final View imageView) {
		byte[] image = images.get(url);
		if (image != null) {
			show(image, imageView);
			return;
		}
		new Thread() {
			@Override
			public void run() {
				try {
					InputStream in = new URL(url).openStream();
					final byte[] image = read(in);
					images.put(url, image);
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							show(image, imageView);
						}
					});
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	public void initData(Context context, String tag) {
		File[] files = context.getDir(tag, Context.MODE_PRIVATE).listFiles();
		for (File file : files) {
			try {
				images.put(Uri.decode(file.getName()), read(new FileInputStream(file)));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public void saveDataToDb(Context context, String tag) {
		File dir = context.getDir(tag, Context.MODE_PRIVATE);
		for (Map.Entry<String, byte[]> entry : images.entrySet()) {
			try {
				OutputStream out = new FileOutputStream(new File(dir, Uri.encode(entry.getKey())));
				out.write(entry.getValue());
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private static void show(byte[] image, View imageView) {
		((ImageView) imageView).setImageBitmap(BitmapFactory.decodeByteArray(image, 0, image.length));
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
