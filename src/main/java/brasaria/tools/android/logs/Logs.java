package brasaria.tools.android.logs;

import android.util.Log;

/**
 * SDK 日志
 */
public class Logs {
	/** Logs only while this is true. */
	public static boolean isShowLog = true;

	/**
	 * isShowLog is public and static, so clearing it silences all SDK logging at once.
	 */
	public static void i(String tag, String msg) {
		if (isShowLog) {
			Log.i(tag, msg);
		}
	}
}
