// Stand-in for Google Play in-app billing: the purchases not consumed yet.
package com.example.android.trivialdrivesample.util;

import java.util.ArrayList;
import java.util.List;

public class Inventory {
	private final List<Purchase> mPurchases;

	Inventory(List<Purchase> purchases) {
		mPurchases = new ArrayList<Purchase>(purchases);
	}

	public List<Purchase> getAllPurchases() {
		return new ArrayList<Purchase>(mPurchases);
	}

	public Purchase getPurchase(String sku) {
		// The first match wins; the library keeps one purchase per SKU.
		for (Purchase p : mPurchases) {
			if (p.getSku().equals(sku))
				return p;
		}
		return null;
	}
}
