/*
 * Phone-binding page built from a layout: the user enters a number, requests a code, then binds.
 * Both requests go through one Brasaria_LoginAuthority_Net, whose replies come back to
 * mNet_callback, which tells them apart by flag. setUserinfo must be called before any button
 * other than skip is pressed, because the code request uses that user's token. The outcome goes to
 * Binding_callback with flag 1 or 3 and the stored type.
 */
package brasaria.android.account;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import org.json.JSONObject;

import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Toast;

/**
 * 手机绑定页(账号弹框viewPager的第三页)
 * 
 */
public class Brasaria_Authority_Binding extends LinearLayout implements View.OnClickListener {

	/** flag 1 绑定成功, 3 跳过; type 为进入此页的入口 */
	public interface Binding_callback {
		public void callback(int flag, int type);
	}

	private Context mContext;
	private Binding_callback mCallback;
	private EditText mPhone, mCode;
	private View mGetCode, mBind, mSkip;
	private Brasaria_UserInfo mUserInfo;
	private int mType;

	private Brasaria_LoginAuthority_Net.Login_Net_callback mNet_callback = new Brasaria_LoginAuthority_Net.Login_Net_callback() {
		@Override
		public void LoginSuccess(int flag, String token, JSONObject reply) {
			// Flag 103 is the code request, so its success only confirms that the code was sent;
			// any other success is the bind request (104) and ends the page.
			if (flag == 103) {
				ShowToast(Brasaria_GetResId.GetString(mContext, "brasaria_dialog_binding_sendcode"));
			} else {
				mCallback.callback(1, mType);
			}
		}

		@Override
		public void LoginFail(int flag, int code, String msg) {
			ShowToast(msg);
		}
	};
	private Brasaria_LoginAuthority_Net mNet;

	public Brasaria_Authority_Binding(Context context, Binding_callback callback) {
		super(context);
		mContext = context;
		mCallback = callback;
		// The network helper is tied to the shared activity, not to this view's context.
		mNet = new Brasaria_LoginAuthority_Net(Brasaria_Entry_Model.mActivity, mNet_callback);
		LayoutInflater.from(context).inflate(Brasaria_GetResId.GetId(context, "brasaria_binding_dialog", "layout"), this);
		mPhone = (EditText) findViewById(Brasaria_GetResId.GetId(context, "brasaria_bind_phonenum_editText", "id"));
		mCode = (EditText) findViewById(Brasaria_GetResId.GetId(context, "brasaria_bind_verify_editText", "id"));
		mGetCode = findViewById(Brasaria_GetResId.GetId(context, "brasaria_get_verifynum", "id"));
		mBind = findViewById(Brasaria_GetResId.GetId(context, "brasaria_binding_btn", "id"));
		mSkip = findViewById(Brasaria_GetResId.GetId(context, "brasaria_binding_skip_btn", "id"));
		mGetCode.setOnClickListener(this);
		mBind.setOnClickListener(this);
		mSkip.setOnClickListener(this);
	}

	public void setUserinfo(Brasaria_UserInfo userinfo, int type) {
		mUserInfo = userinfo;
		mType = type;
	}

	private void ShowToast(String msg) {
		Brasaria_Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
	}

	@Override
	public void onClick(View v) {
		if (v == mSkip) {
			mCallback.callback(3, mType);
			return;
		}
		// Both fields are trimmed; the phone checks below run for the code button too, so a code
		// is never requested for an empty or non-numeric number.
		String phone = mPhone.getText().toString().trim();
		String code = mCode.getText().toString().trim();
		if (Brasaria_Statics.IsNull(phone)) {
			ShowToast(Brasaria_GetResId.GetString(mContext, "brasaria_binging_phonenum_null"));
		} else if (!Brasaria_Statics.isNumeric(phone)) {
			ShowToast(Brasaria_GetResId.GetString(mContext, "brasaria_binging_phonenum_error"));
		} else if (v == mGetCode) {
			mNet.GetValidatedCodes(mUserInfo.getUserToken(), phone, "BindMobile");
		} else if (Brasaria_Statics.IsNull(code)) {
			ShowToast(Brasaria_GetResId.GetString(mContext, "brasaria_binging_verify_null"));
		} else {
			// 绑定账号进入时本页的userinfo不带密码,密码取当前用户的
			mNet.BingMobile(mUserInfo.getUserToken(), phone, code,
					Brasaria_Entry_Model.getInstance().userInfo.getUserPwd());
		}
	}
}
