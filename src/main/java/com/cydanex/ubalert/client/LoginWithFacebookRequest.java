/*
 * Logs in with a Facebook session token through /ajax/? (members module, fb action, direct=1). On
 * success it keeps the returned member authorization and derives the user id from it. On failure
 * it keeps the server's error text for getErrorMessage.
 */
package com.cydanex.ubalert.client;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class LoginWithFacebookRequest extends RequestAsyncTask {

	public LoginWithFacebookRequest(String fbSession) {
		this.fbSession = fbSession;
	}

	private String fbSession;
	private String authorization;
	private String errorMessage;
	private String userId;

	public String getAuthorization() {
		return authorization;
	}

	public String getUserId() {
		return userId;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	@Override
	protected void setParams(List<NameValuePair> params) {
		super.setParams(params);
		params.add(new BasicNameValuePair("m", "members"));
		params.add(new BasicNameValuePair("action", "fb"));
		params.add(new BasicNameValuePair("session", fbSession));
		params.add(new BasicNameValuePair("direct", "1"));
	}

	@Override
	protected String getParamsString(List<NameValuePair> params) {
		return "/ajax/?" + URLEncodedUtils.format(params, "utf-8");
	}

	@Override
	protected boolean parseResponseAsync(JSONObject responseObject) {
		boolean isSuccess = super.parseResponseAsync(responseObject);
		try {
			// When the parent reports failure, the error text is read. If the answer has no error
			// key, the exception handler leaves errorMessage null and the result stays false.
			if (!isSuccess) {
				errorMessage = responseObject.getString("error");
				isSuccess = false;
			} else {
				authorization = responseObject.getString("_memberAuth");
				// The user id is the text before the first colon of the authorization; for
				// example, "42:ab" gives "42". Without a colon, the whole string is used.
				String[] strings = authorization.split(":");
				userId = strings[0];
				isSuccess = true;
			}
		} catch (Exception e) {
			isSuccess = false;
		}
		return isSuccess;
	}
}
