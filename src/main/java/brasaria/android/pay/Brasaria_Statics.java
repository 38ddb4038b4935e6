/*
 * Keeps the SDK's shared static state and reports results to the game. Login and logout results go
 * to mCallBackListener and payment results to mPaymentCallBack, so each must be set before the
 * matching report is made, since none is checked for null. Payment reports also close the loading
 * spinner and read the current order and user token from Brasaria_Entry_Model. Small string checks
 * and a builder for the channel's capability JSON sit beside them.
 */
package brasaria.android.pay;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.callback.Brasaria_AuthorityCallBack;
import brasaria.android.callback.Brasaria_CallBackListener;
import brasaria.android.callback.Brasaria_ImplicitCallBack;
import brasaria.android.callback.Brasaria_PaymentCallBack;
import brasaria.android.view.Brasaria_Loading;
import brasaria.tools.android.logs.Logs;

/**
 * SDK 公共数据与回调
 */
public class Brasaria_Statics {

	/** 游戏的监听（Brasaria_Init） */
	public static Brasaria_CallBackListener mCallBackListener;
	/** 账号操作的回调，各自由 Brasaria_Account_Interface 设置 */
	public static Brasaria_AuthorityCallBack mChangePwdResult;
	public static Brasaria_AuthorityCallBack mBingEmailResult;
	public static Brasaria_AuthorityCallBack mBingAccountResult;
	public static Brasaria_AuthorityCallBack mGetValidatedResult;
	public static Brasaria_AuthorityCallBack mBingMobileResult;
	public static Brasaria_AuthorityCallBack mRidMobileResult;
	public static Brasaria_AuthorityCallBack mChangeBingMobileResult;
	public static Brasaria_AuthorityCallBack mFindPwdResult;
	/** 隐式登录的回调，由 SDK 的调用方设置 */
	public static Brasaria_ImplicitCallBack mImplicitLogon;
	public static Brasaria_ImplicitCallBack mGetSystemUserName;
	/** 当前支付的回调（Brasaria_Pay） */
	public static Brasaria_PaymentCallBack mPaymentCallBack;

	/** SDK 版本号，由渠道信息决定 */
	public static String SDKVER;
	/** hideDialog 关闭登录框时置为 false */
	public static boolean IsExecute = false;
	/** "1" 注册后绑定邮箱，否则绑定手机；初始化时取 emailSwitch */
	public static String Brasaria_Authority_BindingMode;
	/** 本地保存密码的密钥 */
	public static String Brasaria_kkey = "brasaria_user";
	/** 请求加密密钥及其编号（dk） */
	public static String SecretKey = "brasaria";
	public static String SecretDK = "1";

	/** Code handed to the payment callback with a success. */
	private static final int Payment_Success = 0;

	/** null or blank */
	public static boolean IsNull(String str) {
		// Trimming makes whitespace-only input count as empty: " " gives true, while " a " gives
		// false.
		return str == null || str.trim().length() == 0;
	}

	/** digits only, not empty */
	public static boolean isNumeric(String str) {
		// matches needs the whole string to fit and + needs at least one digit, so "" and "12a"
		// give false and "0123" gives true.
		return str != null && str.matches("[0-9]+");
	}

	/** a well-formed address such as "a.b@c.com" */
	public static boolean isEmail(String str) {
		return str != null && str.matches("[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}");
	}

	public static void LoginSuccess(String token, String userInfoJson) {
		Logs.i("info", "LoginSuccess token = " + token);
		mCallBackListener.Brasaria_LoginSuccess(token, userInfoJson);
	}

	public static void LoginFail(int code) {
		Logs.i("info", "LoginFail code = " + code);
		mCallBackListener.Brasaria_LoginFail(code);
	}

	public static void LogoutSuccess() {
		mCallBackListener.Brasaria_LogoutSuccess();
	}

	/**
	 * Closes the paying spinner and reports the current order to the payment callback.
	 */
	public static void PaymentSuccess() {
		Logs.i("info", "PaymentSuccess orderId = " + getOrderId());
		// The spinner is already gone when the game's handler runs.
		Brasaria_Loading.hide_Loading();
		// The code is always Payment_Success; the order id is null when no order was stored.
		mPaymentCallBack.Brasaria_PaymentSuccess(Payment_Success, getOrderId(),
				Brasaria_Entry_Model.getInstance().userInfo.getUserToken());
	}

	public static void PaymentFail(int code) {
		Logs.i("info", "PaymentFail code = " + code);
		Brasaria_Loading.hide_Loading();
		mPaymentCallBack.Brasaria_PaymentFail(code, getOrderId(),
				Brasaria_Entry_Model.getInstance().userInfo.getUserToken());
	}

	private static String getOrderId() {
		// Stays null until an order is stored in mChargeInfo, so a report before any payment sends
		// a null id.
		return Brasaria_Entry_Model.getInstance().mChargeInfo == null ? null
				: Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId();
	}

	/**
	 * Which interfaces the channel serves, e.g. {"pay":true,"login":false,"userCenter":false}.
	 */
	public static String GetEnableInterface(boolean pay, boolean login, boolean userCenter) {
		JSONObject json = new JSONObject();
		try {
			json.put("pay", pay);
			json.put("login", login);
			json.put("userCenter", userCenter);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
}
