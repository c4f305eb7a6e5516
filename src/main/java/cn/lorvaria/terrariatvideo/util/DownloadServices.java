/*
 * Short-lived started service that turns a GGData into a DownloadManager request titled with its
 * name. The notification stays after the download completes, and the service then stops itself.
 */
package cn.lorvaria.terrariatvideo.util;

import android.app.DownloadManager;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import cn.lorvaria.terrariatvideo.data.GGData;

/**
 * Hands the url of the GGData extra "addata" to the system DownloadManager, then stops.
 */
public class DownloadServices extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		GGData addata = (GGData) intent.getSerializableExtra("addata");
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(addata.getUrl()));
		request.setTitle(addata.getName());
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		((DownloadManager) getSystemService(DOWNLOAD_SERVICE)).enqueue(request);
		// stopSelf(startId) stops only if no newer start has arrived, so overlapping taps each
		// still get their download queued.
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
