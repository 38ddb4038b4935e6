/*
 * Game-facing entry to the SDK. getInstance records the current activity on Brasaria_Entry_Model,
 * which the other calls use, so call it before them. Init stores the listener, sends the encrypted
 * app data to the URL in the manifest and, on a readable reply, fills netInitData and starts the
 * channel layer. Login, logout and user center pass on to Brasaria_Authority; pay, role info and
 * exit build the model's data and hand off to Brasaria_Channels_Manage.
 */
package brasaria.android.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.account.Brasaria_Authority;
import brasaria.android.callback.Brasaria_CallBackListener;
import brasaria.android.callback.Brasaria_PaymentCallBack;
import brasaria.android.channels.Brasaria_Channels_Manage;
import brasaria.android.info.Brasaria_ChargeInfo;
import brasaria.android.info.Brasaria_GameInfo;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.secret.DK_CreateSecret;

/**
 * SDK 入口：初始化、登录、登出、支付、角色信息、用户中心、退出
 */
public class Brasaria_Entry {

	/** 初始化地址（manifest meta-data） */
	private static final String Init_Url_Key = "Brasaria_InitUrl";
	/** Code handed to Brasaria_OrderSuccess. */
	private static final int Order_Success = 0;
	/** PaymentFail code when the channel refuses the charge info. */
	private static final int Pay_ChargeInfo_Error = 101;

	/**
	 * Single instance created on the first getInstance call; the constructor is private.
	 */
	private static Brasaria_Entry mEntry = null;

	private Brasaria_Entry() {
	}

	/**
	 * Every call sets the activity the SDK works with.
	 */
	public static Brasaria_Entry getInstance(Activity activity) {
		Brasaria_Entry_Model.mActivity = activity;
		if (mEntry == null) {
			mEntry = new Brasaria_Entry();
		}
		return mEntry;
	}

	/**
	 * 初始化：请求初始化地址，成功后加载渠道（渠道回调 InitSuccess/InitFail）
	 */
	public void Brasaria_Init(String appId, String version, String channel, Brasaria_CallBackListener listener) {
		Brasaria_Statics.mCallBackListener = listener;
		String url = null;
		try {
			// Reads the init URL from the application meta-data; if the package lookup fails, the
			// URL stays null and the request still starts.
			url = Brasaria_Entry_Model.mActivity.getPackageManager().getApplicationInfo(
					Brasaria_Entry_Model.mActivity.getPackageName(), PackageManager.GET_META_DATA).metaData
					.getString(Init_Url_Key);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		JSONObject data = new JSONObject();
		try {
			data.put("appId", appId);
			data.put("version", version);
			data.put("channel", channel);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Logs.i("info", "Brasaria_Init url = " + url + ", data = " + data);
		// Same body form as the account requests: jsonStr with the DES-encrypted JSON and dk with
		// Brasaria_Statics.SecretDK.
		new InitTask().execute(url, "jsonStr=" + DK_CreateSecret.EncryptByDESFromStringKey(data.toString(), Brasaria_Statics.SecretKey)
				+ "&dk=" + Brasaria_Statics.SecretDK);
	}

	private class InitTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			return new Brasaria_Go_Http(Brasaria_Entry_Model.mActivity).Get_HttpString(params[0], params[1], false, true, null, 0);
		}

		@Override
		protected void onPostExecute(String result) {
			Logs.i("info", "Brasaria_Init result = " + result);
			// praseToBaseInfo must accept the reply; the email switch from it sets the binding
			// mode before the channels are initialised.
			if (result != null && Brasaria_Entry_Model.getInstance().netInitData.praseToBaseInfo(result)) {
				Brasaria_Statics.Brasaria_Authority_BindingMode = Brasaria_Entry_Model.getInstance().netInitData.getEmailSwitch();
				Brasaria_Channels_Manage.getInstance().init();
			} else {
				// A refusal passes on its reset code; no reply or an unreadable one is -1.
				int code = -1;
				try {
					// A reply {"reset":"2001"} that praseToBaseInfo rejects reports 2001; a
					// missing reset field makes getString throw, leaving -1.
					code = Integer.parseInt(new JSONObject(result).getString("reset"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				Brasaria_Statics.mCallBackListener.Brasaria_InitFail(code);
			}
		}
	}

	/**
	 * 登录
	 */
	public void Brasaria_Login() {
		Brasaria_Authority.Login(Brasaria_Entry_Model.mActivity);
	}

	/**
	 * 登出
	 */
	public void Brasaria_Logout() {
		// Logs out of the account layer first, then the channel.
		Brasaria_Authority.logout();
		Brasaria_Channels_Manage.getInstance().logout();
	}

	/**
	 * 用户中心
	 */
	public void Brasaria_GoCenter() {
		Brasaria_Authority.UserCenter(Brasaria_Entry_Model.mActivity);
	}

	/**
	 * 支付：生成订单（用户 id + 时间），交给渠道解析并支付
	 */
	public void Brasaria_Pay(String itemId, String price, String priceType, String itemName, String count,
			String itemDesc, String notifyUrl, String propsName, String diamondsCount, String extra,
			Brasaria_PaymentCallBack callback) {
		// The callback is stored on Brasaria_Statics before anything else happens.
		Brasaria_Statics.mPaymentCallBack = callback;
		// String concatenation, not addition: user id "42" at 1234567 ms gives the order id
		// "421234567".
		String orderId = Brasaria_Entry_Model.getInstance().userInfo.getUserID() + System.currentTimeMillis();
		Brasaria_Entry_Model.getInstance().mChargeInfo = new Brasaria_ChargeInfo(orderId, itemId, price, priceType,
				itemName, count, itemDesc, notifyUrl, propsName, diamondsCount, extra);
		Logs.i("info", "Brasaria_Pay orderId = " + orderId + ", itemId = " + itemId);
		// The game hears OrderSuccess with code 0 and the current user token before the channel
		// starts paying, and even if the channel then rejects the charge.
		callback.Brasaria_OrderSuccess(Order_Success, orderId, Brasaria_Entry_Model.getInstance().userInfo.getUserToken());
		JSONObject charge = new JSONObject();
		try {
			// The channel is given only the item id under one key; the other order fields stay on
			// the model's mChargeInfo.
			charge.put("google_product_id", itemId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (Brasaria_Channels_Manage.getInstance().Analysis_ChargrInfo(charge)) {
			Brasaria_Channels_Manage.getInstance().Pay();
		} else {
			// A charge the channel cannot read ends as PaymentFail with code 101.
			Brasaria_Statics.PaymentFail(Pay_ChargeInfo_Error);
		}
	}

	/**
	 * 角色信息
	 */
	public void Brasaria_SetGameInfo(int type, String serverName, String serverId, String roleName, String roleId,
			String roleLevel, String vipLevel) {
		Brasaria_Entry_Model.getInstance().mGameInfo = new Brasaria_GameInfo(type, serverName, serverId, roleName,
				roleId, roleLevel, vipLevel);
		// Only the type, server id, role name and role id go to the channel; the server name and
		// the two levels stay on the model.
		Brasaria_Channels_Manage.getInstance().SendRoleInfo(type, serverId, roleName, roleId);
	}

	/**
	 * 退出游戏：渠道不处理时，弹框确认或直接退出
	 */
	public void Brasaria_ExitGame(boolean showDialog) {
		// Exit returning true means the channel handles leaving, so the game's listener is not
		// called from here.
		if (Brasaria_Channels_Manage.getInstance().Exit()) {
			return;
		}
		if (!showDialog) {
			Brasaria_Statics.mCallBackListener.Brasaria_ExitGame();
			return;
		}
		Activity activity = Brasaria_Entry_Model.mActivity;
		new AlertDialog.Builder(activity)
				.setTitle(Brasaria_GetResId.GetString(activity, "brasaria_exit_title"))
				.setMessage(Brasaria_GetResId.GetString(activity, "brasaria_exit_msg"))
				.setPositiveButton(Brasaria_GetResId.GetString(activity, "brasaria_dialog_confirm"),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								Brasaria_Statics.mCallBackListener.Brasaria_ExitGame();
							}
						})
				.setNegativeButton(Brasaria_GetResId.GetString(activity, "brasaria_dialog_cancel"),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// Cancel only closes the dialog; the listener hears nothing.
								dialog.dismiss();
							}
						})
				.create().show();
	}
}
