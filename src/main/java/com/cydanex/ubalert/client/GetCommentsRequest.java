/*
 * Fetches all comments attached to one item through action continuousSearch on "/comments?". Each
 * top-level row becomes a Comment with a lightweight User author, and the rows accumulate in
 * commentList for the caller to read after the task.
 */
package com.cydanex.ubalert.client;

import com.cydanex.ubalert.common.Util;
import com.cydanex.ubalert.entity.Comment;
import com.cydanex.ubalert.entity.User;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCommentsRequest extends RequestAsyncTask {
	private List<Comment> commentList=new ArrayList<Comment>();
	private int entityType;
	private String itemId;

	public GetCommentsRequest(String itemId, int entityType){
		this.itemId = itemId;
		this.entityType = entityType;
	}

	public List<Comment> getCommentList() {
		return commentList;
	}

	@Override
	protected void setParams(List<NameValuePair> params) {
		super.setParams(params);
		
		// Two numeric equality filters select comments whose extitemid equals itemId and whose
		// extitemtype equals entityType. One page of up to 999 results is requested, sorted by
		// publishdate descending, so the newest come first.
		params.add(new BasicNameValuePair("action","continuousSearch"));
		params.add(new BasicNameValuePair("filter[0][data][comparison]","eq"));
		params.add(new BasicNameValuePair("filter[0][data][type]","numeric"));
		params.add(new BasicNameValuePair("filter[0][field]","extitemid"));
		params.add(new BasicNameValuePair("filter[0][data][value]", itemId));
		params.add(new BasicNameValuePair("filter[1][data][comparison]","eq"));
		params.add(new BasicNameValuePair("filter[1][data][type]","numeric"));
		params.add(new BasicNameValuePair("filter[1][field]","extitemtype"));
		params.add(new BasicNameValuePair("filter[1][data][value]", Integer.toString(entityType)));
		params.add(new BasicNameValuePair("page" ,"1"));
		params.add(new BasicNameValuePair("related_mode" ,"1"));
		params.add(new BasicNameValuePair("dir" ,"DESC"));
		params.add(new BasicNameValuePair("page_size" ,"999"));
		params.add(new BasicNameValuePair("sort" ,"publishdate"));
	}

	@Override
	protected String getParamsPrefix() {
		return "/comments?";
	}
	
	@Override
	protected boolean parseResponseAsync(JSONObject responseObject) {
		try{
			// The rows sit at the top level of the reply, not under "response" as in
			// GetAlertsRequest.
			JSONArray rowsArray=responseObject.getJSONArray("rows");
			for(int i=0;i<rowsArray.length();i++){
				// A non-object row throws here and ends the loop, keeping the comments already
				// added.
				JSONObject commentJSON=rowsArray.getJSONObject(i);
				Comment comment=new Comment();
				comment.setId(Util.getJSONStringValue(commentJSON, "id", null));
				comment.setDescription(Util.getJSONStringValue(commentJSON, "description", ""));
				comment.setUpdatedAt(Util.getJSONStringValue(commentJSON, "_updated_at2", ""));

				// Only username, hometown and country are filled. They come from the nested
				// "member" object when present, otherwise from flat "author", "city" and "country"
				// fields.
				User author = new User();
				JSONObject memberJSON=commentJSON.optJSONObject("member");
				if(memberJSON!=null){
					author.setUsername(memberJSON.optString("login", ""));
					author.setHometown(memberJSON.optString("city", ""));
					author.setCountry(memberJSON.optString("country", ""));
				}
				else{
					author.setUsername(Util.getJSONStringValue(commentJSON, "author", ""));
					author.setHometown(Util.getJSONStringValue(commentJSON, "city", ""));
					author.setCountry(Util.getJSONStringValue(commentJSON, "country", ""));
				}
				comment.setAuthor(author);
				commentList.add(comment);
			}
		}
		catch(JSONException e){
		}
		// Always reports success, even when "rows" is missing or parsing stopped early, so callers
		// may receive an empty or partial list.
		return true;
	}
}
