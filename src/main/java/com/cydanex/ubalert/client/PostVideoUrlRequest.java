/*
 * Posts a video link with a description to the content endpoint. On success it keeps the id the
 * server returns, which callers read with getId once the task finishes.
 */
package com.cydanex.ubalert.client;

import com.cydanex.ubalert.common.Constant;
import com.cydanex.ubalert.youtube.YoutubeUtil;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class PostVideoUrlRequest extends RequestAsyncTask {
	private String description;
	private String videoUrl;
	private String id;

	public PostVideoUrlRequest(String description, String videoUrl) {
		this.description = description;
		this.videoUrl = videoUrl;
	}

	public String getId() {
		return id;
	}

	@Override
	protected void setParams(List<NameValuePair> params) {
		super.setParams(params);
		params.add(new BasicNameValuePair("_auth", Constant.USER_AUTHORIZATION));
		params.add(new BasicNameValuePair("action", "addItemApi"));
		params.add(new BasicNameValuePair("contenttype", "4"));
		params.add(new BasicNameValuePair("status", "1"));
		params.add(new BasicNameValuePair("description", description));
		params.add(new BasicNameValuePair("url", videoUrl));
		// The thumbnail address is derived from the same video URL by YoutubeUtil, so the link and
		// its thumbnail come from one input.
		params.add(new BasicNameValuePair("_contentPathWeb", YoutubeUtil.getThumbUrl(videoUrl)));
	}

	@Override
	protected String getParamsPrefix() {
		return "/content?";
	}

	@Override
	protected boolean parseResponseAsync(JSONObject responseObject) {
		boolean isSuccess = super.parseResponseAsync(responseObject);
		if (isSuccess) {
			// optString gives an empty string when a successful reply has no result field; on
			// failure id stays null.
			id = responseObject.optString("result");
		}
		return isSuccess;
	}
}
