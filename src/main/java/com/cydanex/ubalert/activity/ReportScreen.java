/*
 * Shows a report draft kept in shared preferences as a list of rows, each opening the screen that
 * edits that field, and redraws every row on each resume. Reset removes all draft keys; Submit
 * opens ReportSummaryDialog. postReport sends the draft, clears it on success, and then chains
 * either a photo upload or a video URL post into attaching that media to the new alert by its id.
 * Progress dialogs use the parent activity when the screen sits inside a tab host.
 */
package com.cydanex.ubalert.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cydanex.ubalert.R;
import com.cydanex.ubalert.client.AddContentToAlertRequest;
import com.cydanex.ubalert.client.PostImageAsyncTask;
import com.cydanex.ubalert.client.PostReportRequest;
import com.cydanex.ubalert.client.PostVideoUrlRequest;
import com.cydanex.ubalert.client.RequestAsyncTask;
import com.cydanex.ubalert.common.Constant;
import com.cydanex.ubalert.model.ReportPreferences;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The report tab: one row per draft field, each opening its editor, plus Reset and Submit. The
 * draft lives in the package-named preferences, under the keys the field screens write.
 */
public class ReportScreen extends Activity {

	/** Every key of the draft; Reset and a posted report remove them all. */
	private static final String[] DRAFT_KEYS = { "report_title", "report_description", "report_category_id",
			"report_category_title", "report_severity_id", "report_severity_title", "report_source_id",
			"report_source_title", "report_source_url", "report_impact_casualties", "report_impact_missing",
			"report_impact_evacuated", "report_impact_injured", "report_magnitude_value", "report_magnitude_depth",
			"report_location_measure", "report_location_radius", "report_location_latitude",
			"report_location_longitude", "report_time_millis", "report_media_type", "report_media_description",
			"report_media_path" };

	/**
	 * Opened once in onCreate and read again on every updateInfo.
	 */
	private SharedPreferences preferences;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report_home);

		preferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);

		// Each row only starts its editor; the edited values come back through preferences, not
		// through activity results.
		openOnClick(R.id.layout_title, ReportTitleScreen.class);
		openOnClick(R.id.layout_category, ReportCategoryScreen.class);
		openOnClick(R.id.layout_severity, ReportSeverityScreen.class);
		openOnClick(R.id.layout_source, ReportSourceScreen.class);
		openOnClick(R.id.layout_description, ReportDescriptionScreen.class);
		openOnClick(R.id.layout_date, ReportDateScreen.class);
		openOnClick(R.id.layout_location, ReportLocationScreen.class);
		openOnClick(R.id.layout_impact, ReportImpactScreen.class);
		openOnClick(R.id.layout_magnitude, ReportMagnitudeScreen.class);
		openOnClick(R.id.layout_photo, ReportPhotoScreen.class);

		findViewById(R.id.button_reset).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The draft is cleared first, then the rows are redrawn with their placeholders.
				clearDraft();
				updateInfo();
			}
		});

		findViewById(R.id.button_submit).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The dialog is given this screen so that, once confirmed, it can call postReport.
				ReportSummaryDialog dialog = new ReportSummaryDialog(ReportScreen.this);
				dialog.show();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// The field screens save on their way out, so the rows are read again each time.
		updateInfo();
	}

	/**
	 * The row starts its screen with a plain intent that carries no extras.
	 */
	private void openOnClick(int rowId, final Class<? extends Activity> screen) {
		findViewById(rowId).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(ReportScreen.this, screen));
			}
		});
	}

	/**
	 * Each row shows its saved value, or its placeholder string when that value is empty.
	 */
	private void updateInfo() {
		setValue(R.id.text_title, preferences.getString("report_title", ""), R.string.report_add);
		setValue(R.id.text_category, preferences.getString("report_category_title", ""), R.string.report_select);
		setValue(R.id.text_severity, preferences.getString("report_severity_title", ""), R.string.report_select);
		// For example the title Radio with no URL shows "Radio"; with a URL set, it shows "Radio,
		// " followed by the URL.
		String sourceUrl = preferences.getString("report_source_url", "");
		setValue(R.id.text_source, preferences.getString("report_source_title", "")
				+ (TextUtils.isEmpty(sourceUrl) ? "" : ", " + sourceUrl), R.string.report_add);
		setValue(R.id.text_description, preferences.getString("report_description", ""), R.string.report_add);

		// System.currentTimeMillis is passed as the fallback time.
		long time = ReportPreferences.getReportTimeMillis(this, System.currentTimeMillis());
		// Month without a leading zero, two-digit year, 12-hour clock with an AM/PM marker.
		setValue(R.id.text_date, new SimpleDateFormat("M/dd/yy, hh:mm a").format(new Date(time)), R.string.report_add);

		// The same defaults as the summary dialog and the request: the current position until a
		// location is saved.
		DecimalFormat df = new DecimalFormat("#.##");
		// DecimalFormat "#.##" keeps at most two decimals and drops trailing zeros, so 3.14159
		// shows as 3.14 and 12.0 as 12.
		float radius = preferences.getFloat("report_location_radius", 0);
		setValue(R.id.text_location, String.format("%s, %s",
				df.format(preferences.getFloat("report_location_latitude", (float) Constant.CURRENT_LATITUDE)),
				df.format(preferences.getFloat("report_location_longitude", (float) Constant.CURRENT_LONGITUDE)))
				+ (radius == 0 ? "" : String.format(", radius %s %s", df.format(radius),
						preferences.getBoolean("report_location_measure", true) ? "km" : "mi")),
				R.string.report_add);

		// Blank counts show as 0, so this row always has text and never shows its placeholder.
		setValue(R.id.text_impact, String.format("Casualties %s, Missing %s, Evacuated %s, Injured %s",
				impact("report_impact_casualties"), impact("report_impact_missing"),
				impact("report_impact_evacuated"), impact("report_impact_injured")), R.string.report_add);

		// Magnitude and depth belong to earthquakes only (category 9).
		int magnitudeVisibility = preferences.getInt("report_category_id", 0) == 9 ? View.VISIBLE : View.GONE;
		findViewById(R.id.layout_magnitude).setVisibility(magnitudeVisibility);
		findViewById(R.id.layout_seperator_magnitude).setVisibility(magnitudeVisibility);
		// %s prints each float as Java writes it, so 5.5 and 10 give "5.5, depth 10.0"; the unset
		// default reads "0.0, depth 0.0".
		setValue(R.id.text_magnitude, String.format("%s, depth %s",
				preferences.getFloat("report_magnitude_value", 0), preferences.getFloat("report_magnitude_depth", 0)),
				R.string.report_add);

		int mediaType = preferences.getInt("report_media_type", 0);
		// Type 1 is a photo and 2 a video; any other value leaves the row on its placeholder.
		setValue(R.id.photo_n_video, mediaType == 1 ? "Photo" : (mediaType == 2 ? "Video" : ""), R.string.report_add);
	}

	private String impact(String key) {
		String value = preferences.getString(key, "");
		return TextUtils.isEmpty(value) ? "0" : value;
	}

	private void setValue(int viewId, String value, int emptyTextId) {
		TextView textView = (TextView) findViewById(viewId);
		if (TextUtils.isEmpty(value)) {
			textView.setText(emptyTextId);
		} else {
			textView.setText(value);
		}
	}

	/**
	 * commit writes synchronously and returns once done, so the draft is gone before updateInfo
	 * reads it back.
	 */
	private void clearDraft() {
		SharedPreferences.Editor editor = preferences.edit();
		for (String key : DRAFT_KEYS) {
			editor.remove(key);
		}
		editor.commit();
	}

	/**
	 * Called by ReportSummaryDialog after Submit. Once the report is posted the draft is cleared, so
	 * the next Submit cannot send it again; the saved photo or video is then attached to the new
	 * alert.
	 */
	void postReport() {
		final PostReportRequest request = new PostReportRequest(this);
		// The progress dialog uses the tab host's activity when there is one.
		request.showProgress(getDialogContext());
		request.setListener(new RequestAsyncTask.RequestListener() {
			public void onSuccess() {
				Toast.makeText(ReportScreen.this, R.string.report_posted, Toast.LENGTH_SHORT).show();

				// The media fields are read before clearDraft removes them, then used for the
				// follow-up post.
				int mediaType = preferences.getInt("report_media_type", 0);
				String mediaPath = preferences.getString("report_media_path", "");
				String mediaDescription = preferences.getString("report_media_description", "");
				clearDraft();
				updateInfo();

				// A photo must be uploaded first, while for a video the saved path is sent as its
				// URL; an empty path posts no media.
				if (mediaType == 1 && !TextUtils.isEmpty(mediaPath)) {
					postPhoto(request.getAlertId(), mediaPath, mediaDescription);
				} else if (mediaType == 2 && !TextUtils.isEmpty(mediaPath)) {
					postVideo(request.getAlertId(), mediaPath, mediaDescription);
				}
			}

			public void onFail() {
				Toast.makeText(ReportScreen.this, R.string.post_report_error, Toast.LENGTH_SHORT).show();
			}
		});
		request.execute();
	}

	private void postPhoto(final String alertId, String path, final String description) {
		final PostImageAsyncTask upload = new PostImageAsyncTask(path);
		upload.showProgress(getDialogContext());
		upload.setListener(new RequestAsyncTask.RequestListener() {
			public void onSuccess() {
				// Attached as type 1 under the alert id that postReport passed in.
				addContent(1, alertId, upload.getId(), description, R.string.photo_posted, R.string.post_photo_error);
			}

			public void onFail() {
				Toast.makeText(ReportScreen.this, R.string.post_photo_error, Toast.LENGTH_SHORT).show();
			}
		});
		upload.execute();
	}

	private void postVideo(final String alertId, String url, final String description) {
		final PostVideoUrlRequest request = new PostVideoUrlRequest(description, url);
		request.showProgress(getDialogContext());
		request.setListener(new RequestAsyncTask.RequestListener() {
			public void onSuccess() {
				// Attached as type 2 once the URL post returns its content id.
				addContent(2, alertId, request.getId(), description, R.string.video_posted, R.string.post_video_error);
			}

			public void onFail() {
				Toast.makeText(ReportScreen.this, R.string.post_video_error, Toast.LENGTH_SHORT).show();
			}
		});
		request.execute();
	}

	private void addContent(int contentType, String alertId, String contentId, String title, final int postedId,
			final int errorId) {
		// Only toasts the outcome; by this point the draft has already been cleared.
		AddContentToAlertRequest request = new AddContentToAlertRequest(contentType, alertId, contentId, title);
		request.showProgress(getDialogContext());
		request.setListener(new RequestAsyncTask.RequestListener() {
			public void onSuccess() {
				Toast.makeText(ReportScreen.this, postedId, Toast.LENGTH_SHORT).show();
			}

			public void onFail() {
				Toast.makeText(ReportScreen.this, errorId, Toast.LENGTH_SHORT).show();
			}
		});
		request.execute();
	}

	/**
	 * Inside the tab host, dialogs are built on the parent activity, as ListScreen does.
	 */
	private Context getDialogContext() {
		return getParent() != null ? getParent() : this;
	}
}
