/*
 * Edits four impact counts for a report (casualties, missing, evacuated, injured), kept as strings
 * in shared preferences. Each field starts from its stored string, blank when unset. Save turns
 * any blank field into "0", writes all four in one commit and closes; back leaves storage
 * untouched. The analytics session is opened on create and resume, and closed and uploaded on
 * pause.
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

public class ReportImpactScreen extends Activity {
	private TextView txtCasualties = null;
	private TextView txtMissing = null;
	private TextView txtEvacuated = null;
	private TextView txtInjured = null;
	
    private View buttonSave  = null;
    private View buttonBack  = null;
    private LocalyticsSession localyticsSession;
	
	 @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.report_impact);
        
        txtCasualties = (TextView)findViewById(R.id.text_casualties);
        txtMissing	  = (TextView)findViewById(R.id.text_missing);
        
        txtEvacuated  = (TextView)findViewById(R.id.text_evacuated);
        txtInjured	  = (TextView)findViewById(R.id.text_injured);
        
        buttonSave	  = findViewById(R.id.button_action);
        buttonBack	  = findViewById(R.id.button_back);
         
        initImpactInfo();
        initListener();
        
        localyticsSession = new LocalyticsSession(getApplicationContext(), "YOUR_LOCALYTICS_APP_KEY");
        localyticsSession.open();
		localyticsSession.upload();
    }
    
    private void initImpactInfo() {
    	SharedPreferences preferences = getSharedPreferences("com.cydanex.ubalert", Context.MODE_PRIVATE);
    	// Blank default, so a count never saved shows an empty field; after one save, a count left
    	// blank shows "0".
    	String casualties	= preferences.getString("report_impact_casualties", "");
    	String missing		= preferences.getString("report_impact_missing", "");
    	String evacuated	= preferences.getString("report_impact_evacuated", "");
    	String injured		= preferences.getString("report_impact_injured", "");
    	
    	txtCasualties.setText(casualties);
    	txtMissing.setText(missing);
    	txtEvacuated.setText(evacuated);
    	txtInjured.setText(injured);
    }
    
    private void setImpactInfo() {
    	// Values are not parsed as numbers; whatever text the field holds is stored as is.
    	String casualties	= txtCasualties.getText().toString();
    	String missing		= txtMissing.getText().toString();
    	String evacuated	= txtEvacuated.getText().toString();
    	String injured		= txtInjured.getText().toString();
    	
    	// Only an exactly empty string becomes "0", e.g. casualties "" and injured "3" are saved
    	// as "0" and "3"; a field holding only spaces is stored unchanged.
    	if (casualties.equals(""))
    		casualties = "0";
    	if (missing.equals(""))
    		missing = "0";
    	if (evacuated.equals(""))
    		evacuated = "0";
    	if (injured.equals(""))
    		injured = "0";
    	
    	SharedPreferences preferences	= getSharedPreferences("com.cydanex.ubalert",
				   Context.MODE_PRIVATE);
		
		SharedPreferences.Editor editor	= preferences.edit();
		
		editor.putString("report_impact_casualties", casualties);
		editor.putString("report_impact_missing", missing);
		editor.putString("report_impact_evacuated", evacuated);
		editor.putString("report_impact_injured", injured);
    	    
        // All four keys are written in this single commit, before the screen closes.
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
				// The values are written first, then the screen closes.
				setImpactInfo();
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
