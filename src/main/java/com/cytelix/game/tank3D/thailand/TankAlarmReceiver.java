package com.cytelix.game.tank3D.thailand;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;

/**
 * Alarm receiver that starts the expansion file download service
 * when a download is still pending.
 */
public class TankAlarmReceiver extends BroadcastReceiver {
	/**
	 * Fired by the alarm scheduled for the expansion download; restarts the service only if a
	 * download is still required.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
        try {
            // Starts the download service if the application
            // has a pending download.
            DownloaderClientMarshaller.startDownloadServiceIfRequired(context, intent,
            		TankDownloaderService.class);
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package name is only logged; the alarm does nothing further in that case.
            e.printStackTrace();
        }
	}
}
