/*
 * Registration page: a name field, a password field, a remember box and one register button. A
 * click checks that the trimmed name and the untrimmed password are non-empty, keeps the password
 * and sends a regist request. Any successful reply reaches Regist_callback with the token, the
 * reply, the remember box state and the kept password, while failures are only toasted.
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
 * 注册页(账号弹框viewPager的第二页)
 * 
 */
public class Brasaria_Authority_Regist extends LinearLayout implements View.OnClickListener {

	public interface Regist_callback {
		public void Regist_Success(String token, JSONObject userinfo, boolean isRemember, String pwd);
	}

	private Context mContext;
	private Regist_callback mCallback;
	private EditText mName, mPwd;
	private CheckBox mRemember;
	private View mRegist;
	/**
	 * Password from the last request sent, read when the reply arrives; a second click before that
	 * reply replaces it.
	 */
	private String mRegistPwd;

	private Brasaria_LoginAuthority_Net.Login_Net_callback mNet_callback = new Brasaria_LoginAuthority_Net.Login_Net_callback() {
		@Override
		public void LoginSuccess(int flag, String token, JSONObject reply) {
			// The remember box is read when the reply arrives, not when the button was pressed.
			mCallback.Regist_Success(token, reply, mRemember.isChecked(), mRegistPwd);
		}

		@Override
		public void LoginFail(int flag, int code, String msg) {
			Brasaria_Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
		}
	};
	private Brasaria_LoginAuthority_Net mNet;

	public Brasaria_Authority_Regist(Context context, Regist_callback callback) {
		super(context);
		mContext = context;
		mCallback = callback;
		// Requests are bound to Brasaria_Entry_Model.mActivity rather than to this view's context.
		mNet = new Brasaria_LoginAuthority_Net(Brasaria_Entry_Model.mActivity, mNet_callback);
		LayoutInflater.from(context).inflate(Brasaria_GetResId.GetId(context, "brasaria_regist_dialog", "layout"), this);
		mName = (EditText) findViewById(Brasaria_GetResId.GetId(context, "brasaria_regist_editText", "id"));
		mPwd = (EditText) findViewById(Brasaria_GetResId.GetId(context, "brasaria_regist_pwd_editText", "id"));
		mRemember = (CheckBox) findViewById(Brasaria_GetResId.GetId(context, "brasaria_regist_remember_box", "id"));
		mRegist = findViewById(Brasaria_GetResId.GetId(context, "brasaria_regist_btn", "id"));
		mRegist.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String name = mName.getText().toString().trim();
		String pwd = mPwd.getText().toString();
		if (Brasaria_Statics.IsNull(name)) {
			Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext, "brasaria_regist_tip_null_username"), Toast.LENGTH_SHORT);
		} else if (Brasaria_Statics.IsNull(pwd)) {
			Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext, "brasaria_regist_tip_null_pwd"), Toast.LENGTH_SHORT);
		} else {
			mRegistPwd = pwd;
			mNet.Regist(name, pwd);
		}
	}
}
