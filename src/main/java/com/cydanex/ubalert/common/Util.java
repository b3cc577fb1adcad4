package com.cydanex.ubalert.common;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import org.json.JSONObject;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.Settings;

import com.cydanex.ubalert.R;
import com.cydanex.ubalert.UBAlertApp;
import com.cydanex.ubalert.geodesy.Angle;
import com.cydanex.ubalert.geodesy.GlobalCoordinates;

/**
 * Static helpers: JSON reading, distances, alert icons and colours, device id and media folders.
 */
public class Util {

	/** Mean earth radius in metres. */
	private static final double EARTH_RADIUS = 6371008.8;

	/**
	 * The value as text (numbers too), or dflt when the key is missing or JSON null.
	 */
	public static String getJSONStringValue(JSONObject object, String key, String dflt) {
		if (object == null || object.isNull(key)) {
			return dflt;
		}
		return object.optString(key, dflt);
	}

	/** The value as an int (numbers or numeric text), or dflt. */
	public static int getJSONIntValue(JSONObject object, String key, int dflt) {
		if (object == null || object.isNull(key)) {
			return dflt;
		}
		return object.optInt(key, dflt);
	}

	/** The value as a double (numbers or numeric text), or dflt. */
	public static double getJSONDoubleValue(JSONObject object, String key, double dflt) {
		if (object == null || object.isNull(key)) {
			return dflt;
		}
		return object.optDouble(key, dflt);
	}

	/** A boolean, "true"/"false", or a number (non-zero is true); otherwise dflt. */
	public static boolean getJSONBooleanValue(JSONObject object, String key, boolean dflt) {
		if (object == null || object.isNull(key)) {
			return dflt;
		}
		Object value = object.opt(key);
		if (value instanceof Number) {
			return ((Number) value).doubleValue() != 0;
		}
		return object.optBoolean(key, dflt);
	}

	/**
	 * Great-circle distance between two points given in degrees. Unit 1, the only one used, is
	 * metres.
	 */
	public static double getDistance(double lat1, double lon1, double lat2, double lon2, int unit) {
		GlobalCoordinates from = new GlobalCoordinates(lat1, lon1);
		GlobalCoordinates to = new GlobalCoordinates(lat2, lon2);
		double phi1 = Angle.toRadians(from.getLatitude());
		double phi2 = Angle.toRadians(to.getLatitude());
		double dPhi = phi2 - phi1;
		double dLambda = Angle.toRadians(to.getLongitude() - from.getLongitude());
		double a = Math.sin(dPhi / 2) * Math.sin(dPhi / 2)
				+ Math.cos(phi1) * Math.cos(phi2) * Math.sin(dLambda / 2) * Math.sin(dLambda / 2);
		return 2 * EARTH_RADIUS * Math.asin(Math.min(1.0, Math.sqrt(a)));
	}

	/**
	 * The drawable named after a category icon, e.g. "fire" gives R.drawable.fire; 0 for null,
	 * empty or unknown names.
	 */
	public static int getAlertIcon(String iconName) {
		if (iconName == null || iconName.length() == 0) {
			return 0;
		}
		try {
			return R.drawable.class.getField(iconName).getInt(null);
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * An ARGB colour per severity: 1 Extreme red, 2 Severe orange, 3 Moderate yellow, 4 Minor
	 * blue, 5 Unknown grey, 6 Isolated Incident purple; anything else grey.
	 */
	public static int getAlertBorderColor(int severityId) {
		switch (severityId) {
			case 1:
				return 0xFFE02020;
			case 2:
				return 0xFFFF8C00;
			case 3:
				return 0xFFFFD700;
			case 4:
				return 0xFF3070D0;
			case 6:
				return 0xFF8040B0;
			default:
				return 0xFF909090;
		}
	}

	/** e.g. "5/01/13, 10:00 AM", in the default locale and time zone. */
	public static String formatCreateTime(long millis) {
		return new SimpleDateFormat("M/dd/yy, hh:mm a").format(new Date(millis));
	}

	/**
	 * The platform's ANDROID_ID, or, when it is not available, a random id made once and kept in
	 * the package-named preferences.
	 */
	public static String getDeviceId() {
		UBAlertApp app = UBAlertApp.getInstance();
		String id = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (id != null && id.length() > 0) {
			return id;
		}
		SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
		id = prefs.getString("device_id", null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			prefs.edit().putString("device_id", id).commit();
		}
		return id;
	}

	/** Folder for captured photos, without a trailing slash. */
	public static String getPhotoPath(Context context) {
		return mediaDirectory(context, "photo").getAbsolutePath();
	}

	/** Folder for captured videos, without a trailing slash. */
	public static String getVideoPath(Context context) {
		return mediaDirectory(context, "video").getAbsolutePath();
	}

	/** Creates the photo, video and map folders. */
	public static void initDirectory() {
		UBAlertApp app = UBAlertApp.getInstance();
		mediaDirectory(app, "photo");
		mediaDirectory(app, "video");
		MapUtil.getMapDirectory().mkdirs();
	}

	/** A folder under the app's external files folder (internal when there is none), created. */
	private static File mediaDirectory(Context context, String name) {
		File base = context.getExternalFilesDir(null);
		if (base == null) {
			base = context.getFilesDir();
		}
		File dir = new File(base, name);
		dir.mkdirs();
		return dir;
	}

	/**
	 * The image file decoded and scaled down so its longer side fits size px (not scaled when size
	 * is 0). null when the path is empty, the file is missing or it is not an image.
	 */
	public static Bitmap getResizedBitmap(String path, int size, Context context) {
		if (path == null || !new File(path).isFile()) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int longest = Math.max(options.outWidth, options.outHeight);
		options.inJustDecodeBounds = false;
		options.inSampleSize = 1;
		while (size > 0 && longest / (options.inSampleSize * 2) >= size) {
			options.inSampleSize *= 2;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null || size <= 0) {
			return bitmap;
		}
		float scale = (float) size / Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (scale >= 1) {
			return bitmap;
		}
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
				Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
	}
}
