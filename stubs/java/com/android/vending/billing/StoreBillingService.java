/*
 * Stand-in for the store's in-app billing service (IInAppBillingService and its purchase screen),
 * which is not part of this build. It answers unpaid: nothing is owned and every purchase flow
 * ends cancelled. Only a test's own call to addOwned or grantNextPurchase gives it a purchase.
 */
package com.android.vending.billing;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreBillingService {
	public static final int RESULT_OK = 0;
	public static final int RESULT_USER_CANCELED = 1;
	public static final int RESULT_ITEM_NOT_OWNED = 8;
	
	// purchase data (JSON) of the owned products
	private static final List<String> owned = new ArrayList<String>();
	private static boolean payNextPurchase;
	private static int orders;
	
	/** For tests: the store reports the product as owned, bought at purchaseTime. */
	public static synchronized void addOwned(String sku, String orderId, long purchaseTime) {
		owned.add(purchaseData(sku, orderId, purchaseTime, ""));
	}
	
	/** For tests: the next purchase flow ends paid, bought now. */
	public static synchronized void grantNextPurchase() {
		payNextPurchase = true;
	}
	
	/** For tests: back to nothing owned and nothing granted. */
	public static synchronized void reset() {
		owned.clear();
		payNextPurchase = false;
	}
	
	public static synchronized List<String> getPurchases() {
		return new ArrayList<String>(owned);
	}
	
	public static synchronized int consumePurchase(String token) {
		try {
			for (String data : owned) {
				if (new JSONObject(data).getString("purchaseToken").equals(token)) {
					owned.remove(data);
					return RESULT_OK;
				}
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return RESULT_ITEM_NOT_OWNED;
	}
	
	/** The purchase screen: the purchase data if the user paid, or null if cancelled. */
	public static synchronized String buy(String sku, String developerPayload) {
		if (!payNextPurchase) {
			return null;
		}
		payNextPurchase = false;
		String data = purchaseData(sku, "order." + (++orders), System.currentTimeMillis(), developerPayload);
		owned.add(data);
		return data;
	}
	
	private static String purchaseData(String sku, String orderId, long purchaseTime, String developerPayload) {
		try {
			return new JSONObject().put("orderId", orderId).put("productId", sku)
					.put("purchaseTime", purchaseTime).put("purchaseState", 0)
					.put("developerPayload", developerPayload)
					.put("purchaseToken", "token." + orderId).toString();
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
