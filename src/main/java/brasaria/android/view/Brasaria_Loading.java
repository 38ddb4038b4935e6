/*
 * Shows and hides a single modal loading spinner kept in one static Dialog; show_Loading goes
 * through hide_Loading first, so at most one is on screen.
 */
package brasaria.android.view;

import android.app.Dialog;
import android.content.Context;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import brasaria.android.pay.Brasaria_GetResId;

/**
 * 加载框（一次只有一个）
 */
public class Brasaria_Loading {

	private static Dialog mDialog = null;

	/**
	 * Shows the spinner with msg, replacing one already shown.
	 */
	public static void show_Loading(Context context, String msg, boolean cancelable) {
		hide_Loading();
		// The style, layout, view ids and animation are looked up by resource name, so each of
		// these names must exist in the app's resources.
		mDialog = new Dialog(context, Brasaria_GetResId.GetId(context, "brasaria_loading_style", "style"));
		mDialog.setContentView(Brasaria_GetResId.GetId(context, "brasaria_loading", "layout"));
		ImageView img = (ImageView) mDialog.findViewById(Brasaria_GetResId.GetId(context, "brasaria_loadingimg", "id"));
		img.startAnimation(AnimationUtils.loadAnimation(context, Brasaria_GetResId.GetId(context, "brasaria_loading_anim", "anim")));
		TextView text = (TextView) mDialog.findViewById(Brasaria_GetResId.GetId(context, "brasaria_loadingmsg", "id"));
		text.setText(msg);
		mDialog.setCancelable(cancelable);
		// Touching outside never closes it; only the back key can, and only when cancelable is
		// true.
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.show();
	}

	public static void hide_Loading() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		// Cleared even when the dialog was no longer showing, for example after the back key
		// dismissed it.
		mDialog = null;
	}
}
