/*
 * Drives each SDK job through Platform's static entry points the way the Unity side calls them,
 * with the local SdkServer on port 18380 answering. Results are checked through log tags (info,
 * the analytics tag and Unity) and Robolectric shadows. IabHelper.setStorePays,
 * Brasaria_Statics.SecretDK and the shared init data are static or shared state, so every test
 * that changes them restores them in finally. A payment goes from Platform.Pay through the store
 * to the billing check. It ends as a tracked order, a 102 failure, or a Brasaria_Google_SaveResult
 * that the re-send thread on the next activity start sends again.
 */
package brasaria.android.pay;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.cytelix.game.tank3D.thailand.Platform;
import com.cytelix.game.tank3D.thailand.R;
import com.cytelix.game.tank3D.thailand.UnityPlayerActivity;
import com.example.android.trivialdrivesample.util.IabHelper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import brasaria.android.callback.Brasaria_CallBackListener;
import brasaria.android.channels.Brasaria_Channels_Manage;
import brasaria.android.channels.Google.Brasaria_Google_SaveResult;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.info.NetInitData;
import brasaria.tools.android.secret.DK_CreateMD5;
import testsupport.SdkTestBase;

/** Each job started from Platform as Unity calls it, against the stand-ins. */
public class PlatformSdkJobsTest extends SdkTestBase {

	/**
	 * This is the address SdkServer listens on in SdkTestBase; the init data points both its
	 * billing and user URLs here.
	 */
	private static final String BASE = "http://127.0.0.1:18380";

	/** A listener that records each call; InitSuccess also records the loaded channel's interfaces. */
	private static Brasaria_CallBackListener recorder(List<String> calls) {
		// One dynamic proxy implements every listener method. A call with no arguments, such as
		// InitSuccess, records the loaded channel's enabled interfaces at that moment. Other calls
		// record only their first argument, giving e.g. "Brasaria_InitFail 1001".
		return (Brasaria_CallBackListener) Proxy.newProxyInstance(Brasaria_CallBackListener.class.getClassLoader(),
				new Class<?>[] { Brasaria_CallBackListener.class }, (p, m, a) -> {
					calls.add(m.getName() + (a == null ? " " + Brasaria_Channels_Manage.getInstance().GetEnableInterface()
							: " " + a[0]));
					return null;
				});
	}

	@Test
	public void init_loadsChannelAndReportsSuccess_refusalReportsFail() {
		// These values come from the init that SdkTestBase ran before this test, before
		// Brasaria_Init is called again.
		assertEquals(BASE, Brasaria_Entry_Model.getInstance().netInitData.getBilling_Url());
		assertEquals("0", Brasaria_Statics.Brasaria_Authority_BindingMode);

		// With the server's email switch at 1, the init reply sets the binding mode to "1";
		// SdkTestBase puts the switch back to 0 before every test.
		server.setEmailSwitch("1");
		List<String> calls = new ArrayList<String>();
		Brasaria_Entry.getInstance(activity).Brasaria_Init("1", Platform.Version, "", recorder(calls));
		waitFor(() -> !calls.isEmpty());
		assertEquals("Brasaria_InitSuccess {\"pay\":true,\"login\":false,\"userCenter\":false}", calls.get(0));
		assertEquals("1", Brasaria_Statics.Brasaria_Authority_BindingMode);
		assertEquals(BASE, Brasaria_Entry_Model.getInstance().netInitData.getUser_url());

		calls.clear();
		// App id "99" is refused by the server, so Init reports failure with code 1001 through the
		// same listener path.
		Brasaria_Entry.getInstance(activity).Brasaria_Init("99", Platform.Version, "", recorder(calls));
		waitFor(() -> !calls.isEmpty());
		assertEquals("Brasaria_InitFail 1001", calls.get(0));
	}

	@Test
	public void logOut_clearsAutoLoginAndTellsUnity() {
		// A saved user flagged for automatic login is also made the current user, so LogOut has a
		// user to act on.
		Brasaria_UserInfo user = new Brasaria_UserInfo();
		user.setUserID("7");
		user.setUserName("tom");
		user.setUserPwd("secret");
		user.setUserLoginFlag(Brasaria_UserInfo.USER_LOGIN_AUTOM);
		Brasaria_UserInfo.save(activity, user);
		Brasaria_Entry_Model.getInstance().userInfo = user;

		Platform.LogOut("");
		waitFor(() -> unity().contains("5"));
		// After LogOut the stored record keeps its name and password, and only its flag changes to
		// manual.
		Brasaria_UserInfo saved = Brasaria_UserInfo.getUserInfoList(activity, false).get(0);
		assertEquals("tom", saved.getUserName());
		assertEquals("secret", saved.getUserPwd());
		assertEquals(Brasaria_UserInfo.USER_LOGIN_MANUAL, saved.getUserLoginFlag());
	}

	/**
	 * Sets the static order fields that Platform.Pay reads, then starts a payment; the calls
	 * differ only in the item.
	 */
	private static void pay(String item) {
		Platform.s_ItemID = item;
		Platform.s_Price = "2.99";
		Platform.s_RoleID = "role9";
		Platform.Pay("");
	}

	/**
	 * The latest dialog must be the loading spinner (it holds brasaria_loadingmsg), and it must be
	 * closed once the payment flow has ended.
	 */
	private static void assertSpinnerClosed() {
		Dialog spinner = ShadowDialog.getLatestDialog();
		assertNotNull(spinner.findViewById(R.id.brasaria_loadingmsg));
		assertFalse(spinner.isShowing());
	}

	@Test
	public void pay_unpaidFails_paidIsCheckedAndTracked_unansweredIsSaved() {
		// With store payments off, the purchase never completes: a 102 failure is logged, nothing
		// is tracked and the spinner closes.
		pay("gold_10");
		waitFor(() -> logs("info").contains("PaymentFail code = 102"));
		assertTrue(logs("TalkingData").stream().noneMatch(m -> m.startsWith("onPay")));
		assertSpinnerClosed();

		// setStorePays(true) makes the store report a purchase, which is then checked with the
		// billing server and tracked; it is reset in finally because it is static.
		IabHelper.setStorePays(true);
		try {
			pay("gold_20");
			waitFor(() -> logs("TalkingData").stream().anyMatch(m -> m.startsWith("onPay")));
		} finally {
			IabHelper.setStorePays(false);
		}
		String order = Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId();
		assertEquals(order, Platform.s_OrderID);
		// The tracked line joins the role id set by pay, the SDK's order id, 3 and USD.
		assertTrue(logs("TalkingData").contains("onPay role9 " + order + " 3 USD"));
		assertTrue(logs("info").stream().anyMatch(m -> m.contains("Result json") && m.contains("\"result\":\"OK\"")));
		assertSpinnerClosed();

		// A check answered neither OK nor fail (unknown dk -> "error") is saved for the re-send thread.
		Brasaria_Statics.SecretDK = "9";
		IabHelper.setStorePays(true);
		try {
			pay("gold_30");
			// The unanswered result is saved with the SDK's order id as its ssid and the item as
			// its good id.
			waitFor(() -> Brasaria_Google_SaveResult.getSaveResult(activity) != null);
			Brasaria_Google_SaveResult unanswered = Brasaria_Google_SaveResult.getSaveResult(activity);
			assertEquals(Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId(), unanswered.getssid());
			assertEquals("gold_30", unanswered.getGoodid());
		} finally {
			IabHelper.setStorePays(false);
			Brasaria_Statics.SecretDK = "1";
		}
	}

	@Test
	public void pay_checkThatReachesNoServerIsSaved() {
		// The billing URL sits on the shared init data, so it is swapped for this test only and
		// put back in finally.
		NetInitData net = Brasaria_Entry_Model.getInstance().netInitData;
		String billing = net.getBilling_Url();
		net.setBilling_Url("http://127.0.0.1:1"); // nothing listens there
		IabHelper.setStorePays(true);
		try {
			pay("gold_40");
			waitFor(() -> Brasaria_Google_SaveResult.getSaveResult(activity) != null);
			assertEquals("gold_40", Brasaria_Google_SaveResult.getSaveResult(activity).getGoodid());
			// The same 102 failure is logged as for an unpaid purchase, but here the result is
			// also kept for re-sending.
			assertTrue(logs("info").contains("PaymentFail code = 102"));
		} finally {
			IabHelper.setStorePays(false);
			net.setBilling_Url(billing);
		}
	}

	@Test
	public void pay_savedResultIsResentAndDeletedOnOk() {
		Brasaria_Google_SaveResult saved = new Brasaria_Google_SaveResult();
		saved.setssid("order-1");
		saved.setOther_ssid("GPA.1");
		saved.setResult("0");
		saved.setGoodid("gold_10");
		// The sign is the MD5 of the record's fields joined by bars, ending in a literal null
		// field.
		saved.setSign(DK_CreateMD5.Create_MD5("order-1|GPA.1|0|gold_10|null"));
		saved.setPurchase_Info("{}");
		saved.setPurchase_sign("");
		saved.setSynok_url("");
		saved.setPrice("");
		// The record is saved before the second activity starts, so the re-send thread finds it on
		// that start.
		Brasaria_Google_SaveResult.save(activity, saved);
		// The next start of the game starts the channel's re-send thread.
		Robolectric.buildActivity(UnityPlayerActivity.class).setup();
		// Both inits have ended (no reply left in flight for the next test) and the result is deleted.
		waitFor(() -> logs("info").stream().filter(m -> m.endsWith("Init  end.")).count() == 2
				&& logs("info").contains("delete deleteflag = 1"));
		assertNull(Brasaria_Google_SaveResult.getSaveResult(activity));
	}

	@Test
	public void exit_confirmTellsUnity_cancelDoesNot() {
		// The first Exit dialog is cancelled with the negative button, so message 7 must not reach
		// Unity; the second dialog is confirmed.
		Platform.Exit("");
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.brasaria_exit_msg), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> !dialog.isShowing());
		assertFalse(unity().contains("7"));

		Platform.Exit("");
		// Waiting for a different dialog object keeps the test from clicking the cancelled dialog
		// again.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != dialog);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> unity().contains("7"));
	}

	@Test
	public void setGameInfo_keepsRoleAndTracksRegisterOnlyForNewRole() {
		// SetGameInfo("1") for r1 tracks both a register and a login, while SetGameInfo("2") for
		// r2 tracks only the login. The argument ends up as mGameInfo.type.
		Platform.s_RoleID = "r1";
		Platform.s_RoleName = "Ace";
		Platform.s_ServerID = "3";
		Platform.SetGameInfo("1");
		waitFor(() -> logs("TalkingData").contains("onLogin r1"));
		assertTrue(logs("TalkingData").contains("onRegister r1"));
		assertEquals("r1", Brasaria_Entry_Model.getInstance().mGameInfo.roleId);
		assertEquals("Ace", Brasaria_Entry_Model.getInstance().mGameInfo.roleName);
		assertEquals("3", Brasaria_Entry_Model.getInstance().mGameInfo.serverId);

		Platform.s_RoleID = "r2";
		Platform.SetGameInfo("2");
		waitFor(() -> logs("TalkingData").contains("onLogin r2"));
		assertFalse(logs("TalkingData").contains("onRegister r2"));
		assertEquals(2, Brasaria_Entry_Model.getInstance().mGameInfo.type);
	}

	/**
	 * Depth-first search of the view tree; it returns the first WebView found, or null when there
	 * is none.
	 */
	private static WebView findWebView(View view) {
		if (view instanceof WebView) {
			return (WebView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			WebView found = findWebView(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void userCenter_loadsIndexWithToken() throws Exception {
		Brasaria_Entry_Model.getInstance().userInfo.setUserToken("tok5");
		// The call runs on a plain thread, as the engine would make it. join makes sure the call
		// has returned before waitFor idles the main looper for the dialog.
		Thread engine = new Thread(() -> Platform.UserCenter("")); // Unity calls from its own thread
		engine.start();
		engine.join();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		WebView web = findWebView(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		// The index URL carries the current user's token as the jsonStr query parameter, without
		// URL encoding.
		assertEquals(BASE + "/sdk/index.do?jsonStr={\"tokenId\":\"tok5\"}", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void setAlarm_notificationShowsItsText() throws Exception {
		Platform.SetAlarm("60", "Your tank is ready");
		AlarmManager am = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		// Sending the scheduled alarm's PendingIntent directly, instead of waiting 60 s, makes the
		// receiver post the notification under the app_name id.
		shadowOf(am).getNextScheduledAlarm().operation.send();
		NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor(() -> shadowOf(nm).getNotification(R.string.app_name) != null);
		Notification n = shadowOf(nm).getNotification(R.string.app_name);
		assertEquals("Your tank is ready", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}
}
