/*
 * Logs in automatically with the first saved user's name and password through
 * Brasaria_LoginAuthority_Net. On success, the reply refreshes both that saved record and the
 * model's current user, a login tip is shown, and Brasaria_Statics.LoginSuccess gets the token and
 * the reply's userInfo object. On failure, the message is toasted and
 * Brasaria_Authority.Login_NoQuick is called with the same credentials. Login must run before a
 * reply arrives, since both callbacks read the mUserInfo it sets.
 */
package brasaria.android.account;

import android.app.Activity;
import android.widget.Toast;

import org.json.JSONObject;

import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

/**
 * 用保存的第一个用户及其密码自动登录
 * 
 */
public class Brasaria_Authority_AuthLogin {

	private Brasaria_UserInfo mUserInfo;

	private Brasaria_LoginAuthority_Net.Login_Net_callback mNet_callback = new Brasaria_LoginAuthority_Net.Login_Net_callback() {
		@Override
		public void LoginSuccess(int flag, String token, JSONObject reply) {
			Activity activity = Brasaria_Entry_Model.mActivity;
			mUserInfo.praseToBaseInfo(reply);
			Brasaria_UserInfo.save(activity, mUserInfo);
			Brasaria_Entry_Model.getInstance().userInfo.praseToBaseInfo(reply);
			// The model user's password is taken from the saved record rather than from the reply.
			Brasaria_Entry_Model.getInstance().userInfo.setUserPwd(mUserInfo.getUserPwd());
			Brasaria_Authority_FloatFrame.getInstance().Show(activity, mUserInfo.getUserName());
			Brasaria_Statics.LoginSuccess(token, reply.optJSONObject("userInfo").toString());
		}

		@Override
		public void LoginFail(int flag, int code, String msg) {
			Logs.i("info", "AuthLogin fail code = " + code);
			Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, msg, Toast.LENGTH_SHORT);
			Brasaria_Authority.Login_NoQuick(Brasaria_Entry_Model.mActivity, mUserInfo.getUserName(), mUserInfo.getUserPwd());
		}
	};

	public void Login() {
		Activity activity = Brasaria_Entry_Model.mActivity;
		// Needs at least one saved user; index 0 of the list is the one used.
		mUserInfo = Brasaria_UserInfo.getUserInfoList(activity, false).get(0);
		new Brasaria_LoginAuthority_Net(activity, mNet_callback).Login(mUserInfo.getUserName(), mUserInfo.getUserPwd());
	}
}
