/*
 * Sends the device id, push token and OS type "2" with action mobileInit to "/members?". It then
 * reads the API version expiry data from the reply. The due date, the messages before and after
 * expiry, and the update URL are exposed through getters. They stay null until a response has been
 * parsed.
 */
package com.cydanex.ubalert.client;

import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckApiVersionRequest extends RequestAsyncTask {

	private String deviceId;
	private String pushToken;
	/**
	 * Stays null when the reply has no "apifv_duedate" or it is 0.
	 */
	private Date updateDueDate;
	private String messageBeforeExpiration;
	private String updateUrl;
	private String messageAfterExpiration;

	public CheckApiVersionRequest(String pushToken, String deviceId) {
		this.pushToken = pushToken;
		this.deviceId = deviceId;
	}

	public Date getUpdateDueDate() {
		return updateDueDate;
	}

	public String getMessageBeforeExpiration() {
		return messageBeforeExpiration;
	}

	public String getMessageAfterExpiration() {
		return messageAfterExpiration;
	}

	public String getUpdateUrl() {
		return updateUrl;
	}

	@Override
	protected void setParams(List<NameValuePair> params) {
		super.setParams(params);
		
		params.add(new BasicNameValuePair("action", "mobileInit"));
		params.add(new BasicNameValuePair("mobiledeviceid", deviceId));
		params.add(new BasicNameValuePair("mobilepushtoken", pushToken));
		params.add(new BasicNameValuePair("mobileostype", "2"));
	}

	@Override
	protected String getParamsPrefix() {
		return "/members?";
	}

	@Override
	protected boolean parseResponseAsync(String responseString) {
		try {
			JSONObject responceObject = new JSONObject(responseString);
			long date = responceObject.optLong("apifv_duedate", 0);
			if (date != 0) {
				// convert seconds to Java date
				updateDueDate = new Date(date * 1000);
			}
			// The null fallback means a missing key gives null rather than an empty string.
			messageBeforeExpiration = responceObject.optString("apifv_msg_before_exp", null);
			updateUrl = responceObject.optString("apifv_url", null);
			messageAfterExpiration = responceObject.optString("apifv_msg_after_exp", null);
		} catch (JSONException e) {
			return false;
		}
		return true;
	}
}
