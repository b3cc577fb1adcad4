package com.cydanex.ubalert.common;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import com.cydanex.ubalert.entity.Alert;

/**
 * Global state shared by the screens and requests.
 */
public class Constant {

	/** The device fix, written by UBAlertApp when a location arrives; 0.0 until then. */
	public static double CURRENT_LATITUDE;
	public static double CURRENT_LONGITUDE;

	/** The server user id, or the device id for a guest. */
	public static String USER_ID;
	/** The session token; empty for a guest. */
	public static String USER_AUTHORIZATION;
	public static String USER_EMAIL;
	public static String USER_NAME;

	public static int SCREEN_RESOLUTION_WIDTH;
	public static int SCREEN_RESOLUTION_HEIGHT;
	public static boolean isNEXUS;

	public static AccountStatus accountStatus;

	/** The selected alert. */
	public static Alert alert;
	/** The alert whose comments are shown. */
	public static Alert comment_alert;
	/** The feed item whose comments are shown. */
	public static JSONObject COMMENT_OBJECT;

	/** Alerts currently listed; cleared and refilled in place. */
	public static List<Alert> alertList = new ArrayList<Alert>();

	/**
	 * The API base: scheme and host, no trailing slash. Set with the "ubalert.server" system
	 * property.
	 */
	public static String getServerUrl() {
		return System.getProperty("ubalert.server", "http://127.0.0.1:8765");
	}

	public static String getSkuThreeMonth() {
		return "alert_notifications_3";
	}

	public static String getSkuSixMonth() {
		return "alert_notifications_6";
	}

	public static String getSkuTwelveMonth() {
		return "alert_notifications_12";
	}
}
