/*
 * Lists the severity options from a LoadReportFieldsRequest and marks the one whose id is stored
 * in preferences. A tap clears every flag, marks the tapped row, saves its id and title, and
 * leaves the screen. reportFieldList is the same list the adapter displays, so it is changed in
 * place and followed by notifyDataSetChanged.
 */
package com.cydanex.ubalert.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.cydanex.ubalert.R;
import com.cydanex.ubalert.client.LoadReportFieldsRequest;
import com.cydanex.ubalert.client.RequestAsyncTask;
import com.cydanex.ubalert.entity.ReportField;
import com.cydanex.ubalert.listadapter.ReportFieldAdapter;
import com.localytics.android.LocalyticsSession;

import java.util.ArrayList;
import java.util.List;

public class ReportSeverityScreen extends Activity {

	private LocalyticsSession localyticsSession;
	/**
	 * This instance is handed to the adapter, so it must be cleared and refilled rather than
	 * replaced.
	 */
	private List<ReportField> reportFieldList = new ArrayList<ReportField>();
	private ListView listView;

	private ReportFieldAdapter listAdapter;

	private View buttonBack = null;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report_serve);

		buttonBack = findViewById(R.id.button_back);
		// There is no save button, because a row tap saves the choice itself.
		findViewById(R.id.button_action).setVisibility(View.GONE);

		listView = (ListView) findViewById(R.id.listView);
		listAdapter = new ReportFieldAdapter(this, 0, reportFieldList);
		listView.setAdapter(listAdapter);

		initListener();

		loadSeverities();

		localyticsSession = new LocalyticsSession(this.getApplicationContext(), "YOUR_LOCALYTICS_APP_KEY");
		localyticsSession.open();
		localyticsSession.upload();

	}

	private void initListener() {

		buttonBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				resetSeverity(position);
			}
		});
	}

	public void resetSeverity(int position) {
		for (ReportField reportField : reportFieldList) {
			reportField.setSelected(false);
		}

		// position comes from the list click, so it indexes the same list that backs the adapter.
		reportFieldList.get(position).setSelected(true);
		saveSeverityInfo(reportFieldList.get(position));

		onBackPressed();
	}

	private void loadSeverities() {
		final LoadReportFieldsRequest loadReportFieldsRequest = new LoadReportFieldsRequest(LoadReportFieldsRequest.FIELD_SEVERITIES);

		loadReportFieldsRequest.showProgress(this);
		loadReportFieldsRequest.setListener(new RequestAsyncTask.RequestListener() {
			@Override
			public void onSuccess() {
				// Clearing first keeps a repeated load from duplicating rows.
				reportFieldList.clear();

	    		 List<ReportField> reportFields = loadReportFieldsRequest.getReportFields();
	    		 reportFieldList.addAll(reportFields);
				 listAdapter.notifyDataSetChanged();

				// Runs only after the list is filled, because the stored id is matched against the
				// loaded fields.
				initSeverityInfo();
			}

			@Override
			public void onFail() {
				// On failure the list stays empty, and Back is the only way out.
				Toast.makeText(ReportSeverityScreen.this, R.string.get_categories_error, Toast.LENGTH_SHORT).show();
			}
		});
		loadReportFieldsRequest.execute();
	}

	private void initSeverityInfo() {
		SharedPreferences settings = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
		// A missing key gives 0, which marks a field only if one has id 0.
		int severityId = settings.getInt("report_severity_id", 0);

		for (ReportField reportField : reportFieldList) {
			if (reportField.getId() == severityId) {
				reportField.setSelected(true);
				// Only the first field with a matching id is marked.
				break;
			}
		}
	}

	private void saveSeverityInfo(ReportField selectedReportField) {
		SharedPreferences settings = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

		// The id is used to restore the selection, and the title is stored alongside it.
		editor.putInt("report_severity_id", selectedReportField.getId());
		editor.putString("report_severity_title", selectedReportField.getTitle());
		editor.commit();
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
