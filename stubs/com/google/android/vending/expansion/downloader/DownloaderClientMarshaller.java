// Stand-in for Google Play's expansion-file downloader: starts the download service while the
// main expansion file is missing from the OBB folder.
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.io.File;

public class DownloaderClientMarshaller {
	public static final int NO_DOWNLOAD_REQUIRED = 0;
	public static final int DOWNLOAD_REQUIRED = 2;

	public static int startDownloadServiceIfRequired(Context context, Intent notificationClient,
			Class<?> serviceClass) throws PackageManager.NameNotFoundException {
		int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		File obbDir = context.getObbDir(); // null while shared storage is unavailable
		if (obbDir != null && new File(obbDir, "main." + versionCode + "." + context.getPackageName() + ".obb").exists()) {
			return NO_DOWNLOAD_REQUIRED;
		}
		// notificationClient is ignored; the library hands it to the service.
		context.startService(new Intent(context, serviceClass));
		return DOWNLOAD_REQUIRED;
	}
}
