package com.cydanex.ubalert.common;

import java.io.File;
import java.io.FileOutputStream;

import com.cydanex.ubalert.UBAlertApp;
import com.cydanex.ubalert.entity.Alert;

/**
 * The cache of map thumbnails, one PNG per alert in the app's cache folder. The images come from
 * a static-map address, set with the "ubalert.maps" system property (default: the API server's
 * /staticmap).
 */
public class MapUtil {

	static File getMapDirectory() {
		return new File(UBAlertApp.getInstance().getCacheDir(), "maps");
	}

	static File getMapFile(Alert alert) {
		return new File(getMapDirectory(), alert.getAlertID() + ".png");
	}

	/**
	 * Fetches a sizePx square map centred on the alert and stores it. Failures leave the cache
	 * as it was; nothing is thrown.
	 */
	public static void saveMapScreenshot(Alert alert, int sizePx) {
		try {
			String address = System.getProperty("ubalert.maps", Constant.getServerUrl() + "/staticmap")
					+ "?center=" + alert.getLatitude() + "," + alert.getLongitude()
					+ "&size=" + sizePx + "x" + sizePx;
			byte[] data = ImageLoader.download(address);
			if (data == null) {
				return;
			}
			File file = getMapFile(alert);
			file.getParentFile().mkdirs();
			// Written aside and renamed, so a reader never sees half a file.
			File part = File.createTempFile("map", ".part", file.getParentFile());
			FileOutputStream out = new FileOutputStream(part);
			try {
				out.write(data);
			} finally {
				out.close();
			}
			part.renameTo(file);
		} catch (Exception e) {
			// the alert is shown without a map
		}
	}

	/** Deletes the cached map images. */
	public static void removeMaps() {
		File[] files = getMapDirectory().listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}
}
