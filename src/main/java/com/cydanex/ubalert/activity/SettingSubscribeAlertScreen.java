/*
 * Lets the user pick a minimum alert severity from a context menu attached to a button, then saves
 * it. The chosen menu title maps to an integer from 0 to 6 set on the LocationPreferences loaded
 * in initInfo, and the same title is shown on the button and kept as severityName. Saving writes
 * the name and two flags to shared preferences, persists the LocationPreferences, sends it with
 * the GCM registration id and returns to SettingScreen. The button text comes from a stored name
 * while the numeric level comes from the loaded preferences, so the two stay in step only through
 * saving.
 */
package com.cydanex.ubalert.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cydanex.ubalert.R;
import com.cydanex.ubalert.client.SaveLocationPreferencesRequest;
import com.cydanex.ubalert.model.LocationPreferences;
import com.cydanex.ubalert.navigation.NavigationActivity;
import com.google.android.gcm.GCMRegistrar;
import com.localytics.android.LocalyticsSession;

public class SettingSubscribeAlertScreen extends NavigationActivity{
	
	private Button spinner=null;
	private View buttonBack = null;
	private View buttonNext = null;
	private View buttonSave;
	/**
	 * Title of the chosen menu entry; initInfo replaces this empty start with the stored name,
	 * defaulting to "All".
	 */
	private String severityName="";
	private LocalyticsSession localyticsSession;
	/**
	 * Loaded in initInfo, which onCreate runs before initListener, so the menu handler finds it
	 * set.
	 */
	private LocationPreferences locationPreferences;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_subscribe_alert);		
		((TextView)findViewById(R.id.title_bar_text)).setText(R.string.title_alert_level);
		
		spinner = (Button)findViewById(R.id.spin_type);
		buttonBack = findViewById(R.id.button_back);
		buttonNext = findViewById(R.id.button_next);
		buttonSave= findViewById(R.id.button_action);
		
		initInfo();
		initListener();
		
		localyticsSession = new LocalyticsSession(getApplicationContext(), "YOUR_LOCALYTICS_APP_KEY");
		localyticsSession.open();
		localyticsSession.upload();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// This order is display order only; numeric levels come from title matching in
		// onContextItemSelected.
		menu.add("All");
		menu.add("Extreme");
		menu.add("Severe");
		menu.add("Moderate");
		menu.add("Minor");
		menu.add("Unknown");
		menu.add("Isolated Incident");
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		
		String menu = item.getTitle().toString();
		// Example: picking "Moderate" sets minimum severity 3 and puts "Moderate" on the button. A
		// title outside this chain would leave the level unchanged while still renaming the
		// button, but only the seven titles added above can be chosen.
		if(menu.equals("All"))
			locationPreferences.setMinSeverity(0);
		else if(menu.equals("Extreme"))
			locationPreferences.setMinSeverity(1);
		else if(menu.equals("Severe"))
			locationPreferences.setMinSeverity(2);
		else if(menu.equals("Moderate"))
			locationPreferences.setMinSeverity(3);
		else if(menu.equals("Minor"))
			locationPreferences.setMinSeverity(4);
		else if(menu.equals("Unknown"))
			locationPreferences.setMinSeverity(5);
		else if(menu.equals("Isolated Incident"))
			locationPreferences.setMinSeverity(6);
		
		severityName = menu;
        spinner.setText(severityName);
		return true;
    }
	
	private void initInfo()
	{
		SharedPreferences settings = getSharedPreferences(getPackageName(), MODE_PRIVATE);
		severityName = settings.getString("setting_severity_name", "All");
		spinner.setText(severityName);
		
		// The numeric level comes from the stored LocationPreferences, not from the name read
		// above.
		locationPreferences = LocationPreferences.load(this);
	}
	
	private void saveInfo()
	{
		SharedPreferences sharedPrefs = this.getSharedPreferences(
			      "com.cydanex.ubalert", android.content.Context.MODE_PRIVATE);
				
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putString("setting_severity_name", severityName);
		// Both flags are set to true on every save, whatever level was chosen.
		editor.putBoolean("setting_is_subscribe", true);
		editor.putBoolean("setting_is_managed", true);
		editor.commit();
		
		// Local persistence runs before the network request is started.
		locationPreferences.save(this);
		new SaveLocationPreferencesRequest(locationPreferences, GCMRegistrar.getRegistrationId(this)).execute();
	}
	
	private void initListener()
	{
		buttonBack.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		// Next and the action button both save and leave, so either one commits the choice.
		buttonNext.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				save();
			}
		});
		buttonSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});

		spinner.setOnClickListener(new View.OnClickListener() {
			
            public void onClick(View v) {
				// Registering this activity as the view's context-menu listener at click time
				// routes menu creation to onCreateContextMenu above before showContextMenu opens
				// it.
				v.setOnCreateContextMenuListener(SettingSubscribeAlertScreen.this);
				v.showContextMenu() ;                    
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
		//log stats for the localytics
		localyticsSession.close();
		localyticsSession.upload();
		
		super.onPause();
	}
	
	private void save()
	{
		// Saving runs first, so the preferences are stored before SettingScreen is brought back;
		// CLEAR_TOP reuses a SettingScreen already in the task.
		saveInfo();
		
		//Goto the setting screen
		Intent newActivity = new Intent(this, SettingScreen.class);
		newActivity.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP |  Intent.FLAG_ACTIVITY_SINGLE_TOP );
		goNextHistory("Settings", newActivity );		
	}
}
