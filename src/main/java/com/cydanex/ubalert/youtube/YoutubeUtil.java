package com.cydanex.ubalert.youtube;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * YouTube thumbnail addresses.
 */
public class YoutubeUtil {

	private static final Pattern VIDEO_ID = Pattern.compile(
			"(?:youtube\\.com/.*[?&]v=|youtu\\.be/|youtube\\.com/embed/)([A-Za-z0-9_-]+)");

	/**
	 * Takes the video id from a watch, youtu.be or embed URL, e.g.
	 * "https://www.youtube.com/watch?v=abc" gives "http://img.youtube.com/vi/abc/0.jpg". Gives ""
	 * when there is no id.
	 */
	public static String getThumbUrl(String videoUrl) {
		if (videoUrl == null) {
			return "";
		}
		Matcher m = VIDEO_ID.matcher(videoUrl);
		if (!m.find()) {
			return "";
		}
		return "http://img.youtube.com/vi/" + m.group(1) + "/0.jpg";
	}
}
