/*
 * Shows the report's magnitude and depth in two text fields, filled from floats in shared
 * preferences. Save parses the fields back into floats, stores them under the same keys and leaves
 * the screen, while Back leaves without saving. A Localytics session is opened in onCreate and
 * again in onResume, and is closed and uploaded in onPause.
 */
package com.cydanex.ubalert.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cydanex.ubalert.R;
import com.localytics.android.LocalyticsSession;

public class ReportMagnitudeScreen extends Activity {

	private TextView txtMagnitude = null;
	private TextView txtDepth = null;

	private View buttonSave = null;
	private View buttonBack = null;

	private LocalyticsSession localyticsSession;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report_magnitude);

		txtMagnitude = (TextView) findViewById(R.id.text_magnitude);
		txtDepth = (TextView) findViewById(R.id.text_depth);
		buttonSave = findViewById(R.id.button_action);
		buttonBack = findViewById(R.id.button_back);

		initMagnitudeInfo();
		initListener();


        localyticsSession = new LocalyticsSession(this.getApplicationContext(), "YOUR_LOCALYTICS_APP_KEY");
        localyticsSession.open();
        localyticsSession.upload();

	}

	private void initMagnitudeInfo() {
		SharedPreferences settings = getSharedPreferences("com.cydanex.ubalert", Context.MODE_PRIVATE);

		// A missing key gives 0, so a first visit shows "0.0" in both fields.
		float magnitudeValue = settings.getFloat("report_magnitude_value", 0);
		float magnitudeDepth = settings.getFloat("report_magnitude_depth", 0);

		txtMagnitude.setText(Float.toString(magnitudeValue));
		txtDepth.setText(Float.toString(magnitudeDepth));
	}

	private void setMagnitudeInfo() {
		float magnitudeValue = 0;
		// Empty or non-numeric text keeps the default, so for example "abc" is stored as 0.0.
		try {
			magnitudeValue = Float.parseFloat(txtMagnitude.getText().toString());

		} catch (NumberFormatException nfe) {
			// just recover from user input
		}

		float magnitudeDepth = 0;
		try {
			magnitudeDepth = Float.parseFloat(txtDepth.getText().toString());

		} catch (NumberFormatException nfe) {
			// just recover from user input
		}

		SharedPreferences settings = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putFloat("report_magnitude_value", magnitudeValue);
		editor.putFloat("report_magnitude_depth", magnitudeDepth);
		// commit writes synchronously, so the values are on disk before onBackPressed closes the
		// screen.
		editor.commit();
	}

	private void initListener() {
		buttonBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
		buttonSave.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Saving comes before leaving because the text fields are gone once the screen
				// finishes.
				setMagnitudeInfo();
				onBackPressed();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		localyticsSession.open();
	}

	@Override
	public void onPause(){
	    localyticsSession.close();
	    localyticsSession.upload();
	    super.onPause();
	}
}
