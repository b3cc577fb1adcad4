/*
 * Serves as the subscription settings hub: its rows open the plan, alert, location and terms
 * screens, and a swipe toggle holds whether push alerts are allowed. onResume loads the toggle
 * from GeneralPreferences and enables Unsubscribe only while alerts are on, and the toggle's
 * listener keeps that button in step. onPause writes the toggle back to preferences and sends it
 * to the server together with the GCM registration id. A change made here therefore takes effect
 * only when the user leaves the screen.
 */
package com.cydanex.ubalert.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cydanex.ubalert.R;
import com.cydanex.ubalert.client.SavePushPreferencesRequest;
import com.cydanex.ubalert.model.GeneralPreferences;
import com.cydanex.ubalert.navigation.NavigationActivity;
import com.cydanex.ubalert.widget.ToggleSwipeButton;
import com.google.android.gcm.GCMRegistrar;
import com.localytics.android.LocalyticsSession;

public class SettingSubscribeScreen extends NavigationActivity {

	private View layoutSubscribe = null;
	private View layoutAlert = null;
	private View layoutTerm = null;
	private View layoutLocation = null;

	private ToggleSwipeButton notificationToggleButton = null;
	private View buttonBack = null;
	private View buttonUnsubscribe = null;
	
    /**
     * A dialog holding only a progress bar, built in onCreate on the parent activity.
     */
    Dialog mSpinner = null;
    
    private LocalyticsSession localyticsSession;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.setting_subscribe);
        
		TextView titleBarText = (TextView)findViewById(R.id.title_bar_text);
		titleBarText.setText(R.string.title_subscription);  
		
        View button = findViewById(R.id.button_action);
		button.setVisibility(View.GONE);
		
		layoutSubscribe = findViewById(R.id.layout_subscribe);
		layoutAlert = findViewById(R.id.layout_alert);
		layoutTerm = findViewById(R.id.layout_term);
		layoutLocation = findViewById(R.id.layout_location);
		notificationToggleButton = (ToggleSwipeButton)findViewById(R.id.image_notification);
		// Sets which drawables the custom toggle shows in its off and on states.
		notificationToggleButton.setBackgroundResourceOff(R.drawable.switch_off);
		notificationToggleButton.setBackgroundResourceOn(R.drawable.switch_on);
		buttonBack = findViewById(R.id.button_back);
		buttonUnsubscribe = findViewById(R.id.button_unsubscribe);
		
		// Built on the parent activity, like the dialogs on the subscription plan screen.
		mSpinner = new Dialog(this.getParent(), R.style.NewDialog);   
        mSpinner.addContentView(new ProgressBar(this.getParent()), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));   
		
        initListener();
        
        localyticsSession = new LocalyticsSession(getApplicationContext(), "YOUR_LOCALYTICS_APP_KEY");
        localyticsSession.open();
        
        localyticsSession.upload();
	}
	
	private void initInfo() {
		// Reads the stored preference, so the toggle reflects any value saved elsewhere, such as
		// the true written after a successful purchase.
		notificationToggleButton.setChecked(GeneralPreferences.isPushNotificationAllowed(this));
		if (GeneralPreferences.isPushNotificationAllowed(this)) {
			buttonUnsubscribe.setEnabled(true);
		} else {
			buttonUnsubscribe.setEnabled(false);
		}
	}
	
	private void initListener() {
		layoutSubscribe.setOnClickListener(new View.OnClickListener() {  
            @Override  
            public void onClick(View v) {  
            	Intent intent = new Intent(SettingSubscribeScreen.this, SettingSubscribeMonthLimitScreen.class);
            	intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            	
            	// Opens the plan screen, whose purchase callback turns alerts on; initInfo shows
            	// that value when this screen resumes.
            	goNextHistory("SettingSubscribeMonthLimitScreen", intent);
            }  
        });
		
		layoutAlert.setOnClickListener(new View.OnClickListener() {  
            @Override  
            public void onClick(View v) {  
            	Intent intent = new Intent(SettingSubscribeScreen.this, SettingSubscribeAlertScreen.class);
            	intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            	
            	goNextHistory("SettingSubscribeAlertScreen", intent);
            }  
        });
		
		layoutLocation.setOnClickListener(new View.OnClickListener() {  
            @Override  
            public void onClick(View v) {  
            	Intent intent = new Intent(SettingSubscribeScreen.this, SettingSubscribeLocationScreen.class);
            	intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            	
            	goNextHistory("SettingSubscribeLocationScreen", intent);
            }  
        });
		
		layoutTerm.setOnClickListener(new View.OnClickListener() {  
            @Override  
            public void onClick(View v) {  
            	Intent intent = new Intent(SettingSubscribeScreen.this, SettingTermScreen.class);
            	intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            	
            	goNextHistory("SettingTermScreen", intent);
            }  
        });
		
		buttonBack.setOnClickListener(new View.OnClickListener() {  
            @Override  
            public void onClick(View v) {  
            	onBackPressed();
            }  
        });
		
		buttonUnsubscribe.setOnClickListener(new View.OnClickListener() {  
            @Override  
            public void onClick(View v) {  
            	// Only unchecks the toggle on screen; the preference and the server aren't updated
            	// until onPause calls saveInfo.
            	notificationToggleButton.setChecked(false);
            	buttonUnsubscribe.setEnabled(false);
            }  
        });
		
		notificationToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Keeps Unsubscribe enabled exactly while the toggle is on.
				buttonUnsubscribe.setEnabled(isChecked);
			}
		});
	}
	
	private void saveInfo() {
		// Example: if the toggle is off when the user leaves, false is saved locally and the same
		// false is sent with the registration id.
		final boolean isPushAllowed = notificationToggleButton.isChecked();
		GeneralPreferences.savePushNotificationAllowed(this, isPushAllowed);
		
		SavePushPreferencesRequest savePushPreferencesRequest = 
				new SavePushPreferencesRequest(GCMRegistrar.getRegistrationId(this), isPushAllowed);
		// Runs on every pause, even when the toggle didn't change, so each departure sends one
		// request.
		savePushPreferencesRequest.execute();
	}
	
	@Override  
    public void onResume() {  
    	super.onResume();
    	
    	// Reloaded on each resume rather than once in onCreate, so returning from the plan screen
    	// after a purchase shows alerts as on.
    	initInfo();
    	
    	localyticsSession.open();
    }
	
	@Override  
	public void onPause() {
		localyticsSession.close();
		
        localyticsSession.upload();
        
		// Saving happens after the analytics upload but before super.onPause.
		saveInfo();
		super.onPause();
	}
}
