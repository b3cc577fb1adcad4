/*
 * Sends action "toggle" for one alert id, with item type 3 and the user authorization, to
 * "/member_favorites?". Response parsing is inherited unchanged from RequestAsyncTask.
 */
package com.cydanex.ubalert.client;

import com.cydanex.ubalert.common.Constant;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AddToFavoriteRequest extends RequestAsyncTask {
	private String alertId;
	
	public AddToFavoriteRequest(String alertId){
		this.alertId=alertId;
	}
	
	@Override
	protected void setParams(List<NameValuePair> params) {
		super.setParams(params);
		
		params.add(new BasicNameValuePair("action","toggle"));
		params.add(new BasicNameValuePair("type","3"));
		params.add(new BasicNameValuePair("itemid",alertId));
		params.add(new BasicNameValuePair("_auth",Constant.USER_AUTHORIZATION));
	}

	@Override
	protected String getParamsPrefix() {
		return "/member_favorites?";
	}
}
