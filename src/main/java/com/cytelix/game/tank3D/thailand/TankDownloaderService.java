package com.cytelix.game.tank3D.thailand;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

/**
 * Downloads the expansion file; TankAlarmReceiver restarts it when an alarm fires.
 */
public class TankDownloaderService extends DownloaderService {

	// 许可校验用的随机 SALT
	private static final byte[] SALT = new byte[] { -117, -107, -114, -111, -85, -97, -44, -48, -100, -81,
			-117, -78, -6, -95, 90, -86, -100, 92, 91, -93 };

	/**
	 * The Google Play public key, from the application meta-data "EncodedPublicKey".
	 */
	@Override
	public String getPublicKey() {
		try {
			ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(),
					PackageManager.GET_META_DATA);
			// The application element in the manifest must carry the meta-data "EncodedPublicKey".
			// If that entry is missing, the result is null.
			return info.metaData.getString("EncodedPublicKey");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public byte[] getSALT() {
		// The static array itself is returned, so any write to it changes it for every caller.
		return SALT;
	}

	@Override
	public String getAlarmReceiverClassName() {
		// Named by class, so renaming the receiver keeps this in step.
		return TankAlarmReceiver.class.getName();
	}
}
