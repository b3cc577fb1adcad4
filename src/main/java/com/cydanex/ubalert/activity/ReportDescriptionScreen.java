/*
 * Edits the free-text description of a report. The field starts from the stored description, empty
 * when none is stored. Save writes the current text back under the same key and then closes; back
 * closes without writing. The analytics session is opened on create and resume, and closed and
 * uploaded on pause.
 */
package com.cydanex.ubalert.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.cydanex.ubalert.R;
import com.localytics.android.LocalyticsSession;

public class ReportDescriptionScreen extends Activity {
	private TextView txtDescription = null;
	
    private View buttonSave  = null;
    private View buttonBack  = null;
    private LocalyticsSession localyticsSession;
	
	 @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.report_description);
        
        txtDescription = (TextView)findViewById(R.id.text_description);
        buttonSave	  = findViewById(R.id.button_action);
        buttonBack	  = findViewById(R.id.button_back);
         
        initDescriptionInfo();
        initListener();
        
        localyticsSession = new LocalyticsSession(getApplicationContext(), "YOUR_LOCALYTICS_APP_KEY");
        localyticsSession.open();
		localyticsSession.upload();
    }
    
    private void initDescriptionInfo() {
    	SharedPreferences preferences = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
    	// The empty-string default gives a blank field for a report with no description yet.
    	String txt = preferences.getString("report_description", "");
    	 
    	txtDescription.setText(txt);
    }
    
    private void setDescriptionInfo() {
    	// Stored exactly as typed; an empty field replaces any earlier description with an empty
    	// string.
    	String description = txtDescription.getText().toString();
    	
    	SharedPreferences preferences	= getSharedPreferences(getPackageName(),
				   Context.MODE_PRIVATE);
		
		SharedPreferences.Editor editor	= preferences.edit();
		
		editor.putString("report_description", description);
    	    
        // commit finishes the write before the click handler closes the screen.
        editor.commit();
    }
    
    private void initListener() {
    	buttonBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
    	
    	buttonSave.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setDescriptionInfo();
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
	public void onPause() {
		localyticsSession.close();
		localyticsSession.upload();
		super.onPause();
	}
}
