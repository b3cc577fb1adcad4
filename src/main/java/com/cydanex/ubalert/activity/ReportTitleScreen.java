/*
 * Edits the report title. On create, report_title is loaded from the package-named preferences
 * into the text field. Save writes the field back and goes back, while Back leaves without saving.
 * A Localytics session opens on create and resume, and is closed and uploaded on pause.
 */
package com.cydanex.ubalert.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.cydanex.ubalert.R;
import com.localytics.android.LocalyticsSession;

public class ReportTitleScreen extends Activity {

	private TextView txtTitle = null;	
	private View buttonSave = null;
	private View buttonBack = null;
	private LocalyticsSession localyticsSession;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		setContentView(R.layout.report_title);				
		
		txtTitle = (TextView)findViewById(R.id.text_title);
		buttonSave = findViewById(R.id.button_action);
		buttonBack = findViewById(R.id.button_back);
		
		initTitleInfo();
		initListener();
		
        localyticsSession = new LocalyticsSession(this.getApplicationContext(), "YOUR_LOCALYTICS_APP_KEY");  // Context used to access device resources.
        localyticsSession.open();
        localyticsSession.upload();
	}
	
	private void initTitleInfo()
	{
		SharedPreferences prefs = getSharedPreferences(this.getPackageName(), android.content.Context.MODE_PRIVATE);			
		// The empty default gives a new report a blank field, while the summary dialog shows "Add"
		// for the same missing key.
		String title = prefs.getString("report_title", "");
		this.txtTitle.setText(title);
	}
		
	private void setTitleInfo()
	{
		String title = this.txtTitle.getText().toString();
		
		SharedPreferences prefs = getSharedPreferences(this.getPackageName(), android.content.Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		
		editor.putString("report_title", title);
	    // commit is synchronous, so the new title is stored before onBackPressed runs and the
	    // summary dialog reads it when shown.
	    editor.commit();
	}
	
	private void initListener()
	{
		
		this.buttonBack.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {				
				ReportTitleScreen.this.onBackPressed();
			}	
		});
		
		this.buttonSave.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				ReportTitleScreen.this.setTitleInfo();
				ReportTitleScreen.this.onBackPressed();
			}	
		});		
	}
    
    @Override
    public void onResume() {
    	super.onResume();
    	localyticsSession.open();	
    }
    
    @Override
	public void onPause() {
    	localyticsSession.close();
    	localyticsSession.upload();
		super.onPause();
	}
}
