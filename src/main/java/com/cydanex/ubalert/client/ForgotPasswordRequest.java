/*
 * Requests a password reset for an email through the "/ajax?" endpoint, using module "members" and
 * action forgotPassword with submit=1. When the base class reports failure, it collects the
 * server's error messages for the caller.
 */
package com.cydanex.ubalert.client;

import com.cydanex.ubalert.util.ClientUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ForgotPasswordRequest extends RequestAsyncTask {
	/**
	 * Empty until a failed response arrives, then replaced by the parsed list.
	 */
	private List<String> errors = new ArrayList<String>();
	private String email;

	public ForgotPasswordRequest(String email) {
		this.email = email;
	}

	public List<String> getErrors() {
		return errors;
	}

	@Override
	protected void setParams(List<NameValuePair> params) {
		super.setParams(params);
		
		params.add(new BasicNameValuePair("m", "members"));
		params.add(new BasicNameValuePair("action", "forgotPassword"));
		params.add(new BasicNameValuePair("email", email));
		params.add(new BasicNameValuePair("submit", "1"));
	}

	@Override
	protected String getParamsPrefix() {
		return "/ajax?";
	}

	@Override
	protected boolean parseResponseAsync(JSONObject responseObject) {
		// Errors are parsed only when the base check fails, so after success the list stays empty.
		boolean result = super.parseResponseAsync(responseObject);
		if (!result) {
			errors = ClientUtils.parseErrors(responseObject);
		}
		return result;
	}
}
