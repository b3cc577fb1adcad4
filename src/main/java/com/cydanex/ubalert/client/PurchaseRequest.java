/*
 * Reports a completed store purchase to the server, together with the device's push token, its
 * saved location filter and the user's identity, then records the purchase locally. Location
 * preferences are loaded once in the constructor, so the request sends the values saved at
 * construction time, not those at execution. After the base class notifies its listener, a
 * successful request tags the purchase with the current user id and writes it through the app's
 * store.
 */
package com.cydanex.ubalert.client;

import android.content.Context;

import com.cydanex.ubalert.UBAlertApp;
import com.cydanex.ubalert.billing.Purchase;
import com.cydanex.ubalert.common.Constant;
import com.cydanex.ubalert.model.LocationPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PurchaseRequest extends RequestAsyncTask {
	private Purchase purchase;
	private String gcmToken;
	private final LocationPreferences locationPreferences;

	public PurchaseRequest(Context context, Purchase purchase, String gcmToken) {
		this.purchase = purchase;
		this.gcmToken = gcmToken;
		locationPreferences = LocationPreferences.load(context);
	}

	@Override
	protected void setParams(List<NameValuePair> params) {
		super.setParams(params);
		params.add(new BasicNameValuePair("m", "mobilesubscriptions"));
		params.add(new BasicNameValuePair("action", "purchase"));
		params.add(new BasicNameValuePair("original_transaction_id", purchase.getOrderId()));
		params.add(new BasicNameValuePair("expires_date", formatPurchaseTime(purchase.getExpiresTime())));
		// Debuggable builds send a fixed product id in place of the purchase's own SKU.
		if (UBAlertApp.getInstance().isDebuggable()) {
			params.add(new BasicNameValuePair("product_id", "com.cydanex.ubalert.1monthv1.5"));
		} else {
			params.add(new BasicNameValuePair("product_id", purchase.getSku()));
		}
		params.add(new BasicNameValuePair("receipt", "_EMPTY_"));

		params.add(new BasicNameValuePair("udid", gcmToken));

		params.add(new BasicNameValuePair("latitude", Double.toString(locationPreferences.getLatitude())));
		params.add(new BasicNameValuePair("longitude", Double.toString(locationPreferences.getLongitude())));
		params.add(new BasicNameValuePair("radius", Float.toString(locationPreferences.getRadius())));
		params.add(new BasicNameValuePair("radius_type", locationPreferences.getRadiusType()));
		params.add(new BasicNameValuePair("min_severity", Integer.toString(locationPreferences.getMinSeverity())));

		params.add(new BasicNameValuePair("email", Constant.USER_EMAIL));
		params.add(new BasicNameValuePair("user_id", Constant.USER_ID));
		params.add(new BasicNameValuePair("_auth", Constant.USER_AUTHORIZATION));
		params.add(new BasicNameValuePair("ostype", "2"));
	}

	@Override
	protected String getParamsPrefix() {
		return "/ajax?";
	}

	@Override
	protected void onPostExecute(Boolean isSuccess) {
		// The listener is notified first, so its onSuccess runs before the purchase is written to
		// the store.
		super.onPostExecute(isSuccess);
		if (isSuccess) {
			purchase.setUserId(Constant.USER_ID);
			UBAlertApp.getInstance().getStore().updateOrInsertPurchase(purchase);
		}
	}

	/**
	 * Formats a millisecond epoch time as a GMT timestamp with a zone suffix; for example, 0
	 * becomes "1970-01-01 00:00:00 Etc/GMT". A new formatter is built on each call.
	 */
	private String formatPurchaseTime(long time) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
		return simpleDateFormat.format(new Date(time)) + " Etc/GMT";
	}
}
