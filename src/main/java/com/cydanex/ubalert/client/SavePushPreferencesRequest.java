/*
 * Tells the server whether push alerts are allowed for the device identified by its push token,
 * sending the flag to the ajax endpoint as state 1 or 0.
 */
package com.cydanex.ubalert.client;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SavePushPreferencesRequest extends RequestAsyncTask {
	private String pushToken;
	private boolean pushIsAllowed;

	public SavePushPreferencesRequest(String pushToken, boolean pushIsAllowed) {
		this.pushToken = pushToken;
		this.pushIsAllowed = pushIsAllowed;
	}

	@Override
	protected void setParams(List<NameValuePair> params) {
		// Both values are fixed in the constructor, and an AsyncTask runs only once, so each
		// change needs a new request.
		super.setParams(params);
		params.add(new BasicNameValuePair("m", "mobilesubscriptions"));
		params.add(new BasicNameValuePair("action", "setApnsState"));
		params.add(new BasicNameValuePair("version", "2"));
		params.add(new BasicNameValuePair("udid", pushToken));
		params.add(new BasicNameValuePair("state", pushIsAllowed ? "1" : "0"));
	}

	@Override
	protected String getParamsPrefix() {
		return "/ajax?";
	}
}
