/*
 * Loads full details for one alert from "/a/{id}?". It merges "data" into the same Alert through
 * AlertParser and adds casualty counts. For category 9 it also adds the "schs" magnitude and
 * depth.
 */
package com.cydanex.ubalert.client;

import com.cydanex.ubalert.common.Constant;
import com.cydanex.ubalert.common.Util;
import com.cydanex.ubalert.entity.Alert;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAlertDetailsRequest extends RequestAsyncTask {
	private Alert alert;

	public GetAlertDetailsRequest(Alert alert){
		this.alert = alert;
	}
	
	public Alert getAlert(){
		return alert;
	}

	@Override
	protected void setParams(List<NameValuePair> params) {
		super.setParams(params);
		params.add(new BasicNameValuePair("_auth",Constant.USER_AUTHORIZATION));
	}

	@Override
	protected String getParamsPrefix() {
		// The path embeds the alert id, for example "42" gives "/a/42?", so the alert must have
		// its id set before sending.
		return String.format("/a/%s?", alert.getAlertID());
	}
	
	@Override
	protected boolean parseResponseAsync(JSONObject responseObject) {
		// A failed base check stays false even if the parsing below succeeds. A JSON error turns a
		// base success into false.
		boolean result=super.parseResponseAsync(responseObject);
		try{
			JSONObject alertData=responseObject.getJSONObject("data");
			alert=AlertParser.parse(alertData, alert);
			alert.setCasualties(Util.getJSONIntValue(alertData, "casualties", 0));
			alert.setInjured(Util.getJSONIntValue(alertData, "injured", 0));
			alert.setEvacuated(Util.getJSONIntValue(alertData, "evacuated", 0));
			alert.setMissing(Util.getJSONIntValue(alertData, "missing", 0));
			// For category 9 a missing "schs" object throws and makes the result false, but fields
			// already filled on the alert remain.
			if(alert.getCategoryID()==9){
				JSONObject schsData=alertData.getJSONObject("schs");
				alert.setMagnitude(Util.getJSONDoubleValue(schsData,"magnitude", 0.0));
				alert.setDepth(Util.getJSONDoubleValue(schsData,"depth", 0.0));
			}
		}
		catch(JSONException e){
			result=false;
		}
		return result;
	}
}
