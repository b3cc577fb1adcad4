/*
 * Posts a comment on an item whose type number and id the caller gives, sending it to /comments?
 * with the stored authorization. After the task runs, isAnonymous tells whether the server
 * recorded the comment as anonymous.
 */
package com.cydanex.ubalert.client;

import com.cydanex.ubalert.common.Constant;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class PostCommentRequest extends RequestAsyncTask {
    private String itemId;
    private String comment;
    private int extItemType;
    private boolean anonymous;

    public PostCommentRequest(int extItemType, String itemId, String comment) {
        this.itemId = itemId;
        this.comment = comment;
        this.extItemType = extItemType;
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    @Override
    protected void setParams(List<NameValuePair> params) {
        super.setParams(params);
        params.add(new BasicNameValuePair("action", "addItemApi"));
        // The item type comes from the caller here, whereas PostLinkRequest always sends 3.
        params.add(new BasicNameValuePair("extitemtype", Integer.toString(extItemType)));
        params.add(new BasicNameValuePair("extitemid", itemId));
        params.add(new BasicNameValuePair("description", comment));
        params.add(new BasicNameValuePair("submit", "1"));
        params.add(new BasicNameValuePair("_auth", Constant.USER_AUTHORIZATION));
    }

    @Override
    protected String getParamsPrefix() {
        return "/comments?";
    }

    @Override
    protected boolean parseResponseAsync(String responseString) {
		// Success is decided by the parent alone. The anonymous flag is read separately, so a
		// missing data.anonymous leaves the flag false without failing the post.
		boolean result = super.parseResponseAsync(responseString);
		try {
			JSONObject responseObject = new JSONObject(responseString);
			JSONObject dataObject = responseObject.getJSONObject("data");
			anonymous = dataObject.getBoolean("anonymous");
		} catch (JSONException e) {
		}
		return result;
    }
}
