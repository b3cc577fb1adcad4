package com.cydanex.ubalert.common;

import java.io.File;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.cydanex.ubalert.entity.Alert;

/**
 * Shows an alert's cached map thumbnail, fetching it in the background when it is not cached
 * yet. A view remembers its latest alert id in its tag, so a late fetch for a recycled view is
 * not shown.
 */
public class AlertMapLoader {

	public AlertMapLoader() {
	}

	public void loadImage(final Alert alert, final ImageView mapView) {
		final String alertId = String.valueOf(alert.getAlertID());
		final File file = MapUtil.getMapFile(alert);
		mapView.setTag(alertId);
		Bitmap cached = file.isFile() ? BitmapFactory.decodeFile(file.getPath()) : null;
		if (cached != null) {
			mapView.setImageBitmap(cached);
			return;
		}
		mapView.setImageDrawable(null);
		// The same 50 dp as the thumbnails GetAlertsRequest saves.
		final int size = (int) (50 * mapView.getResources().getDisplayMetrics().density);
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				MapUtil.saveMapScreenshot(alert, size);
				return file.isFile() ? BitmapFactory.decodeFile(file.getPath()) : null;
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				if (bitmap != null && alertId.equals(mapView.getTag())) {
					mapView.setImageBitmap(bitmap);
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
