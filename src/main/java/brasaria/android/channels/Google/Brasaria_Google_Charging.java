/*
 * Connects the app's payment layer to Google Play in-app billing through IabHelper, then sends
 * each purchase to a billing server for verification. Init reads the app's public key from
 * manifest meta-data, starts billing setup and consumes any purchases still owned, while Pay
 * launches the purchase flow whose result comes back through onActivityResultBrasariaPay. Each
 * successfully consumed purchase goes through server_check, which encrypts the purchase fields and
 * posts them on an ExecuteTask; Result then reports success or failure and stores purchases that
 * got no clear answer. Runnable_paydata resends stored records every ten seconds, is paused while
 * a request is in flight and is restarted when it returns.
 */
package brasaria.android.channels.Google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.AsyncTask;

import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.android.trivialdrivesample.util.IabResult;
import com.example.android.trivialdrivesample.util.Inventory;
import com.example.android.trivialdrivesample.util.Purchase;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.channels.Brasaria_Base_Charging;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Loading;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.secret.DK_CreateMD5;
import brasaria.tools.android.secret.DK_CreateSecret;

/***
 * google play  支付
 * 
 * 
 */
public class Brasaria_Google_Charging extends Brasaria_Base_Charging {

	// 订单通知地址
	private String SYNOK_URL;
	// 支付对象
	private IabHelper mHelper;
	// 请求返回
	private static final int RC_REQUEST = 10001;
	private static final String TAG = "Google == > ";
	// 应用 publick
	private String base64EncodedPublicKey = null;
	// 商品ID
	private String SKU;
	// 保存用于支付补单
	private Brasaria_Google_SaveResult SaveResult = null;
	// 是否支持 google 支付
	private boolean ISGooglePlay = true;

	private Activity mActivity;

	private Context mContext;

	/**
	 * Meta-data key read in Init; if the value is missing, Init reports failure and billing is
	 * never set up.
	 */
	private final static String App_KEY = "EncodedPublicKey";

	/**
	 * Appended to the billing URL from netInitData for both first-time checks and retries.
	 */
	private final static String App_Url = "/palmBilling/googlePlayPay/query.do?";

	private Runnable_paydata mRunnable_paydata;

	/**
	 * Must run before Pay or onActivityResultBrasariaPay, since both use the mHelper created here.
	 */
	@Override
	public void Init() {

		Logs.i("info", TAG + "Init  start.");
		mContext = Brasaria_Entry_Model.mActivity;
		mActivity = Brasaria_Entry_Model.mActivity;
		// 获取publick
		ApplicationInfo Info = null;
		try {
			Info = mContext.getPackageManager().getApplicationInfo(
					mContext.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		base64EncodedPublicKey = Info.metaData.getString(App_KEY);
		Logs.i("info", TAG + "base64EncodedPublicKey = "
				+ base64EncodedPublicKey);
		// A missing key ends Init here, so mHelper stays null and the retry thread is not started.
		if (Brasaria_Statics.IsNull(base64EncodedPublicKey)) {
			Brasaria_Statics.mCallBackListener.Brasaria_InitFail(0);
			return;
		}
		mHelper = new IabHelper(mActivity, base64EncodedPublicKey);
		mHelper.enableDebugLogging(Logs.isShowLog);

		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {

				Logs.i("info", TAG + "初始化 检测是否可以支付");
				if (!result.isSuccess()) {
					Logs.i("info",
							TAG + "Problem setting up in-app billing: "
									+ result);
					// Only records the failure; Pay reads this flag and rejects payments with code
					// 100.
					ISGooglePlay = false;
					return;
				}

				Logs.i("info", TAG + "Setup successful. Querying inventory.");

				mHelper
						.queryInventoryAsync(mGotInventoryListener);

			}
		});
		// Success is reported as soon as setup is started, without waiting for the setup callback.
		Brasaria_Statics.mCallBackListener.Brasaria_InitSuccess();

		// The thread's first pass runs at once and stops the loop if nothing is stored.
		mRunnable_paydata = new Runnable_paydata();
		mRunnable_paydata.start();
		Logs.i("info", TAG + "Init  end.");
	}

	/**
	 * Each purchase still owned when the inventory loads is consumed and then verified with flag
	 * "0", so no payment callback fires for it.
	 */
	private IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result,
				Inventory inven) {

			Logs.i("info", TAG + "Query inventory finished.");

			if (result.isFailure()) {
				Logs.i("info", TAG + "Failed to query inventory: " + result);
				return;
			} else {
				// 判断是否有未消费的，消费后重新发送验证
				if (inven.getAllPurchases().size() > 0) {

					Logs.i("info",
							TAG
									+ "Query inventory finished. inventory.getAllPurchases()).size() = "
									+ inven.getAllPurchases().size());

					Purchase purchase = null;
					for (int i = 0; i < inven.getAllPurchases().size(); i++) {
						purchase = inven.getAllPurchases().get(i);

						Purchase subscription = inven.getPurchase(purchase
								.getSku());

						mHelper.consumeAsync(subscription,
								mConsumeFinishedListener_budan);

					}
				}

				Logs.i("info", TAG + "Query inventory was successful.");
			}

		}
	};

	private IabHelper.OnConsumeFinishedListener mConsumeFinishedListener_budan = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {

			Logs.i("info", TAG
					+ "mConsumeFinishedListener_budan Consumption finished. Purchase: "
					+ purchase + ", result: " + result);

			if (result.isSuccess()) {
				Logs.i("info", TAG
						+ "mConsumeFinishedListener_budan  Consumption successful. Provisioning.");

				// Flag "0" marks startup recovery: Result fires no callback for it and does not
				// store it when the server gives no answer.
				server_check(result, purchase, "0");

			} else {
				Logs.i("info", TAG
						+ "mConsumeFinishedListener_budan Error while consuming: "
						+ result);
			}
		}
	};

	/**
	 * Gets the outcome of launchPurchaseFlow after onActivityResultBrasariaPay forwards the
	 * activity result; a failed purchase reports code 102.
	 */
	private IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

			Logs.i("info", TAG + "Purchase finished: " + result
					+ ", purchase: " + purchase);

			if (result.isFailure()) {

				Logs.i("info", TAG + "mPurchaseFinishedListener: 失败了 ");
				Brasaria_Statics.PaymentFail(102);
				return;
			} else {

				Logs.i("info", TAG + "mPurchaseFinishedListener++++++++ ");
				// The item is consumed before server verification, which follows in
				// mConsumeFinishedListener.
				mHelper.consumeAsync(purchase, mConsumeFinishedListener);

			}

		}
	};

	private IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {

			Logs.i("info", TAG + "Consumption finished. Purchase: "
					+ purchase + ", result: " + result);

			if (result.isSuccess()) {
				Logs.i("info", TAG + "Consumption successful. Provisioning.");
				// Flag "1" marks a live purchase: Result fires PaymentSuccess or PaymentFail(102)
				// for it and stores it if the server gives no answer.
				server_check(result, purchase, "1");

			} else {

				Logs.i("info", TAG + "Error while consuming: " + result);
				Brasaria_Statics.PaymentFail(102);
			}

		}
	};

	/**
	 * 将购买信息提交服务器验证
	 * 
	 * @param result
	 * @param purchase
	 * @param flag
	 */
	private void server_check(IabResult result, Purchase purchase, String flag) {
		// Without a billing URL nothing is sent or stored, so the purchase is neither verified nor
		// queued for retry.
		if (Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().netInitData.getBilling_Url())) {
			return;
		}
			// For payload A1, order X9, state 0 and SKU coin, this is the MD5 of
			// "A1|X9|0|coin|null".
			String Sign = DK_CreateMD5.Create_MD5(purchase
					.getDeveloperPayload()
					+ "|"
					+ purchase.getOrderId()
					+ "|"
					+ purchase.getPurchaseState()
					+ "|"
					+ purchase.getSku()
					+ "|null");

			SYNOK_URL = Brasaria_Entry_Model.getInstance().netInitData.getBilling_Url() + App_Url;

			// Holds the same fields as the request so Result can store it for the retry thread;
			// price is always sent empty.
			SaveResult = new Brasaria_Google_SaveResult();
			SaveResult.setGoodid(purchase.getSku());
			SaveResult.setOther_ssid(purchase.getOrderId());
			SaveResult.setPurchase_Info(purchase.getOriginalJson());
			SaveResult.setPurchase_sign(purchase.getSignature());
			SaveResult.setResult(Integer.toString(purchase.getPurchaseState()));
			SaveResult.setSign(Sign);
			SaveResult.setssid(purchase.getDeveloperPayload());
			SaveResult.setSynok_url(SYNOK_URL);
			SaveResult.setPrice("");

			// 数据进行加密
			JSONObject data = new JSONObject();
			try {
				data.put("ssid", purchase.getDeveloperPayload());
				data.put("result", purchase.getPurchaseState());
				data.put("other_ssid", purchase.getOrderId());
				data.put("goodid", purchase.getSku());
				data.put("sign", Sign);
				data.put("purchase_Info", purchase.getOriginalJson());
				data.put("purchase_sign", purchase.getSignature());
				data.put("price", "");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The JSON is DES-encrypted with SecretKey and sent as jsonStr, with SecretDK as dk.
			String key = DK_CreateSecret.EncryptByDESFromStringKey(
					data.toString(), Brasaria_Statics.SecretKey);
			// The three parameters are URL, form body and flag, read by position in
			// doInBackground.
			mTask = new ExecuteTask();
			mTask.execute(SYNOK_URL, "jsonStr=" + key + "&dk="
					+ Brasaria_Statics.SecretDK, flag);
	}

	/**
	 * Every path returns true; failures reach the caller only through PaymentFail(100). SKU must
	 * have been set by Analysis_ChargrInfo, and the order id passed as developer payload comes
	 * back in server_check as ssid.
	 */
	@Override
	public boolean Pay() {
		Logs.i("info", TAG + "Pay start");
		if (!ISGooglePlay) {
			Logs.i("info", "Base_Charging机器不支持 google 支付");

			Brasaria_Statics.PaymentFail(100);
			return true;
		}

		if (!mHelper.subscriptionsSupported()) {
			Logs.i("info", "Base_Charging您的设备不支持 google 支付");
			Brasaria_Statics.PaymentFail(100);
			return true;
		}
		if (Brasaria_Entry_Model.getInstance().mChargeInfo == null) {
			Logs.i("info", "Base_ChargingPAY 道具ID 错误");
			Brasaria_Statics.PaymentFail(100);
			return true;
		}
		Brasaria_Loading.show_Loading(
				Brasaria_Entry_Model.mActivity,
				Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
						"brasaria_tip_paying"), false);
		Logs.i("info", TAG + "Pay start  mHelper = " + mHelper);
		mHelper.launchPurchaseFlow(mActivity, SKU, RC_REQUEST,
				mPurchaseFinishedListener, Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId());

		// 直接判定为开始进行支付，不验证是否成功
		return true;
	}

	@Override
	public boolean Login() {
		return false;
	}

	/**
	 * Pay and onActivityResultBrasariaPay must not be called after this, since both use mHelper.
	 */
	@Override
	public void Destroyed() {
		{
			if (mHelper != null)
				mHelper.dispose();
			mHelper = null;
		}

	}

	@Override
	public boolean Exit() {
		return false;
	}

	@Override
	public void SwitchAccount() {

	}

	@Override
	public void Goto_UserCenter() {

	}

	@Override
	public void logout() {

	}

	/**
	 * Stores google_product_id as the SKU for the next Pay; if the key is missing, SKU is left
	 * unchanged and false is returned.
	 */
	@Override
	public boolean Analysis_ChargrInfo(JSONObject data) {
		Logs.i("info", "Analysis_ChargrInfo  data = " + data);
		try {
			SKU = data.getString("google_product_id");
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public String GetEnableInterface() {
		return Brasaria_Statics.GetEnableInterface(true, false, false);
	}

	@Override
	public boolean Action_Pause() {
		return false;
	}

	@Override
	public void ShowFloatFrame() {

	}

	@Override
	public void CloseFloatFrame() {

	}

	@Override
	public void onStart() {
		
	}

	@Override
	public void onResume() {
		
	}

	@Override
	public void onPause() {
		
	}

	@Override
	public void onStop() {
		
	}

	@Override
	public void onRestart() {
		
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		
	}

	/**
	 * The host activity must forward its results here, or the purchase flow never reaches
	 * mPurchaseFinishedListener.
	 */
	@Override
	public void onActivityResultBrasariaPay(int requestCode, int resultCode,
			Intent data) {
		Logs.i("info",
				TAG + "onActivityResult(" + requestCode + "," + resultCode
						+ "," + data);
		if (mHelper.handleActivityResult(requestCode, resultCode, data)) {
			Logs.i("info", TAG + "onActivityResult handled by IABUtil.");
		}

	}

	// //////////////////////////////////////////////////////////////////////////////////

	private ExecuteTask mTask;

	/**
	 * Runs the network call on a background thread and hands the reply to Result on the UI thread,
	 * unless the task was cancelled.
	 */
	private class ExecuteTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {

			return GetData(params[0], params[1], params[2]);

		}

		@Override
		protected void onCancelled() {
		}

		@Override
		protected void onPostExecute(String result) {
			if (!isCancelled()) {
				Result(result);
			}
		}

	}

	// 请求服务器验证订单
	private String GetData(String url, String data, String flag) {
		// Pauses the retry loop while this request runs; Result restarts it.
		mRunnable_paydata.stop();
		JSONObject mapres = new JSONObject();
		String res = null;
		try {

			Brasaria_Go_Http go_http = new Brasaria_Go_Http(mContext);
			res = go_http.Get_HttpString(url, data, false, true, null, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			mapres.put("flag", flag);

			// A null response becomes an empty string, which is not a JSON object, so Result's
			// getJSONObject fails and data stays null; a non-JSON response throws here, "res" is
			// left out, and the effect is the same.
			mapres.put("res", res == null ? "" : new JSONObject(res));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mapres.toString();
	}

	/**
	 * The flag is "1" for a live purchase, "0" for startup recovery, or an order id for a retried
	 * stored record, and each branch below acts on that.
	 */
	private void Result(String json) {
		Logs.i("info", " Result json =  " + json);
		String flag = "0";
		JSONObject data = null;
		try {
			JSONObject mapres = new JSONObject(json);
			flag = mapres.getString("flag");

			data = mapres.getJSONObject("res");

		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		// A new thread is created only if stop cleared mThread; otherwise the running loop is just
		// re-enabled.
		mRunnable_paydata.start();

		Logs.i("info", "Result  data = " + data);

		if (data == null) {
			// 支付没通知服务器
			if (flag.equals("1")) {
				Brasaria_Statics.PaymentFail(102);
				if (SaveResult != null)
					Brasaria_Google_SaveResult.save(mContext, SaveResult);
			}
		} else {
			String result = null;
			try {
				result = data.getString("result");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			if (result != null && result.equals("OK")) {
				// Cleared so later unanswered responses do not store this purchase again.
				SaveResult = null;
				if (flag.equals("1")) {
					Brasaria_Statics.PaymentSuccess();
				} else if (flag.equals("0")) {

				} else {
					// For a retried record the flag is its order id, which is the key to delete it
					// by.
					Brasaria_Google_SaveResult.delete(mContext, flag);
				}

			} else if (result != null && result.equals("fail")) {
				// 服务器验证失败
				if (flag.equals("1")) {
					Brasaria_Statics.PaymentFail(102);
				} else if (flag.equals("0")) {

				} else {
					Brasaria_Google_SaveResult.delete(mContext, flag);
				}

			} else {
				// 验证失败
				if (flag.equals("1")) {
					Brasaria_Statics.PaymentFail(102);
				} else if (flag.equals("0")) {

				} else {

				}
				// Any other answer keeps the purchase queued for the retry thread.
				if (SaveResult != null)
					Brasaria_Google_SaveResult.save(mContext, SaveResult);
			}
		}
	}

	/****
	 * 补单
	 * 
	 * 
	 */
	class Runnable_paydata implements Runnable {

		/**
		 * Volatile because start and stop run on other threads; clearing or replacing it ends the
		 * loop after its current sleep.
		 */
		private volatile Thread mThread = null;

		/**
		 * Checked by net_run, so after stop a pass that is already running sends nothing.
		 */
		private boolean run = false;

		public Runnable_paydata() {

		}

		public void run() {
			Logs.i("info", TAG + "Runnable_paydata run = " + run);

			// 线程被 stop 置空或被新线程替换后退出
			while (mThread == Thread.currentThread()) {

				try {
					net_run();
					// Ten seconds between passes; the first pass runs right away.
					Thread.sleep(10 * 1000);
				} catch (InterruptedException e) {
					// An interrupt is ignored; the loop keeps going while mThread still matches.
					e.printStackTrace();
				}
			}
		}

		public void start() {
			Logs.i("info", TAG + "Runnable_paydata start");
			run = true;

			// If a thread already exists, start only sets run again.
			if (mThread == null) {
				mThread = new Thread(this);
				mThread.start();
			}
		}

		public void stop() {
			Logs.i("info", TAG + "stop");
			run = false;

			mThread = null;
		}

		/****
		 * 网络补单信息
		 */
		private void net_run() {
			if (run) {
				if (Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().netInitData.getBilling_Url()))
					return;
				SYNOK_URL = Brasaria_Entry_Model.getInstance().netInitData.getBilling_Url() + App_Url;
				// This local variable shadows the field of the same name; the field is not touched
				// here.
				Brasaria_Google_SaveResult SaveResult = Brasaria_Google_SaveResult.getSaveResult(mActivity);
				if (SaveResult != null) {
					JSONObject data = new JSONObject();
					try {
						data.put("ssid", SaveResult.getssid());
						data.put("result", SaveResult.getResult());
						data.put("other_ssid", SaveResult.getOther_ssid());
						data.put("goodid", SaveResult.getGoodid());
						data.put("sign", SaveResult.getSign());
						data.put("purchase_Info", SaveResult.getPurchase_Info());
						data.put("purchase_sign", SaveResult.getPurchase_sign());
						data.put("price", SaveResult.getPrice());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					String key = DK_CreateSecret.EncryptByDESFromStringKey(
							data.toString(), Brasaria_Statics.SecretKey);

					mTask = new ExecuteTask();
					// The order id is passed as the flag, so Result deletes this record when the
					// server answers OK or fail.
					mTask.execute(SYNOK_URL,
							"jsonStr=" + key + "&dk="
									+ Brasaria_Statics.SecretDK,
							SaveResult.getOther_ssid());

				} else {
					// With nothing stored the loop ends until Result starts it again.
					mRunnable_paydata.stop();
				}

			}
		}

	}

}
