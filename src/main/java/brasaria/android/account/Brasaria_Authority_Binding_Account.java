/*
 * Dialog offered to a guest who quick-logs in again: it can turn the guest account into a named
 * account, or skip. setUserInfo must supply the guest token and quick-login reply before a button
 * is pressed. Binding sends the token, name and password as a bindAccount request. On success, the
 * reply and the typed password become the model's current user, the dialog closes and the reply is
 * handed to BindingAccount_callback. Skipping finishes the login as a guest.
 */
package brasaria.android.account;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Toast;

/**
 * 游客再次快速游戏时,提示把游客账号绑定为正式账号
 * 
 */
public class Brasaria_Authority_Binding_Account extends Dialog implements View.OnClickListener {

	public interface BindingAccount_callback {
		public void callback(JSONObject userinfo);
	}

	private Context mContext;
	private BindingAccount_callback mCallback;
	private EditText mName, mPwd;
	private View mBind, mSkip;
	/**
	 * mBindPwd holds the typed password until the reply arrives, since LoginSuccess needs it after
	 * onClick has returned.
	 */
	private String mToken, mBindPwd;
	private JSONObject mReply;
	private Brasaria_LoginAuthority_Net mNet;

	private Brasaria_LoginAuthority_Net.Login_Net_callback mNet_callback = new Brasaria_LoginAuthority_Net.Login_Net_callback() {
		@Override
		public void LoginSuccess(int flag, String token, JSONObject reply) {
			// 绑定后的账号即当前用户(绑定页用它的token和密码)
			Brasaria_Entry_Model.getInstance().userInfo.praseToBaseInfo(reply);
			Brasaria_Entry_Model.getInstance().userInfo.setUserPwd(mBindPwd);
			dismiss();
			// Dismissal comes before the callback, so the callback runs with the dialog already
			// closed.
			mCallback.callback(reply);
		}

		@Override
		public void LoginFail(int flag, int code, String msg) {
			Brasaria_Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
		}
	};

	public Brasaria_Authority_Binding_Account(Context context, BindingAccount_callback callback, int theme) {
		super(context, theme);
		mContext = context;
		mCallback = callback;
		mNet = new Brasaria_LoginAuthority_Net(Brasaria_Entry_Model.mActivity, mNet_callback);
	}

	/** 游客的token和快速登录的返回 */
	public void setUserInfo(String token, JSONObject reply) {
		mToken = token;
		mReply = reply;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Brasaria_GetResId.GetId(mContext, "brasaria_binding_account", "layout"));
		// Touches outside the dialog leave it open.
		setCanceledOnTouchOutside(false);
		mName = (EditText) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_regist_editText", "id"));
		mPwd = (EditText) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_regist_pwd_editText", "id"));
		mBind = findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_regist_btn", "id"));
		mSkip = findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_regist_skip_btn", "id"));
		mBind.setOnClickListener(this);
		mSkip.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == mSkip) {
			// 以游客身份登录
			dismiss();
			Brasaria_Authority.hideDialog();
			Brasaria_Authority_FloatFrame.getInstance().Show(Brasaria_Entry_Model.mActivity,
					Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_loginsuccess_tip_tourist"));
			// Reports the guest login with the stored token and the userInfo object of the stored
			// reply, so setUserInfo must have run first.
			Brasaria_Statics.LoginSuccess(mToken, mReply.optJSONObject("userInfo").toString());
			return;
		}
		String name = mName.getText().toString().trim();
		// The name is trimmed, but the password is kept exactly as typed.
		String pwd = mPwd.getText().toString();
		if (Brasaria_Statics.IsNull(name)) {
			Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext, "brasaria_regist_tip_null_username"), Toast.LENGTH_SHORT);
		} else if (Brasaria_Statics.IsNull(pwd)) {
			Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext, "brasaria_regist_tip_null_pwd"), Toast.LENGTH_SHORT);
		} else {
			mBindPwd = pwd;
			mNet.BindAccount(mToken, name, pwd);
		}
	}
}
