/*
 * Lets the user set the report's date and time with a date picker and a time picker. On create the
 * pickers start from the stored report time in milliseconds, or from the current time when none is
 * stored. Save reads the pickers into a calendar, hands the millis to ReportPreferences and
 * closes; back closes without saving. The analytics session is opened on create and resume, and
 * closed and uploaded on pause.
 */
package com.cydanex.ubalert.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.cydanex.ubalert.R;
import com.cydanex.ubalert.model.ReportPreferences;
import com.localytics.android.LocalyticsSession;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class ReportDateScreen extends Activity {
    private View buttonSave  = null;
    private View buttonBack  = null;
    DatePicker dp = null;
	TimePicker tp = null;
	private LocalyticsSession localyticsSession;
	
	 @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.report_date);
        
        buttonSave = findViewById(R.id.button_action);
        buttonBack = findViewById(R.id.button_back);
        
        dp = (DatePicker)findViewById(R.id.date);
		tp = (TimePicker)findViewById(R.id.time);
        
		initDateInfo();
        initListener();
        
		localyticsSession = new LocalyticsSession(getApplicationContext(), "YOUR_LOCALYTICS_APP_KEY");
        localyticsSession.open();
		localyticsSession.upload();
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
				setDateInfo();
				onBackPressed();
			}
		});
    }
    
    private void initDateInfo() {
    	SharedPreferences preferences = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
    	
    	GregorianCalendar calendar = new GregorianCalendar();
    	
    	// The stored value is epoch millis, turned into fields in the device's default time zone.
    	calendar.setTime(new Date(preferences.getLong("report_time_millis", System.currentTimeMillis())));
    	
    	int year	= calendar.get(Calendar.YEAR);
    	// Calendar.MONTH is zero-based, which is what DatePicker.init expects, so it is passed
    	// unchanged.
    	int month	= calendar.get(Calendar.MONTH);
    	int day		= calendar.get(Calendar.DATE);
    	
    	// No change listener: the picker values are read only when save is pressed.
    	dp.init(year, month, day, null);
		tp.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
    	tp.setCurrentMinute(calendar.get(Calendar.MINUTE));
    }
    
    private void setDateInfo() {
    	// Starts from the current time, so seconds and milliseconds are not set from the pickers
    	// and keep the clock values; e.g. saving at 10:15:42.500 with the picker at 09:30 stores
    	// 09:30:42.500 on the chosen day.
    	GregorianCalendar calendar = new GregorianCalendar();
    	
    	calendar.set(Calendar.YEAR, dp.getYear());
    	// getMonth is zero-based, matching Calendar.MONTH.
    	calendar.set(Calendar.MONTH, dp.getMonth());
    	calendar.set(Calendar.DATE, dp.getDayOfMonth());
    	calendar.set(Calendar.HOUR_OF_DAY, tp.getCurrentHour());
		calendar.set(Calendar.MINUTE, tp.getCurrentMinute());
		
		ReportPreferences.saveReportTimeMillis(this, calendar.getTimeInMillis());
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
