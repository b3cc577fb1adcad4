package com.cydanex.ubalert.common;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.widget.Toast;

import com.cydanex.ubalert.R;
import com.cydanex.ubalert.entity.Alert;
import com.cydanex.ubalert.entity.User;

import java.util.Collection;

public class UiUtils {
	/**
	 * Plays the default notification sound, then shows a short toast with the text.
	 */
	public static void showToastWithSound(Context context, String toastText){
		Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		Ringtone ringtone = RingtoneManager.getRingtone(context, notification);
		ringtone.play();
		Toast.makeText(context, toastText, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * The separator goes only between items, so [a,b,c] with ", " gives "a, b, c". An empty
	 * collection gives "", and a null item throws NullPointerException.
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
	 * Only source types 4, 1 and 3 get their own icons. Every other value falls back to
	 * icon_person.
	 */
	public static int getUserIconResource(Alert aler) {
		return aler.getSourceType() == 4 ? R.drawable.icon_ubalert_member
				: (aler.getSourceType() == 1 ? R.drawable.icon_rss
						 : (aler.getSourceType() == 3 ? R.drawable.icon_mobile : R.drawable.icon_person));
	}
	
	
	/**
	 * Values outside 1..6 return "Other", the same as 6.
	 */
	public static String getSourceName(int comingFrom) {
		switch (comingFrom) {
			case 1:
				return "On Location";
			case 2:
				return "Overheard";
			case 3:
				return "Internet";
			case 4:
				return "News Media";
			case 5:
				return "Relief Agency";
			case 6:
				return "Other";
		}
		return "Other";
	}

	/**
	 * For group 5, a null hometown or country appears as "null" through string concatenation.
	 */
	public static String getUsername(User author) {
		if(author == null) return "";
		switch(author.getGroupId()) {
			case 5:
				return "Guest | " + author.getHometown() + ", " + author.getCountry();
			case 6:
				return "ubAlertTeam";
			default:
				return author.getUsername();
		}
	}
}
