/*
 * Shows a toast with the given text and duration straight away; nothing is kept.
 */
package brasaria.android.view;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示（makeText 即显示）
 */
public class Brasaria_Toast {

	public static void makeText(Context context, String msg, int duration) {
		Toast.makeText(context, msg, duration).show();
	}
}
