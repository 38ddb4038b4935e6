/*
 * Picks and opens the login screen. A first stored user marked for automatic login takes the
 * silent AuthLogin path, and anyone else gets the account dialog, whose latest instance is kept so
 * hideDialog can close it. It also opens the user-centre web page with the session token and
 * clears session data before switching account. On logout the user is marked for manual login, so
 * the next Login shows the dialog.
 */
package brasaria.android.account;

import android.content.Context;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

/**
 * Brasaria_Authority(登录注册)
 * 
 */
public class Brasaria_Authority {

	/** login dialog(登录界面) */
	private static Brasaria_Authority_Account mLogin_Dialog;

	/**
	 * 判断是否有可以快速登录的userinfo(区分快速登录和普通登录)
	 * 
	 * @param context
	 */
	public static void Login(Context context) {
		// Only the first stored user decides the route: login flag USER_LOGIN_AUTOM means quick
		// login, anything else or no users shows the dialog.
		List<Brasaria_UserInfo> mUserList = Brasaria_UserInfo.getUserInfoList(context, false);
		if (mUserList != null && mUserList.size() > 0) {
			Brasaria_UserInfo mUserInfo = mUserList.get(0);
			if (mUserInfo.getUserLoginFlag() == Brasaria_UserInfo.USER_LOGIN_AUTOM) {
				Login_Quick(context);
			} else {
				Login_NoQuick(context, null, null);
			}
			return;
		} else {
			Login_NoQuick(context, null, null);
		}
	}
	
	public static void Login_NoQuick(Context context,String name,String pwd) {
		Logs.i("info", "Brasaria_Authority_Account ++++++++++");
		// Each call builds a new dialog and overwrites mLogin_Dialog, so hideDialog reaches only
		// the most recent one.
		mLogin_Dialog = new Brasaria_Authority_Account(context, Brasaria_GetResId.GetId(context, "brasaria_LoginDialog", "style"));
		// name and pwd are null when called from Login(Context) and SwitchAccount, and the
		// caller's values when called from Login(Context, String, String).
		mLogin_Dialog.setUserName_Pwd(name, pwd);
		mLogin_Dialog.show();
	}

	/**
	 * Same routing as Login(Context), but the given name and password are prefilled in the dialog;
	 * they are unused on the quick path.
	 */
	public static void Login(Context context, String name, String pwd) {
		List<Brasaria_UserInfo> mUserList = Brasaria_UserInfo.getUserInfoList(context, false);
		if (mUserList != null && mUserList.size() > 0) {
			Brasaria_UserInfo mUserInfo = mUserList.get(0);
			if (mUserInfo.getUserLoginFlag() == Brasaria_UserInfo.USER_LOGIN_AUTOM) {
				Login_Quick(context);
			} else {
				Login_NoQuick(context, name, pwd);
			}
			return;
		} else {
			Login_NoQuick(context, name, pwd);
		}
	}
	
	
	/**
	 * quick login (快速登录AuthLogin)
	 * 
	 * @param context
	 */
	private static void Login_Quick(Context context) {
		Logs.i("info", "Login_Quick ++++++++++");
		// The context argument is not used; AuthLogin is built with no arguments and reads what it
		// needs itself.
		Brasaria_Authority_AuthLogin mAuth_AuthLogin = new Brasaria_Authority_AuthLogin();
		mAuth_AuthLogin.Login();
	}

	public static void UserCenter(Context context) {
		Brasaria_Authority_Webview mWebview = new Brasaria_Authority_Webview(context,
				android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		JSONObject jObject = new JSONObject();
		try {
			jObject.put("tokenId", Brasaria_Entry_Model.getInstance().userInfo.getUserToken());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The final URL is user_url + "/sdk/index.do?jsonStr=" followed by the JSON text, e.g.
		// {"tokenId":"<token>"}, appended as is.
		mWebview.show_webview(Brasaria_Entry_Model.getInstance().netInitData.getUser_url()
				+ "/sdk/index.do" + "?jsonStr=" + jObject.toString());
	}

	/**
	 * hideDialog （隐藏登录界面）
	 */
	public static void hideDialog() {
		if (mLogin_Dialog != null && mLogin_Dialog.isShowing()) {
			mLogin_Dialog.dismiss();
			// IsExecute is cleared only when a showing dialog is actually dismissed.
			Brasaria_Statics.IsExecute = false;
			Logs.i("info", "Dialog is closed!");
		} else {
			Logs.i("info", "Dialog is not Showing!");
		}
	}

	public static void SwitchAccount(Context context) {

		if (Brasaria_Entry_Model.getInstance().userInfo != null) {
			// Clearing the session first means the dialog starts without the previous user's token
			// or game info.
			Brasaria_Entry_Model.getInstance().userInfo.cleanUserInfo();
		}
		if (Brasaria_Entry_Model.getInstance().mGameInfo != null) {
			Brasaria_Entry_Model.getInstance().mGameInfo.clean();
		}

		Login_NoQuick(context, null, null);
	}
	public static void logout(){
		//登出的时候记录状态，控制快捷登陆的内容。
		if(!Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().userInfo.getUserID())){
			// Setting the flag to USER_LOGIN_MANUAL and saving stops the next Login from taking the
			// quick path for this user.
			Brasaria_Entry_Model.getInstance().userInfo.setUserLoginFlag(Brasaria_UserInfo.USER_LOGIN_MANUAL);
			Brasaria_UserInfo.save(Brasaria_Entry_Model.mActivity, Brasaria_Entry_Model.getInstance().userInfo);//更新userinfo数据
		}
		Brasaria_Statics.LogoutSuccess();
	}
}
