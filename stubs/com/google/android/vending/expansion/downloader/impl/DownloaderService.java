// Stand-in for Google Play's expansion-file download service: its licence server always refuses,
// so it downloads nothing and stops.
package com.google.android.vending.expansion.downloader.impl;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public abstract class DownloaderService extends Service {

	public abstract String getPublicKey();

	public abstract byte[] getSALT();

	public abstract String getAlarmReceiverClassName();

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i("DownloaderService", "licence check for " + getPackageName() + " refused: not licensed, nothing downloaded");
		stopSelf();
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// There is no binder, unlike the library, so clients cannot connect.
		return null;
	}
}
