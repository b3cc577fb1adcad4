/*
 * Static helpers for UI code. They show a toast together with the default notification sound, join
 * collection items into one string, and turn alert and user data into an icon resource or display
 * text.
 */
package com.cydanex.ubalert.common;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.widget.Toast;

import com.cydanex.ubalert.R;
import com.cydanex.ubalert.entity.Alert;
import com.cydanex.ubalert.entity.ComingFrom;
import com.cydanex.ubalert.entity.SourceType;
import com.cydanex.ubalert.entity.User;
import com.cydanex.ubalert.entity.UserGroup;

import java.util.Collection;

public class UiUtils {
	/**
	 * Starts the default notification sound first, then shows a short toast, both with the given
	 * context.
	 */
	public static void showToastWithSound(Context context, String toastText){
		Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		Ringtone ringtone = RingtoneManager.getRingtone(context, notification);
		ringtone.play();
		Toast.makeText(context, toastText, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Puts the separator only between items: [a, b, c] with ", " gives "a, b, c", and an empty
	 * collection gives "". Each item must be non-null, because toString is called on it.
	 */
	public static String formatListWithSeparator(Collection<? extends Object> items, String separator){
		StringBuilder result = new StringBuilder();
		int i = 0;
		for (Object item : items){
			if(i > 0){
				result.append(separator);
			}
			result.append(item.toString());
			i++;
		}
		return result.toString();
		
	}

	/**
	 * Only verified, feed and mobile sources get their own icons. Every other value falls back to
	 * icon_person.
	 */
	public static int getUserIconResource(Alert alert) {
		return alert.getSourceType() == SourceType.VERIFIED ? R.drawable.icon_ubalert_member
				: (alert.getSourceType() == SourceType.FEED ? R.drawable.icon_rss
						 : (alert.getSourceType() == SourceType.MOBILE ? R.drawable.icon_mobile : R.drawable.icon_person));
	}
	
	
	/**
	 * Values outside 1..6 return "Other", the same as OTHER.
	 */
	public static String getSourceName(int comingFrom) {
		switch (comingFrom) {
			case ComingFrom.ONLOCATION:
				return "On Location";
			case ComingFrom.OVERHEARD:
				return "Overheard";
			case ComingFrom.INTERNET:
				return "Internet";
			case ComingFrom.NEWSMEDIA:
				return "News Media";
			case ComingFrom.RELIEFAGENCY:
				return "Relief Agency";
			case ComingFrom.OTHER:
				return "Other";
		}
		return "Other";
	}

	/**
	 * For guests, a null hometown or country appears as "null" through string concatenation.
	 */
	public static String getUsername(User author) {
		// A null author gives an empty string. Every UBALERT_MEMBER author shares one fixed label
		// instead of their own username.
		if(author == null) return "";
		switch(author.getGroupId()) {
			case UserGroup.GUEST:
				return "Guest | " + author.getHometown() + ", " + author.getCountry();
			case UserGroup.UBALERT_MEMBER:
				return "ubAlertTeam";
			default:
				return author.getUsername();
		}
	}
}
