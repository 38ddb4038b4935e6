/*
 * Login page built from a layout, with four buttons sharing one onClick: account pull-down, login,
 * quick (guest) login and find password. Requests go through one Brasaria_LoginAuthority_Net and
 * come back to mNet_callback, which acts by flag. Logins are passed to Login_callback along with
 * the remember box state and the password to keep. Choosing an account in the pull-down list fills
 * the fields through setUserName_Pwd.
 */
package brasaria.android.account;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Toast;

/**
 * 登录页(账号弹框viewPager的第一页)
 * 
 */
public class Brasaria_Authority_Login extends LinearLayout implements View.OnClickListener {

	public interface Login_callback {
		public void Login_Success(int flag, String token, JSONObject userinfo, boolean isRemember, String pwd);
	}

	private Context mContext;
	private Login_callback mCallback;
	private EditText mName, mPwd;
	private CheckBox mRemember;
	private View mPull, mLogin, mQuick, mFindPwd;
	/**
	 * Password typed at the moment of the login request, kept because the reply handler runs
	 * later.
	 */
	private String mLoginPwd;

	private Brasaria_LoginAuthority_Net.Login_Net_callback mNet_callback = new Brasaria_LoginAuthority_Net.Login_Net_callback() {
		@Override
		public void LoginSuccess(int flag, String token, JSONObject reply) {
			// Flag 0 is a normal login, 10 a guest quick login and 107 a find-password request;
			// successes with any other flag do nothing here.
			if (flag == 0) {
				mCallback.Login_Success(flag, token, reply, mRemember.isChecked(), mLoginPwd);
			} else if (flag == 10) {
				// 游客密码由服务器返回
				Brasaria_Entry_Model.getInstance().userInfo.praseToBaseInfo(reply);
				// For a guest, the model's current user is first filled from the reply, and the
				// password handed on is the userPwd inside the reply's userInfo, not the field's
				// text.
				mCallback.Login_Success(flag, token, reply, mRemember.isChecked(),
						reply.optJSONObject("userInfo").optString("userPwd"));
			} else if (flag == 107) {
				ShowToast(Brasaria_GetResId.GetString(mContext, "brasaria_ucenter_1000"));
			}
		}

		@Override
		public void LoginFail(int flag, int code, String msg) {
			ShowToast(msg);
		}
	};
	private Brasaria_LoginAuthority_Net mNet;

	private Brasaria_Authority_Account_PullList.PullList_Touch_callback mTouch_callback = new Brasaria_Authority_Account_PullList.PullList_Touch_callback() {
		@Override
		public void onTouch(int index, String UserName, String Pwd) {
			setUserName_Pwd(UserName, Pwd);
		}
	};

	public Brasaria_Authority_Login(Context context, Login_callback callback) {
		super(context);
		mContext = context;
		mCallback = callback;
		mNet = new Brasaria_LoginAuthority_Net(Brasaria_Entry_Model.mActivity, mNet_callback);
		LayoutInflater.from(context).inflate(Brasaria_GetResId.GetId(context, "brasaria_login_dialog", "layout"), this);
		mName = (EditText) findViewById(Brasaria_GetResId.GetId(context, "brasaria_login_editText", "id"));
		mPwd = (EditText) findViewById(Brasaria_GetResId.GetId(context, "brasaria_login_pwd_editText", "id"));
		mRemember = (CheckBox) findViewById(Brasaria_GetResId.GetId(context, "brasaria_login_remember_box", "id"));
		mPull = findViewById(Brasaria_GetResId.GetId(context, "brasaria_login_input_pull", "id"));
		mLogin = findViewById(Brasaria_GetResId.GetId(context, "brasaria_login_btn", "id"));
		mQuick = findViewById(Brasaria_GetResId.GetId(context, "brasaria_login_quick_btn", "id"));
		mFindPwd = findViewById(Brasaria_GetResId.GetId(context, "brasaria_login_findpwd", "id"));
		mPull.setOnClickListener(this);
		mLogin.setOnClickListener(this);
		mQuick.setOnClickListener(this);
		mFindPwd.setOnClickListener(this);
	}

	/** 填入账号密码(null 不填) */
	public void setUserName_Pwd(String name, String pwd) {
		if (name != null) {
			mName.setText(name);
		}
		if (pwd != null) {
			mPwd.setText(pwd);
		}
	}

	private void ShowToast(String msg) {
		Brasaria_Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
	}

	@Override
	public void onClick(View v) {
		// Fields are read for every button, though only login and find password use them; the
		// password is not trimmed.
		String name = mName.getText().toString().trim();
		String pwd = mPwd.getText().toString();
		if (v == mPull) {
			// The list dialog uses the brasaria_LoginDialog style and reports picks to
			// mTouch_callback.
			new Brasaria_Authority_Account_PullList(mContext, mTouch_callback,
					Brasaria_GetResId.GetId(mContext, "brasaria_LoginDialog", "style")).show();
		} else if (v == mLogin) {
			if (Brasaria_Statics.IsNull(name)) {
				ShowToast(Brasaria_GetResId.GetString(mContext, "brasaria_regist_tip_null_username"));
			} else if (Brasaria_Statics.IsNull(pwd)) {
				ShowToast(Brasaria_GetResId.GetString(mContext, "brasaria_regist_tip_null_pwd"));
			} else {
				mLoginPwd = pwd;
				mNet.Login(name, pwd);
			}
		} else if (v == mQuick) {
			// An empty name is sent; the request also carries this device's ANDROID_ID.
			mNet.RegistQuick("");
		} else if (v == mFindPwd) {
			if (Brasaria_Statics.IsNull(name)) {
				ShowToast(Brasaria_GetResId.GetString(mContext, "brasaria_tip_findpwd_account_error"));
			} else {
				// Uses the model's current user token with the typed name; the request is made
				// only when the name is non-empty.
				mNet.FindPwd(Brasaria_Entry_Model.getInstance().userInfo.getUserToken(), name);
			}
		}
	}
}
