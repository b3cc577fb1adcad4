/*
 * Fetches the purchases the server holds for one user and turns each entry of response.result into
 * a Purchase. setParams builds the /ajax? query from the user id and the stored authorization.
 * parseResponseAsync(String) fills the purchases list, and getPurchases returns it once the task
 * has run.
 */
package com.cydanex.ubalert.client;

import com.cydanex.ubalert.UBAlertApp;
import com.cydanex.ubalert.billing.Purchase;
import com.cydanex.ubalert.common.Constant;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetPurchasesRequest extends RequestAsyncTask {
	/**
	 * Filled in response order by parseResponseAsync. It stays empty if the result array is empty
	 * or the response fails at its first parsing step.
	 */
	private List<Purchase> purchases = new ArrayList<Purchase>();
	private String userId;

	/**
	 * Pattern for expires_date values. No time zone is set on the parser, so values are read in
	 * the device's default zone.
	 */
	public static final String EXPIRES_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	public GetPurchasesRequest(String userId) {
		this.userId = userId;
	}

	public List<Purchase> getPurchases() {
		return purchases;
	}

	@Override
	protected void setParams(List<NameValuePair> params) {
		super.setParams(params);
		params.add(new BasicNameValuePair("m", "mobilesubscriptions"));
		params.add(new BasicNameValuePair("action", "getPurchasesByUserId"));
		params.add(new BasicNameValuePair("user_id", userId));
		params.add(new BasicNameValuePair("_auth", Constant.USER_AUTHORIZATION));
	}

	@Override
	protected boolean parseResponseAsync(String responseString) {
		try {
			JSONObject responseObject = new JSONObject(responseString);
			JSONArray purchasesArray = responseObject.getJSONObject("response").getJSONArray("result");
			for (int i=0; i < purchasesArray.length(); i++){
				JSONObject purchaseObject = purchasesArray.getJSONObject(i);
				Purchase purchase = new Purchase();
				purchase.setSku(purchaseObject.getString("product_id"));
				// In a debuggable build every product id is replaced with the six-month SKU from
				// Constant, so the stored SKU need not match the server's value.
				if (UBAlertApp.getInstance().isDebuggable()) purchase.setSku(Constant.getSkuSixMonth());
				purchase.setOrderId(purchaseObject.getString("original_transaction_id"));
				purchase.setExpiresTime(parseExpiredTime(purchaseObject.getString("expires_date")));
				purchase.setToken(purchaseObject.getString("udid"));
				purchases.add(purchase);
			}
		} catch (JSONException ignore) {
			// A missing key or a bad entry ends the loop. Purchases parsed before it stay in the
			// list, and the method still returns true.
			ignore.printStackTrace();
		}
		return true;
	}

	@Override
	protected String getParamsPrefix() {
		return "/ajax?";
	}

	/**
	 * Turns an expires_date string into epoch milliseconds. A string that fails to parse yields
	 * the current time, so that purchase reads as expiring now.
	 */
	private long parseExpiredTime(String date){
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(EXPIRES_DATE_FORMAT);
		long time;

		try {
			time = simpleDateFormat.parse(date).getTime();
		} catch (ParseException e) {
			time = java.lang.System.currentTimeMillis();
		}

		return time;
	}
}
