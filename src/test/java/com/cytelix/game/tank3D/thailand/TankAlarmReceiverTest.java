/*
 * Checks that TankAlarmReceiver starts TankDownloaderService while the main expansion file is
 * absent from the OBB folder. Once a file named for the current version code and package exists,
 * the receiver starts nothing. The context wrapper gives the receiver a real folder under the app
 * cache as its OBB folder.
 */
package com.cytelix.game.tank3D.thailand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContextWrapper;
import android.content.Intent;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TankAlarmReceiverTest {

	@Test
	public void startsDownloaderOnlyWhileExpansionFileIsMissing() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Robolectric has no shared storage (getObbDir() is null): give the receiver an OBB folder
		final File obbDir = new File(app.getCacheDir(), "obb");
		obbDir.mkdirs();
		ContextWrapper context = new ContextWrapper(app) {
			@Override
			public File getObbDir() {
				return obbDir;
			}
		};

		new TankAlarmReceiver().onReceive(context, new Intent());
		// getNextStartedService takes the intent off the queue, so the later null reflects only
		// the second onReceive.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(TankDownloaderService.class.getName(), started.getComponent().getClassName());

		int version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
		// The name follows main.<versionCode>.<package>.obb; for example, version 5 of package a.b
		// gives main.5.a.b.obb.
		new File(obbDir, "main." + version + "." + app.getPackageName() + ".obb").createNewFile();
		new TankAlarmReceiver().onReceive(context, new Intent());
		assertNull(shadowOf(app).getNextStartedService());
	}
}
