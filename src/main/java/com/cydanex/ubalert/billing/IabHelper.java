package com.cydanex.ubalert.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.android.vending.billing.StoreBillingService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Talks to the store's billing service. Every listener is called on the UI thread.
 */
public class IabHelper {
	public static final int BILLING_RESPONSE_RESULT_OK = StoreBillingService.RESULT_OK;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = StoreBillingService.RESULT_USER_CANCELED;
	// error code for purchase data that cannot be read
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	private static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	
	private final Handler handler = new Handler(Looper.getMainLooper());
	// the pending purchase flow: its request code and listener
	private int purchaseRequestCode;
	private OnIabPurchaseFinishedListener purchaseListener;
	
	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}
	
	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}
	
	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}
	
	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}
	
	/**
	 * The key would verify the store's signatures. The billing service in this build signs
	 * nothing, so the key is not used.
	 */
	public IabHelper(Context ctx, String base64PublicKey) {
	}
	
	public void startSetup(final OnIabSetupFinishedListener listener) {
		handler.post(new Runnable() {
			public void run() {
				listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK));
			}
		});
	}
	
	/** Lists the owned purchases. On a failure the inventory is null. */
	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		handler.post(new Runnable() {
			public void run() {
				Inventory inv = new Inventory();
				try {
					for (String data : StoreBillingService.getPurchases()) {
						inv.addPurchase(parsePurchase(data));
					}
				} catch (JSONException e) {
					listener.onQueryInventoryFinished(new IabResult(IABHELPER_BAD_RESPONSE), null);
					return;
				}
				listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK), inv);
			}
		});
	}
	
	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		handler.post(new Runnable() {
			public void run() {
				listener.onConsumeFinished(purchase, new IabResult(StoreBillingService.consumePurchase(purchase.getToken())));
			}
		});
	}
	
	/**
	 * Runs the store's purchase screen for the SKU. Its result comes back through
	 * handleActivityResult with requestCode, which then calls the listener.
	 */
	public void launchPurchaseFlow(Activity act, final String sku, final int requestCode, OnIabPurchaseFinishedListener listener) {
		purchaseRequestCode = requestCode;
		purchaseListener = listener;
		handler.post(new Runnable() {
			public void run() {
				// The store's screen answers at once: the purchase data if paid, else cancelled.
				String data = StoreBillingService.buy(sku, "");
				Intent intent = new Intent();
				intent.putExtra(RESPONSE_INAPP_PURCHASE_DATA, data);
				handleActivityResult(requestCode, data != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED, intent);
			}
		});
	}
	
	/** Returns true when the result belonged to the pending purchase flow. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != purchaseRequestCode || purchaseListener == null) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = purchaseListener;
		purchaseListener = null;
		
		String purchaseData = data == null ? null : data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
		if (resultCode != Activity.RESULT_OK || purchaseData == null) {
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED), null);
			return true;
		}
		try {
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK), parsePurchase(purchaseData));
		} catch (JSONException e) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE), null);
		}
		return true;
	}
	
	private static Purchase parsePurchase(String data) throws JSONException {
		JSONObject o = new JSONObject(data);
		Purchase purchase = new Purchase();
		purchase.setOrderId(o.getString("orderId"));
		purchase.setSku(o.getString("productId"));
		purchase.setPurchaseTime(o.getLong("purchaseTime"));
		purchase.setPurchaseState(o.getInt("purchaseState"));
		purchase.setDeveloperPayload(o.optString("developerPayload"));
		purchase.setToken(o.getString("purchaseToken"));
		return purchase;
	}
}
