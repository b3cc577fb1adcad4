/*
 * Fetches one member with action "view" on "/members?". It maps the numeric "data.status" to an
 * AccountStatus and keeps "data.login". Callers read both through getters after the task runs.
 */
package com.cydanex.ubalert.client;

import com.cydanex.ubalert.common.AccountStatus;
import com.cydanex.ubalert.common.Constant;
import com.cydanex.ubalert.common.Util;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAccountStatusRequest extends RequestAsyncTask {

	/**
	 * ACTIVE is the default and remains if the reply lacks "data" or "status".
	 */
	private AccountStatus accountStatus = AccountStatus.ACTIVE;
	private String userId;
	private String login;

	public GetAccountStatusRequest(String userId) {
		this.userId = userId;
	}

	public AccountStatus getAccountStatus() {
		return accountStatus;
	}

	public String getLogin() {
		return login;
	}

	@Override
	protected void setParams(List<NameValuePair> params) {
		super.setParams(params);
		
		params.add(new BasicNameValuePair("action", "view"));
		params.add(new BasicNameValuePair("id", userId));
		params.add(new BasicNameValuePair("_memberAuth", Constant.USER_AUTHORIZATION));
	}

	@Override
	protected String getParamsPrefix() {
		return "/members?";
	}

	/**
	 * Always returns true, even on malformed JSON, so callers cannot tell a failed parse from an
	 * active account. The status is read first. If it throws, login stays null; if only "login" is
	 * missing, login becomes "".
	 */
	@Override
	protected boolean parseResponseAsync(JSONObject responseObject) {
		try {
			int status = responseObject.getJSONObject("data").getInt("status");
			login = Util.getJSONStringValue(responseObject.getJSONObject("data"), "login", "");
			accountStatus = parseAccountStatus(status);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * Codes 1, 2, 3, 4 and 6 map to specific states. Any other code, for example 5 or 0, maps to
	 * ACTIVE.
	 */
	private AccountStatus parseAccountStatus(int accountStatus) {
		AccountStatus status;
		switch (accountStatus) {
		case 1:
			status = AccountStatus.ACTIVE;
			break;
		case 2:
			status = AccountStatus.SUSPENDED;
			break;
		case 3:
			status = AccountStatus.AWAITING_CONFIRMATION;
			break;
		case 4:
			status = AccountStatus.DELETED;
			break;
		case 6:
			status = AccountStatus.BLOCKED;
			break;

		default:
			status = AccountStatus.ACTIVE;
			break;
		}
		return status;
	}
}
