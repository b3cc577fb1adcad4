/*
 * Shows a read-only summary of the report draft that other screens keep in shared preferences,
 * just before it is sent. show() first calls super.show() so that onCreate has found the views. It
 * then reads each stored field with a placeholder default, fills HTML format strings from
 * resources, and sets the results on the text views. Cancel only closes the dialog. Submit
 * dismisses it and calls postReport on the ReportScreen that owns it.
 */
package com.cydanex.ubalert.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.cydanex.ubalert.R;
import com.cydanex.ubalert.common.Constant;
import com.cydanex.ubalert.model.ReportPreferences;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ReportSummaryDialog extends AlertDialog {

	private ReportScreen reportScreen;

	private TextView titleView;
	private TextView categoryView;
	private TextView severityView;
	private TextView sourceView;

	private TextView descriptionView;
	private TextView dateView;
	private TextView locationView;

	private TextView impactView;

	private TextView photoVideoView;

	/**
	 * The ReportScreen serves both as the dialog's context and as the target of the submit
	 * callback.
	 */
	protected ReportSummaryDialog(ReportScreen reportScreen) {
		super(reportScreen);
		this.reportScreen = reportScreen;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report_summary_dialog);
		// Setting the layout after setContentView makes the dialog span the full width of the
		// window instead of wrapping its content.
		getWindow().setLayout(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);

		titleView = (TextView) findViewById(R.id.title);
		categoryView = (TextView) findViewById(R.id.category);
		severityView = (TextView) findViewById(R.id.severity);
		sourceView = (TextView) findViewById(R.id.source);
		descriptionView = (TextView) findViewById(R.id.description);
		dateView = (TextView) findViewById(R.id.date);
		locationView = (TextView) findViewById(R.id.location);
		impactView = (TextView) findViewById(R.id.impact);
		photoVideoView = (TextView) findViewById(R.id.photo_n_video);

		initListeners();
	}

	private void initListeners() {
		View buttonCancel = findViewById(R.id.button_cancel);
		buttonCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				cancel();
			}
		});

		View buttonSubmit = findViewById(R.id.button_submit);
		buttonSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The dialog is dismissed before postReport runs, so it is already gone while the
				// report is posted.
				dismiss();
				reportScreen.postReport();
			}

		});
	}

	@Override
	public void show() {
		// super.show() runs onCreate first, which finds the views filled below.
		super.show();

		// start basic datas
		SharedPreferences prefs = getContext().getSharedPreferences(
				getContext().getPackageName(), Context.MODE_PRIVATE);

		// "Add" and "Select" are the placeholders shown when the other screens never saved a
		// value.
		String title = prefs.getString("report_title", "Add");
		String description = prefs.getString("report_description",
				"Add");

		String category = prefs.getString("report_category_title",
				"Select");
		String severity = prefs.getString("report_severity_title",
				"Select");
		String source = prefs.getString("report_source_title", "Add");

		String casualties = prefs.getString("report_impact_casualties", "0");
		String missing = prefs.getString("report_impact_missing", "0");
		String evacuated = prefs.getString("report_impact_evacuated", "0");
		String injured = prefs.getString("report_impact_injured", "0");

		int mediaType = prefs.getInt("report_media_type", 0);

		// Coordinates are stored as floats and widened to double here. When nothing is stored,
		// they default to the current-location constants.
		double latitude = prefs.getFloat("report_location_latitude",
				(float) Constant.CURRENT_LATITUDE);
		double longitude = prefs.getFloat(
				"report_location_longitude",
				(float) Constant.CURRENT_LONGITUDE);

		String titleFormat = getContext().getString(R.string.summary_title_format);
		// The typed title and description are escaped before they go into the HTML, so a < or &
		// in them is shown as typed.
		titleView.setText(Html.fromHtml(String.format(titleFormat, TextUtils.htmlEncode(title))));
		
		String categoryFormat = getContext().getString(R.string.summary_category_format);
		categoryView.setText(Html.fromHtml(String.format(categoryFormat, category)));
		
		String severityFormat = getContext().getString(R.string.summary_severity_format);
		severityView.setText(Html.fromHtml(String.format(severityFormat, severity)));
		
		String sourceFormat = getContext().getString(R.string.summary_source_format);
		sourceView.setText(Html.fromHtml(String.format(sourceFormat, source)));
		
		String descriptionFormat = getContext().getString(R.string.summary_description_format);
		descriptionView.setText(Html.fromHtml(String.format(descriptionFormat, TextUtils.htmlEncode(description))));

		dateView.setText(formatDate());

		locationView.setText(formatLocation(latitude, longitude));

		String impactFormat = getContext().getString(R.string.summary_impact_format);
		impactView.setText(Html.fromHtml(String.format(impactFormat, casualties, missing, evacuated, injured)));

		String photoVideoFormat = getContext().getString(R.string.summary_photo_n_video_format);
		// Shows "0" when the stored media type is 0 or missing, and "1" for any other type.
		photoVideoView.setText(Html.fromHtml(String.format(photoVideoFormat, mediaType == 0 ? "0" : "1")));
	}

	private Spanned formatDate() {
		String dateFormat = getContext().getString(R.string.summary_datetime_format);

		// The stored report time comes from ReportPreferences, with the current time passed in as
		// the second argument.
		long time = ReportPreferences.getReportTimeMillis(getContext(), System.currentTimeMillis());

		Date date = new Date(time);
		// The pattern gives the month without padding, a two-digit day and year, and a 12-hour
		// time with an AM/PM marker, in the default locale.
		SimpleDateFormat format = new SimpleDateFormat("M/dd/yy, hh:mm a");

		String dateString = format.format(date);

		return Html.fromHtml(String.format(dateFormat, dateString));
	}
	
	private Spanned formatLocation(double latitude, double longitude) {
		// "#.##" keeps at most two decimals and drops trailing zeros, so 12.3456 becomes "12.35"
		// and 12.0 becomes "12".
		DecimalFormat df = new DecimalFormat("#.##");

		String strLatitude = df.format(latitude);
		String strLongitude = df.format(longitude);

		String locationFormat = getContext().getString(R.string.summary_location_format);
		
		return Html.fromHtml(String.format(locationFormat, strLatitude, strLongitude));
	}
}
