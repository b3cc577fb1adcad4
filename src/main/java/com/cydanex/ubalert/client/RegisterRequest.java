/*
 * Creates an account from an email, login, password and device id. On failure it collects the
 * server's error messages, so a caller that gets onFail can show them through getErrors.
 */
package com.cydanex.ubalert.client;

import com.cydanex.ubalert.util.ClientUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class RegisterRequest extends RequestAsyncTask {
	/**
	 * Starts empty and is replaced only when registration fails, so after a success getErrors
	 * returns an empty list.
	 */
	private List<String> errors = new ArrayList<String>();
	private String email;
	private String login;
	private String password;
	private String deviceId;

	public RegisterRequest(String email, String login, String password, String deviceId) {
		this.email = email;
		this.login = login;
		this.password = password;
		this.deviceId = deviceId;
	}

	public List<String> getErrors() {
		return errors;
	}

	@Override
	protected void setParams(List<NameValuePair> params) {
		super.setParams(params);
		params.add(new BasicNameValuePair("register", "1"));
		params.add(new BasicNameValuePair("customstatus", "1"));
		params.add(new BasicNameValuePair("email", email));
		params.add(new BasicNameValuePair("login", login));
		params.add(new BasicNameValuePair("password", password));
		// The same password is sent both as the password and as its confirmation.
		params.add(new BasicNameValuePair("password2", password));
		params.add(new BasicNameValuePair("mobiledeviceid", deviceId));
	}

	@Override
	protected String getParamsPrefix() {
		return "/register?";
	}

	@Override
	protected boolean parseResponseAsync(JSONObject responseObject) {
		boolean result = super.parseResponseAsync(responseObject);
		if (!result) {
			errors = ClientUtils.parseErrors(responseObject);
		}
		return result;
	}
}
