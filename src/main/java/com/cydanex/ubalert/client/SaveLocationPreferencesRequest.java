/*
 * Saves the user's alert area and minimum severity to the server, keyed by user id and push token.
 * It uses the preferences object passed in rather than loading them.
 */
package com.cydanex.ubalert.client;

import com.cydanex.ubalert.common.Constant;
import com.cydanex.ubalert.model.LocationPreferences;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SaveLocationPreferencesRequest extends RequestAsyncTask {
	private LocationPreferences locationPreferences;
	private String gcmToken;

	public SaveLocationPreferencesRequest(LocationPreferences locationPreferences, String gcmToken) {
		this.locationPreferences = locationPreferences;
		this.gcmToken = gcmToken;
	}

	@Override
	protected void setParams(List<NameValuePair> params) {
		super.setParams(params);
		params.add(new BasicNameValuePair("m", "mobilesubscriptions"));
		params.add(new BasicNameValuePair("action", "setLocation"));
		// Coordinates go out under lat and lon, and numbers use Java's default text form; for
		// example, a radius of 25f becomes "25.0".
		params.add(new BasicNameValuePair("lat", Double.toString(locationPreferences.getLatitude())));
		params.add(new BasicNameValuePair("lon", Double.toString(locationPreferences.getLongitude())));
		params.add(new BasicNameValuePair("radius", Float.toString(locationPreferences.getRadius())));
		params.add(new BasicNameValuePair("radius_type", locationPreferences.getRadiusType()));
		params.add(new BasicNameValuePair("min_severity", Integer.toString(locationPreferences.getMinSeverity())));
		// Constant.USER_ID is read when the task runs in the background, not when the request is
		// constructed.
		params.add(new BasicNameValuePair("user_id", Constant.USER_ID));
		params.add(new BasicNameValuePair("token", gcmToken));
	}

	@Override
	protected String getParamsPrefix() {
		return "/ajax?";
	}
}
