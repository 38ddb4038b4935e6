/*
 * Shows the login-success toast: a lazily created single instance formats the
 * brasaria_loginsuccess_tip string resource with the given name as its format argument. Callers
 * pass the user name, or a guest tip string in its place.
 */
package brasaria.android.account;

import android.app.Activity;
import android.widget.Toast;

import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.view.Brasaria_Toast;

/**
 * 登录成功的提示
 * 
 */
public class Brasaria_Authority_FloatFrame {

	private static Brasaria_Authority_FloatFrame mInstance;

	public static Brasaria_Authority_FloatFrame getInstance() {
		if (mInstance == null) {
			mInstance = new Brasaria_Authority_FloatFrame();
		}
		return mInstance;
	}

	/**
	 * @param name 用户名(游客时为游客提示)
	 */
	public void Show(Activity activity, String name) {
		String tip = activity.getString(Brasaria_GetResId.GetId(activity, "brasaria_loginsuccess_tip", "string"), name);
		Brasaria_Toast.makeText(activity, tip, Toast.LENGTH_SHORT);
	}
}
