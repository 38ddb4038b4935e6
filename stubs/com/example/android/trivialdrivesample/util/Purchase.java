// Stand-in for Google Play in-app billing: one purchase made in the stand-in store.
package com.example.android.trivialdrivesample.util;

public class Purchase {
	private final String mSku, mDeveloperPayload, mOrderId, mOriginalJson;

	Purchase(String sku, String developerPayload, String orderId, String originalJson) {
		mSku = sku;
		mDeveloperPayload = developerPayload;
		mOrderId = orderId;
		mOriginalJson = originalJson;
	}

	public String getSku() {
		return mSku;
	}

	public String getDeveloperPayload() {
		return mDeveloperPayload;
	}

	public String getOrderId() {
		return mOrderId;
	}

	// 0 = purchased
	public int getPurchaseState() {
		// This is fixed here; the library reads purchaseState from the JSON.
		return 0;
	}

	public String getOriginalJson() {
		return mOriginalJson;
	}

	// the stand-in store signs nothing
	public String getSignature() {
		return "";
	}
}
