/*
 * Sends account requests to the user server and reports each result to one Login_Net_callback.
 * Every public method calls Request with a flag and an endpoint name. Request builds a JSON body
 * from key/value pairs and starts a NetTask, which sends it DES-encrypted in the background and
 * then parses the reply. The flag is echoed back so one callback can tell requests apart.
 */
package brasaria.android.account;

import android.app.Activity;
import android.os.AsyncTask;
import android.provider.Settings;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.secret.DK_CreateSecret;

/**
 * 账号相关的网络请求(登录、注册、绑定等)，结果在UI线程回调
 * 
 */
public class Brasaria_LoginAuthority_Net {

	/**
	 * LoginSuccess is called only when the reply's status is "0" and its reset is "1000"; every
	 * other outcome calls LoginFail.
	 */
	public interface Login_Net_callback {
		public void LoginSuccess(int flag, String token, JSONObject reply);

		public void LoginFail(int flag, int code, String msg);
	}

	private Activity mActivity;
	private Login_Net_callback mCallback;

	public Brasaria_LoginAuthority_Net(Activity activity, Login_Net_callback callback) {
		mActivity = activity;
		mCallback = callback;
	}

	/** 登录 */
	public void Login(String userName, String userPwd) {
		Request(0, "login", "userName", userName, "userPwd", userPwd);
	}

	/** 注册 */
	public void Regist(String userName, String userPwd) {
		Request(9, "regist", "userName", userName, "userPwd", userPwd);
	}

	/** 快速注册(游客) */
	public void RegistQuick(String userName) {
		// The userName given is sent with the device's ANDROID_ID; the login page passes an empty
		// name.
		Request(10, "registQuick", "userName", userName, "deviceId", getDeviceId());
	}

	/** 修改密码 */
	public void ChangePassword(String token, String userId, String newPwd) {
		Request(100, "changePwd", "tokenId", token, "userId", userId, "newPwd", newPwd);
	}

	/** 绑定邮箱 */
	public void BingEmail(String token, String userId, String email, String userPwd) {
		Request(101, "bindEmail", "tokenId", token, "userId", userId, "email", email, "userPwd", userPwd);
	}

	/** 游客绑定账号 */
	public void BindAccount(String token, String userName, String userPwd) {
		Request(102, "bindAccount", "tokenId", token, "userName", userName, "userPwd", userPwd);
	}

	/** 获取验证码 */
	public void GetValidatedCodes(String token, String mobile, String codeType) {
		Request(103, "getCode", "tokenId", token, "mobile", mobile, "codeType", codeType);
	}

	/** 绑定手机 */
	public void BingMobile(String token, String mobile, String code, String userPwd) {
		Request(104, "bindMobile", "tokenId", token, "mobile", mobile, "code", code, "userPwd", userPwd);
	}

	/** 解除绑定手机 */
	public void RidMobile(String token, String userPwd, String code) {
		Request(105, "ridMobile", "tokenId", token, "userPwd", userPwd, "code", code);
	}

	/** 更改绑定手机 */
	public void ChangeBingMobile(String token, String userPwd, String code, String mobile) {
		Request(106, "changeBindMobile", "tokenId", token, "userPwd", userPwd, "code", code, "mobile", mobile);
	}

	/** 找回密码 */
	public void FindPwd(String token, String userName) {
		Request(107, "findPwd", "tokenId", token, "userName", userName);
	}

	/** 获取本设备的游客账号 */
	public void GetUserName() {
		Request(108, "getUserName", "deviceId", getDeviceId());
	}

	/**
	 * Settings.Secure.ANDROID_ID for this device, sent by RegistQuick and GetUserName.
	 */
	private String getDeviceId() {
		return Settings.Secure.getString(mActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * 组json(null 发为 ""),加密后在后台请求 User_url/sdk/<name>.do
	 * 
	 * @param keyValues key1, value1, key2, value2 ...
	 */
	private void Request(int flag, String name, String... keyValues) {
		JSONObject json = new JSONObject();
		try {
			// keyValues must have even length, alternating key then value; for example ("tokenId",
			// "t", "mobile", null) becomes {"tokenId":"t","mobile":""}.
			for (int i = 0; i < keyValues.length; i += 2) {
				json.put(keyValues[i], keyValues[i + 1] == null ? "" : keyValues[i + 1]);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The base URL is read from netInitData, which Brasaria_Entry's init task fills from the
		// init reply; the name "login" gives <User_url>/sdk/login.do.
		String url = Brasaria_Entry_Model.getInstance().netInitData.getUser_url() + "/sdk/" + name + ".do";
		Logs.i("info", "Request " + url + " flag = " + flag);
		new NetTask(flag, url, json.toString()).execute();
	}

	/**
	 * Holds one request's flag, URL and JSON so the result can be matched to its flag.
	 */
	private class NetTask extends AsyncTask<Void, Void, String> {
		private int mFlag;
		private String mUrl;
		private String mJson;

		NetTask(int flag, String url, String json) {
			mFlag = flag;
			mUrl = url;
			mJson = json;
		}

		@Override
		protected String doInBackground(Void... params) {
			// The body is form-encoded: the JSON encrypted with Brasaria_Statics.SecretKey under
			// jsonStr, plus Brasaria_Statics.SecretDK under dk.
			String body = "jsonStr=" + DK_CreateSecret.EncryptByDESFromStringKey(mJson, Brasaria_Statics.SecretKey)
					+ "&dk=" + Brasaria_Statics.SecretDK;
			return new Brasaria_Go_Http(mActivity).Get_HttpString(mUrl, body, false, true, null, 0);
		}

		@Override
		protected void onPostExecute(String result) {
			Logs.i("info", "flag = " + mFlag + " result = " + result);
			JSONObject reply = null;
			try {
				if (result != null) {
					reply = new JSONObject(result);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// A null result, or one that is not JSON, fails with code -1 and the
			// brasaria_http_error_io string.
			if (reply == null) {
				mCallback.LoginFail(mFlag, -1, Brasaria_GetResId.GetString(mActivity, "brasaria_http_error_io"));
				return;
			}
			String reset = reply.optString("reset");
			// Success needs both values; a reply with status "0" and reset "1002" fails with code
			// 1002 and the reply's msg.
			if ("0".equals(reply.optString("status")) && "1000".equals(reset)) {
				mCallback.LoginSuccess(mFlag, reply.optString("tokenId"), reply);
			} else {
				mCallback.LoginFail(mFlag, Integer.parseInt(reset), reply.optString("msg"));
			}
		}
	}
}
