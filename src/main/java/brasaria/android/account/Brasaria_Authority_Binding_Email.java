/*
 * Email-binding page: unlike the phone page, it takes no user and binds the email to the model's
 * current user, sending that user's token, id and stored password. Skip reports flag 3 at once. A
 * bind goes out only after the address is non-empty and passes Brasaria_Statics.isEmail, and any
 * successful reply reports flag 1, with the type set by setType, to BindingEmail_callback.
 * Failures are shown as toasts and leave the page open.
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
 * 邮箱绑定页(账号弹框viewPager的第四页),绑定当前用户
 * 
 */
public class Brasaria_Authority_Binding_Email extends LinearLayout implements View.OnClickListener {

	/** flag 1 绑定成功, 3 跳过; type 为进入此页的入口 */
	public interface BindingEmail_callback {
		public void callback(int flag, int type);
	}

	private Context mContext;
	private BindingEmail_callback mCallback;
	private EditText mEmail;
	private View mBind, mSkip;
	/**
	 * Entry type echoed back in every callback; it stays 0 until setType is called.
	 */
	private int mType;

	private Brasaria_LoginAuthority_Net.Login_Net_callback mNet_callback = new Brasaria_LoginAuthority_Net.Login_Net_callback() {
		@Override
		public void LoginSuccess(int flag, String token, JSONObject reply) {
			mCallback.callback(1, mType);
		}

		@Override
		public void LoginFail(int flag, int code, String msg) {
			ShowToast(msg);
		}
	};
	private Brasaria_LoginAuthority_Net mNet;

	public Brasaria_Authority_Binding_Email(Context context, BindingEmail_callback callback) {
		super(context);
		mContext = context;
		mCallback = callback;
		mNet = new Brasaria_LoginAuthority_Net(Brasaria_Entry_Model.mActivity, mNet_callback);
		LayoutInflater.from(context).inflate(Brasaria_GetResId.GetId(context, "brasaria_binding_email_dialog", "layout"), this);
		mEmail = (EditText) findViewById(Brasaria_GetResId.GetId(context, "brasaria_bind_email_editText", "id"));
		mBind = findViewById(Brasaria_GetResId.GetId(context, "brasaria_binding_btn", "id"));
		mSkip = findViewById(Brasaria_GetResId.GetId(context, "brasaria_binding_skip_btn", "id"));
		mBind.setOnClickListener(this);
		mSkip.setOnClickListener(this);
	}

	public void setType(int type) {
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
		// Trimmed first, so an address of only spaces counts as empty.
		String email = mEmail.getText().toString().trim();
		if (Brasaria_Statics.IsNull(email)) {
			ShowToast(Brasaria_GetResId.GetString(mContext, "brasaria_binging_email_null"));
		} else if (!Brasaria_Statics.isEmail(email)) {
			ShowToast(Brasaria_GetResId.GetString(mContext, "brasaria_binging_email_error"));
		} else {
			// Read at click time, so whichever user is current when bind is pressed is the one
			// bound.
			Brasaria_UserInfo user = Brasaria_Entry_Model.getInstance().userInfo;
			mNet.BingEmail(user.getUserToken(), user.getUserID(), email, user.getUserPwd());
		}
	}
}
