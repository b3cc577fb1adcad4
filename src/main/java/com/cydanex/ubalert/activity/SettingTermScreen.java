/*
 * Shows the terms screen with a Back button and tracks it with a Localytics session that is opened
 * on create and resume and closed and uploaded on pause. Pressing Back stores false under
 * "term_show" in the package-named preferences before going back.
 */
package com.cydanex.ubalert.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cydanex.ubalert.R;
import com.cydanex.ubalert.navigation.NavigationActivity;
import com.localytics.android.LocalyticsSession;

public class SettingTermScreen extends NavigationActivity {
	private LocalyticsSession localyticsSession;
	private View buttonBack = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.setting_term);
        
		TextView titleBarText = (TextView)findViewById(R.id.title_bar_text);
		titleBarText.setText(R.string.title_about);  
		
        View button = findViewById(R.id.button_action);
		// The title bar's action button isn't used here, so it is hidden.
		button.setVisibility(View.GONE);
		
		buttonBack = findViewById(R.id.button_back);
		
		initListener();
		
        localyticsSession = new LocalyticsSession(getApplicationContext(), "YOUR_LOCALYTICS_APP_KEY");
        localyticsSession.open();
        
        localyticsSession.upload();
	}
	
	private void initListener() {
		buttonBack.setOnClickListener(new View.OnClickListener() {  
            @Override  
            public void onClick(View v) {  
            	// The flag is written only from this button's click, in the preferences file named
            	// after the package.
            	SharedPreferences mPreferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);
            	
            	SharedPreferences.Editor e = mPreferences.edit();
            	
            	e.putBoolean("term_show", false);
            	// commit writes synchronously, so the flag is saved before onBackPressed leaves
            	// the screen.
            	e.commit();
            	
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
		// Closed and uploaded on each pause, then reopened in onResume.
		localyticsSession.close();
		
        localyticsSession.upload();
        
		super.onPause();
	}
}
