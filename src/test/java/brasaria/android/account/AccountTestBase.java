package brasaria.android.account;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.cytelix.game.tank3D.thailand.R;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import brasaria.android.callback.Brasaria_AuthorityCallBack;
import brasaria.android.callback.Brasaria_ImplicitCallBack;
import testsupport.SdkTestBase;

/** Dialog and server helpers for the account tests. */
public abstract class AccountTestBase extends SdkTestBase {
	/**
	 * Every "SdkServer" log message for the whole JVM. sms() reads the codes from here. A
	 * copy-on-write list because the server logs from its own threads while the test iterates.
	 */
	static final List<String> SERVER_LOG = new CopyOnWriteArrayList<String>();
	static {
		// Added once, when the class loads, so a new handler is not stacked for each test.
		Logger.getLogger("SdkServer").addHandler(new Handler() {
			public void publish(LogRecord r) { SERVER_LOG.add(r.getMessage()); }
			public void flush() {}
			public void close() {}
		});
	}
	/** What the callbacks below got: "ok", a user name, or a code. */
	protected final List<String> results = new CopyOnWriteArrayList<String>();
	/**
	 * Both callbacks only append. call() reads the first entry added after its own start.
	 */
	protected final Brasaria_AuthorityCallBack rec = new Brasaria_AuthorityCallBack() {
		public void Brasaria_Success() { results.add("ok"); }
		public void Brasaria_Fail(int code) { results.add("" + code); }
	};
	protected final Brasaria_ImplicitCallBack implicit = new Brasaria_ImplicitCallBack() {
		public void Brasaria_Success(JSONObject data) {
			// GetUserName passes the whole reply, the logins its userInfo
			JSONObject info = data.optJSONObject("userInfo");
			results.add((info != null ? info : data).optString("userName"));
		}
		public void Brasaria_Fail(int code) { results.add("" + code); }
	};
	/** Unique per test: user names and this test's device id. */
	protected String uid;

	@Before
	public void device() {
		// Base 36 keeps the name short but still unique per test, e.g. 1000000 becomes "lfls".
		uid = Long.toString(System.nanoTime(), 36);
		// Each test gets its own device id, taken from the same uid as its user names.
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "dev" + uid);
	}

	protected static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** Waits for a new dialog after the old one and returns it. */
	protected static Dialog next(Dialog old) {
		// Needs a different dialog instance that is also showing. If the old dialog is reused,
		// this fails at the waitFor timeout.
		waitFor(() -> dialog() != old && dialog().isShowing());
		return dialog();
	}

	/** Waits until a showing dialog (the latest first) holds the view, then returns it. */
	protected static View view(int id) {
		View[] v = new View[1];
		waitFor(() -> {
			List<Dialog> shown = ShadowDialog.getShownDialogs();
			// Newest to oldest, stopping at the first showing dialog that has the id, so an older
			// dialog with the same id is skipped.
			for (int i = shown.size() - 1; i >= 0 && v[0] == null; i--) {
				v[0] = shown.get(i).isShowing() ? shown.get(i).findViewById(id) : null;
			}
			return v[0] != null;
		});
		return v[0];
	}

	/** The view in the account dialog's page of that class (the binding pages share ids). */
	protected static View view(Class<?> page, int id) {
		View[] v = new View[1];
		waitFor(() -> {
			// Looked up again on each poll because the page may not be attached yet. The pages
			// share ids, so only children of the given class count, and the last match wins.
			ViewGroup pager = (ViewGroup) view(R.id.brasaria_account_viewpage);
			for (int i = 0; i < pager.getChildCount(); i++) {
				if (page.isInstance(pager.getChildAt(i))) v[0] = pager.getChildAt(i).findViewById(id);
			}
			return v[0] != null;
		});
		return v[0];
	}

	protected static void type(int id, String text) {
		((EditText) view(id)).setText(text);
	}

	protected static String text(int id) {
		return ((EditText) view(id)).getText().toString();
	}

	protected static void click(int id) {
		view(id).performClick();
	}

	protected static void waitToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Waits for the n-th message to Unity and checks it is "3" (login result). */
	protected static void waitLogin(int n) {
		waitFor(() -> unity().size() >= n);
		assertTrue(unity().toString(), unity().get(n - 1).equals("3"));
	}

	/** The last SMS code the server logged for the mobile. */
	protected static String sms(String mobile) {
		// The trailing space in the prefix keeps one mobile from matching a longer one that starts
		// with it.
		waitFor(() -> SERVER_LOG.stream().anyMatch(m -> m.startsWith("SMS " + mobile + " ")));
		String last = null;
		for (String m : SERVER_LOG) {
			if (m.startsWith("SMS " + mobile + " ")) last = m;
		}
		// The code is the last space-separated word, e.g. "SMS 0812 4711" gives "4711". last is
		// not null, because the wait above saw a match.
		return last.substring(last.lastIndexOf(' ') + 1);
	}

	/** Runs an SDK call and returns the first result it reports. */
	protected String call(Runnable r) {
		// The size is taken before the call, so an older result is never returned. Later results
		// from the same call are ignored.
		int n = results.size();
		r.run();
		waitFor(() -> results.size() > n);
		return results.get(n);
	}

	/** Creates an account on the server; returns the reply. */
	protected JSONObject regist(String name, String pwd) {
		JSONObject[] reply = new JSONObject[1];
		new Brasaria_LoginAuthority_Net(activity, new Brasaria_LoginAuthority_Net.Login_Net_callback() {
			public void LoginSuccess(int flag, String token, JSONObject r) { reply[0] = r; }
			// On failure reply stays null, so unless this error reaches the test thread, the test
			// fails at the waitFor timeout.
			public void LoginFail(int flag, int code, String msg) { throw new AssertionError(msg); }
		}).Regist(name, pwd);
		waitFor(() -> reply[0] != null);
		return reply[0];
	}
}
