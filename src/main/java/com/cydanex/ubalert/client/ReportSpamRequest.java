/*
 * Flags one alert as spam by sending its id with a hazards type to the hazards endpoint; success
 * or failure comes from the base task's response parsing.
 */
package com.cydanex.ubalert.client;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ReportSpamRequest extends RequestAsyncTask {
	private String alertId;

	public ReportSpamRequest(String alertId) {
		this.alertId = alertId;
	}

	@Override
	protected void setParams(List<NameValuePair> params) {
		super.setParams(params);
		params.add(new BasicNameValuePair("action", "spamReport"));
		params.add(new BasicNameValuePair("id", alertId));
		params.add(new BasicNameValuePair("type", "hazards"));
	}

	@Override
	protected String getParamsPrefix() {
		return "/hazards?";
	}
}
