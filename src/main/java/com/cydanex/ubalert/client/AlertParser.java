/*
 * Copies one alert's JSON into an Alert entity and accepts two payload shapes. In one, category,
 * country and severity are nested objects. In the other, they are flat fields such as
 * "category_icon" or "severity_id". Absent numbers fall back to defaults and absent date nodes
 * fall back to the current time. The author is rebuilt through UserParser from the "member"
 * object.
 */
package com.cydanex.ubalert.client;

import com.cydanex.ubalert.common.Util;
import com.cydanex.ubalert.entity.Alert;
import com.cydanex.ubalert.entity.User;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONObject;

public class AlertParser{
	/**
	 * Mutates and returns the given alert, so callers can pass an already stored Alert to refresh
	 * it. Fields missing from the JSON overwrite earlier values with their defaults rather than
	 * keeping them.
	 */
	public static Alert parse(final JSONObject incomingAlert, Alert alert){
		alert.setAlertID(Util.getJSONStringValue(incomingAlert, "id",""));
		
		parseCategory(alert, incomingAlert);
		
		// "country" is either an object whose "title" is the name or a plain string. optJSONObject
		// returns null for the string form, which routes it to the flat branch.
		JSONObject countryValue=incomingAlert.optJSONObject("country");
		if(countryValue==null){
			alert.setCountry(Util.getJSONStringValue(incomingAlert, "country",""));
		}
		else{
			alert.setCountry(Util.getJSONStringValue(countryValue, "title", ""));
		}
		
		alert.setDescription_full(Util.getJSONStringValue(incomingAlert, "description", null));
		alert.setImage_url(Util.getJSONStringValue(incomingAlert, "", null));
		
		alert.setUserID(Util.getJSONStringValue(incomingAlert, "user_id", null));
		
		alert.setTitle(Util.getJSONStringValue(incomingAlert, "title",null));
		alert.setUpdateAgo(Util.getJSONStringValue(incomingAlert,"_updated_at2",null));
		alert.setUrgency(Util.getJSONStringValue(incomingAlert,"urgency",null));
		
		JSONObject severityValue=incomingAlert.optJSONObject("severity");
		if(severityValue!=null){
			alert.setSeverity(Util.getJSONStringValue(severityValue, "title", null));
			alert.setSeverityID(Util.getJSONIntValue(severityValue, "id", 0));
		}
		else{
			alert.setSeverity(Util.getJSONStringValue(incomingAlert, "severity_name", null));
			alert.setSeverityID(Util.getJSONIntValue(incomingAlert, "severity_id", 0));
		}
		
		// When "comingfrom" is absent the value becomes 6, not 0 like the other integer fields.
		alert.setComingFrom(Util.getJSONIntValue(incomingAlert, "comingfrom", 6));
		alert.setSource_url(Util.getJSONStringValue(incomingAlert, "sourceurl", null));
		alert.setSourceType(Util.getJSONIntValue(incomingAlert, "sourcetype", 0));
		alert.setCategoryID(Util.getJSONIntValue(incomingAlert, "categoryid", 0));
		alert.setComments_count(Util.getJSONIntValue(incomingAlert, "comments_count", 0));
		// Favorite id and radius are reset to 0 on every parse, whatever the JSON holds.
		alert.setFavoriteID(0);
		alert.setUrl(Util.getJSONStringValue(incomingAlert, "_url", null));
		alert.setRadius(0);
		alert.setUrgencyID(Util.getJSONIntValue(incomingAlert,"urgency_id", 0));
		alert.setLatitude(Util.getJSONDoubleValue(incomingAlert, "latitude",0.0));
		alert.setLongitude(Util.getJSONDoubleValue(incomingAlert, "longitude",0.0));
		alert.setHappenDate(parseDate(incomingAlert.optJSONObject("happendate")));
		alert.setUpdateDate(parseDate(incomingAlert.optJSONObject("updatedate")));
		alert.setCreateDate(parseDate(incomingAlert.optJSONObject("createdate")));
		
		alert.setIsVerified(Util.getJSONBooleanValue(incomingAlert, "verified", false));
		// Only an exact value of 1 counts as subscribed; 0, 2 or a missing key all give false.
		alert.setIsSubscribed(Util.getJSONIntValue(incomingAlert, "alert_subscribed", 0)==1);
		JSONObject alertAuthor = incomingAlert.optJSONObject("member");
		// The author is always replaced by a newly built User, even when "member" is absent.
		alert.setAuthor(UserParser.parse(alertAuthor, new User()));
		
		return alert;
	}

	/**
	 * In the nested form, title, tag and icon come from the "category" object. In the flat form,
	 * they come from "category", "category_icon" and "category_hashtag" on the alert itself.
	 */
	private static void parseCategory(Alert alert, JSONObject incomingAlert) {
		JSONObject categoryObject = incomingAlert.optJSONObject("category");
		if (categoryObject != null){
			alert.setCategory(Util.getJSONStringValue(categoryObject,"title",null));
			alert.setCategoryHashTag(Util.getJSONStringValue(categoryObject, "tag", null));
			JSONObject categoryIconObject = categoryObject.optJSONObject("content");
			if(categoryIconObject!=null){
				String categoryIcon = categoryIconObject.optString("thumbnailpath", "");
				// The icon is the second path segment, so "icons/fire.png" gives "fire.png" and
				// "a/b/c.png" gives "b". A path with no slash leaves the icon unchanged.
				if(categoryIcon.split("/").length>1){
					alert.setCategory_icon(categoryIcon.split("/")[1]);
				}
			}
		}
		else{
			alert.setCategory(Util.getJSONStringValue(incomingAlert,"category",null));
			alert.setCategory_icon(Util.getJSONStringValue(incomingAlert, "category_icon", null));
			alert.setCategoryHashTag(Util.getJSONStringValue(incomingAlert, "category_hashtag", null));
		}
	}

	/**
	 * Reads "date" as "yyyy-MM-dd HH:mm:ss" in the node's own "timezone" and returns epoch
	 * milliseconds. A null node or an unparseable string yields System.currentTimeMillis().
	 */
	public static long parseDate(final JSONObject dateNode) {
		if(dateNode ==null){
			return System.currentTimeMillis();
		}
		
		String dateString = dateNode.optString("date", "");
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String timezone = dateNode.optString("timezone", "");
		// TimeZone.getTimeZone returns GMT for an unknown or empty id, so a missing timezone
		// parses the date as GMT.
		TimeZone tz = TimeZone.getTimeZone(timezone);
		
		format.setTimeZone(tz);
		Date date;
		try {
			// SimpleDateFormat.parse stops after the seconds field, so trailing text such as
			// fractional seconds is ignored rather than rejected.
			date = format.parse(dateString);
			return date.getTime();
		} catch (ParseException e) {
			return System.currentTimeMillis();
		}
	}
}
