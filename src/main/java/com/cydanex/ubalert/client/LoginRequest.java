/*
 * Logs in with email and password through /register? with ls=1. On success it keeps the member
 * authorization and the user id from the answer for the caller to read.
 */
package com.cydanex.ubalert.client;

import com.cydanex.ubalert.common.Util;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginRequest extends RequestAsyncTask {

    private String email;
    private String password;
    private String auth;
    private String userId;

    public LoginRequest(String email, String password) {
        this.email = email;
        this.password = password;
    }

    public String getAuth() {
        return auth;
    }
    
    public String getUserId() {
    	return userId;
    }

    @Override
    protected void setParams(List<NameValuePair> params) {
        super.setParams(params);
        params.add(new BasicNameValuePair("login", email));
        params.add(new BasicNameValuePair("password", password));
        params.add(new BasicNameValuePair("ls", "1"));
    }

    @Override
    protected String getParamsPrefix() {
        return "/register?";
    }

    @Override
    protected boolean parseResponseAsync(JSONObject responseObject) {
        // The parent's verdict is kept but overridden to false when _memberAuth is missing, so
        // success needs both.
        boolean result = super.parseResponseAsync(responseObject);
        try {
            auth = responseObject.getString("_memberAuth");
            // The id is read with a default of 0 passed to Util, so userId can be the string "0"
            // without the login failing.
            userId = String.valueOf(Util.getJSONIntValue(responseObject, "id", 0));
        } catch (JSONException e) {
            result = false;
        }

		return result;
	}
}
