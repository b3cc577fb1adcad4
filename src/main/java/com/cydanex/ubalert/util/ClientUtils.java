/*
 * Helpers for the client's server calls. One builds a signed request address by appending API
 * version, login and timestamp parameters plus a hash over them. The others read fields out of
 * JSON responses or map entity-type names to the ITEM_ codes. All methods are static and share no
 * state, and the JSON readers swallow parse failures and return defaults.
 */
package com.cydanex.ubalert.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClientUtils {
    /**
     * Item codes returned by entityTypeToExtItemId; ITEM_ALERTS doubles as the fallback for
     * unknown types.
     */
    public final static int ITEM_ALERTS = 3;
    public final static int ITEM_LINKS = 4;
    public final static int ITEM_COMMENTS = 5;
    public final static int ITEM_CONTENT = 6;
    public final static int ITEM_UPDATES = 7;

	public static String createSecureUrl(String method, String rawUrl) {
		String result = null;
		
			long timestamp = System.currentTimeMillis() / 1000;

			// The added parameters start with '&', so rawUrl is expected to already carry a query
			// part; the timestamp is in whole seconds since the epoch.
			String url = rawUrl + "&apiv=20130101&api_login=mobileandroid&api_timestamp=" + timestamp;
			// The signature is md5 of sha1 of the full parameterised address with the secret
			// appended; the secret itself never goes into the result.
			String hash = SecurityUtils.md5(SecurityUtils.sha1(url + "YOUR_API_SECRET"));

			//ADDING GET PARAMETERS
			try {
				result = method + url + "&api_hash=" + URLEncoder.encode(hash,"utf-8");
			} catch (UnsupportedEncodingException e) {
				// If UTF-8 encoding is refused, the address is returned unsigned and without any
				// of the added parameters.
				result = method + rawUrl;
			}
			
		
		return result;
	}
	
    public static List<String> parseErrors(JSONObject jsonObject) {
    	List<String> errors = new ArrayList<String>(1);
    	try {
			// A missing or non-array "errors" throws here and yields an empty list; a failure
			// mid-loop keeps the messages already collected.
			JSONArray errorsArray = jsonObject.getJSONArray("errors");
			
			for (int i = 0; i < errorsArray.length(); i++) {
				// Entries may be plain strings or objects carrying a "message", e.g. ["x",
				// {"message":"y"}] gives [x, y].
				JSONObject errorObj = errorsArray.optJSONObject(i);
				if (errorObj == null) {
					errors.add(errorsArray.getString(i));
				}
				else {
					errors.add(errorObj.getString("message"));
				}
			}
			
		} catch (JSONException e) {
			//NO INFO ON ERROR
		}
    	
    	return errors;


    }
    
    public static boolean parseIsAnonymous(JSONObject jsonObject) {
    	boolean result = false;
    	try {
			// A missing or non-boolean "anonymous" leaves the result false.
			result = jsonObject.getBoolean("anonymous");
		} catch (JSONException e) {
		}
    	
    	return result;
    }
    
    public static int entityTypeToExtItemId(String entityType) {
    	int extItemId = ITEM_ALERTS; //Hazards_Hazards is default value

    	// Null and any unrecognised name fall back to ITEM_ALERTS, e.g. "Links_Links" gives 4 and
    	// "Other" gives 3.
    	if (entityType == null || entityType.equals("Hazards_Hazards")) {
    		extItemId = ITEM_ALERTS;
    	}
    	else if (entityType.equals("Links_Links")) {
    		extItemId = ITEM_LINKS;
    	}
    	else if (entityType.equals("Contentsets_Contentsets")) {
    		extItemId = ITEM_CONTENT;
    	}
    	else if (entityType.equals("Comments_Comments")) {
    		extItemId = ITEM_COMMENTS;
    	}
    	else if (entityType.equals("Hazards_Updates")) {
    		extItemId = ITEM_UPDATES;
    	}
    	
    	return extItemId;
    }
    

}
