/*
 * Builds the request that attaches one content item to an alert on the "/contentsets?" endpoint,
 * using action autoCreateSetAndAddSetItemById. It sends the content id, content type and title,
 * with the alert id as the external item. These parameters are appended after the ones the base
 * RequestAsyncTask adds.
 */
package com.cydanex.ubalert.client;

import com.cydanex.ubalert.common.Constant;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class AddContentToAlertRequest extends RequestAsyncTask {
	private int contentType;
	private String alertId;
	private String contentId;
	private String title;

	public AddContentToAlertRequest(int contentType, String alertId, String contentId, String title){
		this.contentType = contentType;
		this.alertId = alertId;
		this.contentId = contentId;
		this.title = title;
	}
	
	@Override
	protected void setParams(List<NameValuePair> params) {
		super.setParams(params);
		
		params.add(new BasicNameValuePair("_auth",Constant.USER_AUTHORIZATION));
		params.add(new BasicNameValuePair("action","autoCreateSetAndAddSetItemById"));
		params.add(new BasicNameValuePair("contenttype", Integer.toString(contentType)));
		params.add(new BasicNameValuePair("extitemid", alertId));
		// The external item type is fixed at "3", the same item type AddToFavoriteRequest sends
		// alongside an alert id.
		params.add(new BasicNameValuePair("extitemtype","3"));
		params.add(new BasicNameValuePair("title",title));
		params.add(new BasicNameValuePair("id",contentId));
	}

	@Override
	protected String getParamsPrefix() {
		return "/contentsets?";
	}

	@Override
	protected boolean parseResponseAsync(JSONObject responseObject) {
		// This override only delegates, so success or failure is exactly what the base class
		// decides.
		return super.parseResponseAsync(responseObject);
	}
}
