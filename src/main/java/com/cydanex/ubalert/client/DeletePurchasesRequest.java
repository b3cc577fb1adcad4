/*
 * Asks the "/ajax?" endpoint, module mobilesubscriptions, to delete the purchases of one user id.
 * The response is handled entirely by the base class.
 */
package com.cydanex.ubalert.client;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DeletePurchasesRequest extends RequestAsyncTask {

	private String userId;

	public DeletePurchasesRequest(String userId) {
		this.userId = userId;
	}

	@Override
	protected void setParams(List<NameValuePair> params) {
		super.setParams(params);
		
		params.add(new BasicNameValuePair("m", "mobilesubscriptions"));
		params.add(new BasicNameValuePair("action", "deletePurchasesByUserId"));
		params.add(new BasicNameValuePair("user_id", userId));
	}

	@Override
	protected String getParamsPrefix() {
		return "/ajax?";
	}
}
