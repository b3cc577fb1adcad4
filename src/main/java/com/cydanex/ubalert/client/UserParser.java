/*
 * Fills a User from a JSON user object, creating a User when none is given; fields missing from
 * the JSON get empty strings or the guest group.
 */
package com.cydanex.ubalert.client;

import com.cydanex.ubalert.entity.User;
import com.cydanex.ubalert.entity.UserGroup;

import org.json.JSONObject;

public class UserParser {
	public static User parse(JSONObject userObject, User user) {
		if (user == null) {
			user = new User();
		}
		if (userObject != null) {
			user.setUserId(userObject.optString("id", ""));
			user.setGroupId(userObject.optInt("usergroupid", UserGroup.GUEST));
			user.setUsername(userObject.optString("login", ""));
			user.setHometown(userObject.optString("city", ""));
			// The country may be a nested object with a title or a plain string; for a string,
			// optJSONObject returns null and the string itself is used.
			JSONObject countryObject = userObject.optJSONObject("country");
			if (countryObject != null) {
				user.setCountry(countryObject.optString("title", ""));
			} else {
				user.setCountry(userObject.optString("country", ""));
			}
		}
		return user;
	}
}
