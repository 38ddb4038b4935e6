// Stand-in for the TalkingData ad-tracking SDK: each event is only logged.
package com.tendcloud.appcpa;

import android.content.Context;
import android.util.Log;

public class TalkingDataAppCpa {

	/**
	 * context goes unused here, whereas the SDK needs it to initialise.
	 */
	public static void init(Context context, String appId, String channel) {
		Log.i("TalkingData", "init " + appId + " " + channel);
	}

	public static void onRegister(String id) {
		Log.i("TalkingData", "onRegister " + id);
	}

	public static void onLogin(String id) {
		Log.i("TalkingData", "onLogin " + id);
	}

	public static void onPay(String account, String order, int amount, String currency) {
		Log.i("TalkingData", "onPay " + account + " " + order + " " + amount + " " + currency);
	}
}
