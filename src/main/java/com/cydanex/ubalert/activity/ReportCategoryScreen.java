/*
 * Lets the user pick a report category from a list fetched over the network, with a keyword filter
 * over titles. On a successful load, reportFieldList keeps the full result and
 * searchReportFieldList holds the filtered rows the adapter shows, so the find button rebuilds
 * only the second list from the first. After a load, initCategoryInfo marks the entry whose id
 * matches the stored category id. Tapping a row stores that row's id and title in shared
 * preferences and closes the screen. The analytics session is opened on create and resume, and
 * closed and uploaded on pause.
 */
package com.cydanex.ubalert.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cydanex.ubalert.R;
import com.cydanex.ubalert.client.LoadReportFieldsRequest;
import com.cydanex.ubalert.client.RequestAsyncTask.RequestListener;
import com.cydanex.ubalert.entity.ReportField;
import com.cydanex.ubalert.listadapter.ReportFieldAdapter;
import com.localytics.android.LocalyticsSession;

import java.util.ArrayList;
import java.util.List;

public class ReportCategoryScreen extends Activity {
	private View buttonBack	= null;
	private View buttonFind	= null;
	private TextView textSearch = null;
	/**
	 * Full category list as loaded; it is never shown directly and serves only as the filter
	 * source and the holder of selection flags.
	 */
	private List<ReportField> reportFieldList = new ArrayList<ReportField>();
	/**
	 * Rows on screen; positions from row clicks index into this list, not into reportFieldList.
	 */
	private List<ReportField> searchReportFieldList = new ArrayList<ReportField>();
	private Dialog mSpinner	= null;
	private ListView listView;
	public ReportFieldAdapter listAdapter;
	private LocalyticsSession localyticsSession;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {				
	    super.onCreate(savedInstanceState);
	    
	    setContentView(R.layout.report_category);
	    
	    listView	= (ListView) findViewById(R.id.listView);	    
	    // This list is the one later cleared and refilled in place, each time followed by
	    // notifyDataSetChanged, so the adapter is never replaced.
	    listAdapter	= new ReportFieldAdapter(this, 0, searchReportFieldList);
	    listView.setAdapter(listAdapter);
	    
	    textSearch	= (TextView)findViewById(R.id.text_search);
	    
	    buttonBack	= findViewById(R.id.button_back);
	    buttonFind	= findViewById(R.id.button_find_srch);
	    findViewById(R.id.button_action).setVisibility(View.GONE);
	    findViewById(R.id.button_find_back).setVisibility(View.GONE);
	    
	    mSpinner 	= new Dialog(ReportCategoryScreen.this, R.style.NewDialog);
        mSpinner.addContentView(new ProgressBar(ReportCategoryScreen.this),
        						new LayoutParams(LayoutParams.WRAP_CONTENT, 
        										 LayoutParams.WRAP_CONTENT));
	    
        loadCategories();
	    initListener();	
        
        localyticsSession = new LocalyticsSession(getApplicationContext(), "YOUR_LOCALYTICS_APP_KEY");
        localyticsSession.open();
		localyticsSession.upload();
	}
	
	private void loadCategories() {
		// Progress is tied to this activity and the listener is set before execute starts the
		// request.
		final LoadReportFieldsRequest loadReportFieldsRequest = new LoadReportFieldsRequest(LoadReportFieldsRequest.FIELD_CATEGORIES);
		loadReportFieldsRequest.showProgress(this);
		loadReportFieldsRequest.setListener(new RequestListener() {
			
			@Override
			public void onSuccess() {
				// Both lists are cleared before refilling, so a repeat load does not duplicate
				// entries; any typed filter is not reapplied, so every category shows after a
				// load.
				reportFieldList.clear();
				reportFieldList.addAll(loadReportFieldsRequest.getReportFields());
				
				searchReportFieldList.clear();
				searchReportFieldList.addAll(loadReportFieldsRequest.getReportFields());
				
				listAdapter.notifyDataSetChanged();
				
				// Must run after the lists are filled, because it searches reportFieldList for the
				// stored id.
				initCategoryInfo();
			}
			
			@Override
			public void onFail() {
				// On failure the lists keep what they held, which is empty on the first load.
				Toast.makeText(ReportCategoryScreen.this, R.string.get_categories_error, Toast.LENGTH_SHORT).show();
			}
		});
		loadReportFieldsRequest.execute();
	}
	
	private void initListener() {
		buttonFind.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An empty keyword copies every category back. Otherwise titles are matched
				// case-insensitively by substring, e.g. "FLO" keeps "Flood". The text is not
				// trimmed, so a single space keeps only titles that contain a space.
				String keyword = textSearch.getText().toString();
				searchReportFieldList.clear();
				
				if (keyword.equals("")) {
					for (int i = 0; i < reportFieldList.size(); i ++) {
						searchReportFieldList.add(reportFieldList.get(i));
					}
				} else {
					for (int i = 0; i < reportFieldList.size(); i ++) {
						ReportField report = reportFieldList.get(i);
						if (report.getTitle().toLowerCase().contains(keyword.toLowerCase())) {
							searchReportFieldList.add(report);
						}
					}
				}
				
				listAdapter.notifyDataSetChanged();
			}
		});
		
		buttonBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,
					long id) {
				// position refers to the filtered list currently displayed.
				resetCategory(position);
			}
		});
	}
	
	private void resetCategory(int index) {
		// Clears the selected flag on every loaded category, not just the visible ones, before
		// storing the tapped row and leaving.
		for (ReportField tmp : reportFieldList) {
			tmp.setSelected(false);
		}
		
		saveCategoryInfo(searchReportFieldList.get(index));
		
		onBackPressed();
	}
	
	private void initCategoryInfo() {
		SharedPreferences preferences = getSharedPreferences("com.cydanex.ubalert", Context.MODE_PRIVATE);
		// Defaults to 0 when nothing is stored; the loop marks only the first category with that
		// id, and none if no id matches.
		int categoryId = preferences.getInt("report_category_id", 0);
		
		for (ReportField tmp : reportFieldList) {
			if (tmp.getId() == categoryId) {
				tmp.setSelected(true);
				break;
			}
		}
	}
	
	private void saveCategoryInfo(ReportField reportField) {
		SharedPreferences preferences	= getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
		
		SharedPreferences.Editor editor	= preferences.edit();
		
		editor.putInt("report_category_id", reportField.getId());
		editor.putString("report_category_title", reportField.getTitle());
    	
        // commit writes synchronously, so the values are stored before onBackPressed closes the
        // screen.
        editor.commit();
	}
	
	@Override
	public void onResume() {
		super.onResume();

        localyticsSession.open();
	}

	@Override
	public void onPause() {
		// Every pause closes and uploads the session; onResume reopens it.
		localyticsSession.close();
		localyticsSession.upload();
		super.onPause();
	}
	
}
