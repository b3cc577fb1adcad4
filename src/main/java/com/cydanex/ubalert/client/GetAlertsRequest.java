/*
 * Fetches alerts either as one sorted page or as those updated in the last N seconds. For each row
 * it reuses the stored Alert with the same alertID or creates one, and refreshes it through
 * AlertParser. It then computes the distance from the saved or default location and stores a map
 * screenshot. Finally it saves author and alert and appends the alert to the list.
 */
package com.cydanex.ubalert.client;

import com.activeandroid.query.Select;
import com.cydanex.ubalert.UBAlertApp;
import com.cydanex.ubalert.common.Constant;
import com.cydanex.ubalert.common.MapUtil;
import com.cydanex.ubalert.common.Util;
import com.cydanex.ubalert.entity.Alert;
import com.cydanex.ubalert.model.LocationPreferences;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAlertsRequest extends RequestAsyncTask {
	/**
	 * Filled during parsing and package-visible; it has no getter here.
	 */
	List<Alert> alerts = new ArrayList<Alert>();
	private int page;
	private int pageSize;
	private long updatedSecondsAgo;

	public GetAlertsRequest(int page, int pageSize, long updatedSecondsAgo) {
		this.page = page;
		this.pageSize = pageSize;
		this.updatedSecondsAgo = updatedSecondsAgo;
	}

	@Override
	protected void setParams(List<NameValuePair> params) {
		super.setParams(params);

		// A nonzero updatedSecondsAgo sends only that parameter, without page, sort, auth or user
		// id.
		if (updatedSecondsAgo != 0) {
			params.add(new BasicNameValuePair("updated_seconds_ago", Long.toString(updatedSecondsAgo)));
		} else {
			params.add(new BasicNameValuePair("page", Integer.toString(page)));
			params.add(new BasicNameValuePair("page_size", Integer.toString(pageSize)));
			params.add(new BasicNameValuePair("age", "1"));
			params.add(new BasicNameValuePair("sort", "updated"));
			params.add(new BasicNameValuePair("_auth", Constant.USER_AUTHORIZATION));
			params.add(new BasicNameValuePair("user_id", Constant.USER_ID));
		}
	}

	@Override
	protected boolean parseResponseAsync(String responseString) {
		// A literal "null" body is treated as failure.
		if(responseString.equals("null")){
			return false;
		}
		
		// The map image side is 50 dp converted to pixels, for example density 2.0 gives 100 px.
		int mapImageSize = (int) (50 * UBAlertApp.getInstance().getResources().getDisplayMetrics().density);
		try {
			JSONObject response = new JSONObject(responseString);
			JSONObject rowsResult = response.getJSONObject("response");
			JSONArray rows = rowsResult.optJSONArray("rows");
			// A response without "rows" counts as success with an empty list.
			if(rows==null){
				return true;
			}
			for (int i = 0; i < rows.length(); i++) {
				JSONObject alertRow;
				try{
					alertRow=rows.getJSONObject(i);
				}
				catch(JSONException e){
					// Rows that are not JSON objects are skipped without failing the whole
					// response.
					continue;
				}
				String alertId = Util.getJSONStringValue(alertRow, "id", "");
				// Looking up by alertID lets repeated fetches update the stored row instead of
				// inserting a duplicate.
				Alert alert = new Select().from(Alert.class).where("alertID = ?", alertId).executeSingle();
				if(alert==null){
					alert=new Alert();
				}
				AlertParser.parse(alertRow, alert);
				// The preferences are reloaded for every row.
				LocationPreferences locationPreferences = LocationPreferences.load(UBAlertApp.getInstance());
				double currentLatitude = Constant.CURRENT_LATITUDE;
				// A stored coordinate equal to 1 is replaced by Constant.CURRENT_LATITUDE; the
				// same rule holds for longitude below.
				if(locationPreferences.getLatitude()!=1){
					currentLatitude = locationPreferences.getLatitude();
				}
				
				double currentLongitude = Constant.CURRENT_LONGITUDE;
				if(locationPreferences.getLongitude()!=1){
					currentLongitude = locationPreferences.getLongitude();
				}
				alert.setDistance(Util.getDistance(currentLatitude, currentLongitude, alert.getLatitude(), alert.getLongitude(), 1));
				MapUtil.saveMapScreenshot(alert, mapImageSize);

                try {
                    // The author is saved before the alert that references it. Any exception from
                    // either save is swallowed, and the alert is still added to the list.
                    alert.getAuthor().save();
                    alert.save();
                } catch (Exception ex) {
                    // ignore
                }

				alerts.add(alert);
			}
		} catch (JSONException e) {
			return false;
		}
		return true;
	}
}
