// Stand-in for Google Play in-app billing: a store that refuses to charge unless a test calls
// setStorePays(true); listeners are called at once, on the caller's thread.
package com.example.android.trivialdrivesample.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class IabHelper {

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	private static final String TAG = "IabHelper";
	// 商店里未消费的购买
	private static final List<Purchase> sOwned = new ArrayList<Purchase>();
	private static boolean sStorePays = false;
	private static int sOrderNum = 0;

	private final Context mContext;

	public IabHelper(Context ctx, String base64PublicKey) {
		mContext = ctx;
	}

	public static void setStorePays(boolean pays) {
		sStorePays = pays;
	}

	/**
	 * Ignores its argument, unlike the library's helper, which toggles debug logging.
	 */
	public void enableDebugLogging(boolean enable) {
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		listener.onIabSetupFinished(new IabResult(0, "Setup successful."));
	}

	/**
	 * Fixed here; the library's helper asks the device's Play Store.
	 */
	public boolean subscriptionsSupported() {
		return true;
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		Inventory inv;
		synchronized (sOwned) {
			inv = new Inventory(sOwned);
		}
		listener.onQueryInventoryFinished(new IabResult(0, "Inventory refresh successful."), inv);
	}

	/**
	 * No setup check, unlike the library, which throws IllegalStateException before setup; act and
	 * requestCode are unused.
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		if (!sStorePays) {
			Log.i(TAG, "purchase of " + sku + " refused: the store does not pay");
			listener.onIabPurchaseFinished(new IabResult(6, "Error: the store did not charge"), null);
			return;
		}
		String orderId = "GPA.0000-" + System.currentTimeMillis() + "-" + (++sOrderNum);
		String json = "{\"orderId\":" + JSONObject.quote(orderId)
				+ ",\"packageName\":" + JSONObject.quote(mContext.getPackageName())
				+ ",\"productId\":" + JSONObject.quote(sku)
				+ ",\"purchaseTime\":" + System.currentTimeMillis()
				+ ",\"purchaseState\":0,\"developerPayload\":" + JSONObject.quote(extraData) + "}";
		Purchase purchase = new Purchase(sku, extraData, orderId, json);
		synchronized (sOwned) {
			sOwned.add(purchase);
		}
		Log.i(TAG, "purchased " + sku + " order " + orderId);
		listener.onIabPurchaseFinished(new IabResult(0, "Success"), purchase);
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
		boolean owned;
		synchronized (sOwned) {
			owned = sOwned.remove(purchase);
		}
		listener.onConsumeFinished(purchase, owned ? new IabResult(0, "Successful consume of sku " + purchase.getSku())
				: new IabResult(8, "Error consuming: item not owned"));
	}

	/**
	 * Always false; the library returns true for its own request code.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void dispose() {
	}
}
