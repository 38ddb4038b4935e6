/*
 * Runs the start sequence by hand, with no test base. It starts SdkServer on port 18380, sets up
 * UnityPlayerActivity, calls Platform.LogInQuick, and then prints the dialog shown and any
 * messages logged under the Unity tag. Log output goes to standard out, and the server is stopped
 * in finally.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.cytelix.game.tank3D.thailand.Platform;
import com.cytelix.game.tank3D.thailand.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import sdkserver.SdkServer;

/** The README's start: the stand-in server, the game's activity, then Unity's part: Platform.LogInQuick(""). */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
	@Test
	public void start() throws Exception {
		ShadowLog.stream = System.out;
		SdkServer server = new SdkServer(18380);
		server.start();
		try {
			Robolectric.buildActivity(UnityPlayerActivity.class).setup();
			settle();
			Platform.LogInQuick("");
			settle();
			Dialog shown = ShadowDialog.getLatestDialog();
			// Prints the dialog's class name only when it is still showing, and "nothing"
			// otherwise.
			System.out.println("SDK shows: " + (shown != null && shown.isShowing() ? shown.getClass().getSimpleName() : "nothing"));
			for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
				System.out.println("Unity received: " + item.msg);
			}
			if (ShadowLog.getLogsForTag("Unity").isEmpty()) {
				System.out.println("Unity received: nothing yet (the login dialog waits for the player)");
			}
		} finally {
			server.stop();
		}
	}

	/**
	 * Idles the main looper 40 times, 50 ms apart, which is about two seconds, so work on
	 * background threads can post its results back.
	 */
	private static void settle() throws InterruptedException {
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
	}
}
