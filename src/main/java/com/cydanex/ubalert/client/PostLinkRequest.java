/*
 * Posts a link with a description to an alert through /links?, using item type 3 and the stored
 * authorization. After the task runs, isAnonymous holds the anonymous flag that ClientUtils reads
 * from the answer.
 */
package com.cydanex.ubalert.client;

import com.cydanex.ubalert.common.Constant;
import com.cydanex.ubalert.util.ClientUtils;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class PostLinkRequest extends RequestAsyncTask {

    private String alertId;
    private String description;
    private String link;
    private boolean anonymous;

    public PostLinkRequest(String alertId, String link, String description) {
        this.alertId = alertId;
        this.link = link;
        this.description = description;
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    @Override
    protected void setParams(List<NameValuePair> params) {
        super.setParams(params);
        params.add(new BasicNameValuePair("_auth", Constant.USER_AUTHORIZATION));
        params.add(new BasicNameValuePair("action", "addItemApi"));
        params.add(new BasicNameValuePair("extitemtype", "3"));
        params.add(new BasicNameValuePair("extitemid", alertId));
        params.add(new BasicNameValuePair("submit", "1"));
        params.add(new BasicNameValuePair("lDescription", description));
        params.add(new BasicNameValuePair("lURL", link));
    }

    @Override
    protected String getParamsPrefix() {
        return "/links?";
    }

    @Override
    protected boolean parseResponseAsync(JSONObject responseObject) {
    	// The flag is read before the parent decides success, so it is set from the answer even
    	// when the post is judged a failure.
    	anonymous = ClientUtils.parseIsAnonymous(responseObject);
		return super.parseResponseAsync(responseObject);
	}
}
