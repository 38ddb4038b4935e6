/*
 * Base for the Robolectric tests. The SdkServer is created once in a static field and reused by
 * later tests, while each test gets a new UnityPlayerActivity and waits until its init logs the
 * end. waitFor polls with the main looper idled between checks. logs and unity read Robolectric's
 * captured log by tag.
 */
package testsupport;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cytelix.game.tank3D.thailand.UnityPlayerActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import sdkserver.SdkServer;

/** Starts the stand-in server once, then the game's activity (which runs Platform.Init) for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
	protected static SdkServer server;
	protected UnityPlayerActivity activity;

	@Before
	public void startGame() throws Exception {
		// Only the first test creates the server. The email switch is reset before every test
		// because some tests change it.
		if (server == null) {
			server = new SdkServer(18380);
			server.start();
		}
		server.setEmailSwitch("0");
		activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
		waitFor(() -> logs("info").stream().anyMatch(m -> m.contains("Init  end.")));
	}

	/** Runs the main looper and waits until the condition holds (background tasks run on real threads). */
	protected static void waitFor(BooleanSupplier condition) {
		// Polls every 20 ms for up to 15 s and idles the main looper each time, so tasks posted
		// from background threads run; past the deadline the test fails.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("condition not met in time");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	protected static List<String> logs(String tag) {
		List<String> out = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			out.add(item.msg);
		}
		return out;
	}

	/** The messages Unity received, e.g. "3" for _GameManager_.ReceivePlatFormMessage(3). */
	protected static List<String> unity() {
		List<String> out = new ArrayList<String>();
		for (String m : logs("Unity")) {
			// Keeps the text after the first ( and drops the last character; for example,
			// "ReceivePlatFormMessage(3)" gives "3".
			out.add(m.substring(m.indexOf('(') + 1, m.length() - 1));
		}
		return out;
	}
}
