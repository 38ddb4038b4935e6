package com.cytelix.game.tank3D.thailand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import testsupport.SdkTestBase;

public class PlatformDeviceJobsTest extends SdkTestBase {

	/**
	 * Idles first, so a dialog posted by the call is shown before it is read; returns null when no
	 * dialog has been shown since the last reset.
	 */
	private AlertDialog latest() {
		shadowOf(Looper.getMainLooper()).idle();
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	private String message(AlertDialog d) {
		return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
	}

	private void click(AlertDialog d, int which) {
		d.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Replaces the running process list; the pids count from 1 in the order the names are given.
	 */
	private void processes(String... names) {
		List<ActivityManager.RunningAppProcessInfo> list = new ArrayList<ActivityManager.RunningAppProcessInfo>();
		for (String n : names) {
			list.add(new ActivityManager.RunningAppProcessInfo(n, list.size() + 1, null));
		}
		shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(list);
	}

	/**
	 * Sets a connected active network of Wi-Fi type when on is true and mobile type otherwise.
	 */
	private void wifi(boolean on) {
		NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				on ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
	}

	@Test
	public void reconnectDialogSendsNineOrTen() {
		Platform.ReInitConnect("");
		click(latest(), DialogInterface.BUTTON_POSITIVE);
		Platform.ReInitConnect("");
		click(latest(), DialogInterface.BUTTON_NEGATIVE);
		// The positive button sends 9 and the negative one 10, in the order they were clicked.
		assertEquals(Arrays.asList("9", "10"), unity());
	}

	@Test
	public void exitMessageShowsAndConfirmSendsSeven() {
		Platform.ShowExitGameMsg("bye");
		AlertDialog d = latest();
		assertEquals("bye", message(d));
		click(d, DialogInterface.BUTTON_POSITIVE);
		assertEquals(Arrays.asList("7"), unity());
	}

	@Test
	public void runningAppsAreJoinedWithBars() {
		processes("a.b", "c.d");
		// The names come back joined by |, so splitting gives one entry per process; their order
		// is not checked.
		List<String> names = Arrays.asList(Platform.GetRunningAppinfo("").split("\\|"));
		assertTrue(names.size() == 2 && names.containsAll(Arrays.asList("a.b", "c.d")));
	}

	@Test
	public void banListAndGameBoosterShowTheExitMessage() {
		// The ban list has spaces around the bar, yet "y.hack" is still flagged below.
		Platform.InitBanList("x.cheat | y.hack");
		processes("com.good");
		Platform.CheckBanApp("");
		assertNull(latest());
		processes("com.good", "y.hack");
		Platform.CheckBanApp("");
		assertNotNull(latest());
		// The reset means the next latest() can only see a dialog from the GameBooster check, and
		// that package is not on the ban list.
		ShadowAlertDialog.reset();
		processes("com.GameBooster.pro");
		Platform.CheckBanApp("");
		assertNotNull(latest());
	}

	@Test
	public void updateDialogForcedOrLaterAndNetworkWarning() {
		wifi(true);
		// With "1" as the forced flag, the dialog hides its negative button, and confirming sends
		// 11 straight away.
		Platform.OpenUpdateUrl("new", "1", "tip");
		AlertDialog forced = latest();
		assertFalse(forced.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
		click(forced, DialogInterface.BUTTON_POSITIVE);
		assertEquals(Arrays.asList("11"), unity());
		// Off Wi-Fi, confirming the optional update first shows the tip as a warning and sends
		// nothing; only confirming the warning sends the second 11.
		wifi(false);
		Platform.OpenUpdateUrl("new", "0", "tip");
		AlertDialog later = latest();
		assertTrue(later.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
		click(later, DialogInterface.BUTTON_POSITIVE);
		AlertDialog warning = latest();
		assertEquals("tip", message(warning));
		assertEquals(1, unity().size());
		click(warning, DialogInterface.BUTTON_POSITIVE);
		assertEquals(Arrays.asList("11", "11"), unity());
	}

	@Test
	public void alarmIsSetReplacedAndStoppedAndSilentWhileOnTop() {
		ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
		// The second SetAlarm replaces the first, leaving one RTC_WAKEUP alarm at about now plus
		// 120 s; the bounds use the time taken before the calls and after them.
		long before = System.currentTimeMillis();
		Platform.SetAlarm("60", "fuel");
		Platform.SetAlarm("120", "fuel");
		assertEquals(1, alarms.getScheduledAlarms().size());
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		assertTrue(alarm.getTriggerAtMs() >= before + 120000 && alarm.getTriggerAtMs() <= System.currentTimeMillis() + 120000);
		Platform.StopAlarm("");
		assertNull(alarms.getNextScheduledAlarm());

		// With the game's activity at the top of the task list, the receiver posts no
		// notification.
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName(Platform.sSDKAlarm, UnityPlayerActivity.class.getName());
		shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(top));
		new Tank_pullsh().onReceive(activity, new Intent(Platform.sSDKAlarm));
		assertEquals(0, shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).size());
	}

	@Test
	public void shareOpensLineOrToasts() {
		Platform.WeiXinShare("", "pic");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("You did not install LINE, please install it", ShadowToast.getTextOfLatestToast());
		PackageInfo line = new PackageInfo();
		line.packageName = "jp.naver.line.android";
		shadowOf(activity.getPackageManager()).installPackage(line);
		Platform.WeiXinShare("", "pic");
		Intent sent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, sent.getAction());
		assertEquals("line://msg/image/pic", sent.getDataString());
	}
}
