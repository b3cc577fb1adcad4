/*
 * Sends an update for an existing alert as a GET request to the updates endpoint, built from a
 * title, the alert id and up to four optional counts. The counts are set through the setters
 * before the task runs. setParams, called from the base task's background step, appends them.
 * parseResponseAsync records whether the server treated the post as anonymous, so callers can read
 * isAnonymous once the task completes.
 */
package com.cydanex.ubalert.client;

import android.text.TextUtils;

import com.cydanex.ubalert.common.Constant;
import com.cydanex.ubalert.util.ClientUtils;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class PostUpdateRequest extends RequestAsyncTask {
	private String title;
	private String alertId;

	private String casualties;
	private String evacuated;
	private String injured;
	private String missing;

	private boolean anonymous;

	public PostUpdateRequest(String title, String alertId) {
		this.title = title;
		this.alertId = alertId;
	}

	public boolean isAnonymous() {
		return anonymous;
	}

	public void setCasualties(String casualties) {
		this.casualties = casualties;
	}

	public void setEvacuated(String evacuated) {
		this.evacuated = evacuated;
	}

	public void setInjured(String injured) {
		this.injured = injured;
	}

	public void setMissing(String missing) {
		this.missing = missing;
	}

	@Override
	protected void setParams(List<NameValuePair> params) {
		super.setParams(params);
		params.add(new BasicNameValuePair("action", "addItemApi"));
		params.add(new BasicNameValuePair("submit", "1"));
		params.add(new BasicNameValuePair("_auth", Constant.USER_AUTHORIZATION));
		params.add(new BasicNameValuePair("title", title));
		params.add(new BasicNameValuePair("hazardid", alertId));
		// Each count is sent only when it is neither null nor empty; if only setInjured("3") was
		// called, the query gains injured=3 and no other count.
		if (!TextUtils.isEmpty(casualties)) {
			params.add(new BasicNameValuePair("casualties", casualties));
		}
		if (!TextUtils.isEmpty(evacuated)) {
			params.add(new BasicNameValuePair("evacuated", evacuated));
		}
		if (!TextUtils.isEmpty(injured)) {
			params.add(new BasicNameValuePair("injured", injured));
		}
		if (!TextUtils.isEmpty(missing)) {
			params.add(new BasicNameValuePair("missing", missing));
		}
	}

	@Override
	protected String getParamsPrefix() {
		return "/updates?";
	}

	@Override
	protected boolean parseResponseAsync(JSONObject responseObject) {
		// This is read before the success check, so the flag is updated even when the post fails.
		anonymous = ClientUtils.parseIsAnonymous(responseObject);
		return super.parseResponseAsync(responseObject);
	}
}
