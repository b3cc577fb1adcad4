/*
 * Acts as the settings hub. It reads the "check" flag from the preferences file named after the
 * package, and that flag decides whether the subscription row is shown and whether the sign row
 * offers sign-in or sign-out. Each row is wired to a sub-screen through goNextHistory or to an
 * outside intent. onResume reloads the latest active purchase for Constant.USER_ID, and that
 * single field drives both the subscription label and which screen openSubscriptionsScreen opens.
 * A Localytics session is opened and uploaded in onCreate, reopened in onResume, and closed then
 * uploaded in onPause.
 */
package com.cydanex.ubalert.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.activeandroid.query.Delete;
import com.cydanex.ubalert.R;
import com.cydanex.ubalert.UBAlertApp;
import com.cydanex.ubalert.billing.Purchase;
import com.cydanex.ubalert.common.Constant;
import com.cydanex.ubalert.entity.Alert;
import com.cydanex.ubalert.entity.User;
import com.cydanex.ubalert.facebook.FacebookManager;
import com.cydanex.ubalert.navigation.NavigationActivity;
import com.localytics.android.LocalyticsSession;

public class SettingScreen extends NavigationActivity{
	View layoutSubscribe = null;
	View layoutAbout = null;
	View layoutMapType = null;
	View layoutSign = null;
	View layoutFeedback = null;
	View layoutRate =null;
	
	TextView textSignTitle = null;
	TextView textSign = null;
	TextView textSubscription = null;
	
	/**
	 * Null until the first onResume and whenever no active purchase exists; a null value selects
	 * the month-limit screen and the plain "Subscription" label.
	 */
	private Purchase activePurchase;
	private LocalyticsSession localyticsSession;
	public static SettingScreen instance;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_home);
		
		layoutSubscribe = findViewById(R.id.layout_subscribe);
		
		//Show the subscription entry only when signed in
		SharedPreferences settings = getSharedPreferences(getPackageName(), MODE_PRIVATE);
		// A missing "check" key reads as false, so a fresh install counts as signed out and the
		// subscription row is hidden.
		boolean check = settings.getBoolean("check", false);
		
		if( check )
			layoutSubscribe.setVisibility( View.VISIBLE);
		else
			layoutSubscribe.setVisibility( View.GONE);
			
		layoutAbout = findViewById(R.id.layout_about);
		layoutMapType = findViewById(R.id.layout_mapType);
		layoutSign = findViewById(R.id.layout_sign);
		layoutFeedback = findViewById(R.id.layout_feedback);
		layoutRate = findViewById(R.id.layout_rate);
		
		textSubscription = (TextView) findViewById(R.id.text_subscribe);
		textSign = (TextView) findViewById(R.id.text_sign_label);
		textSignTitle = (TextView) findViewById(R.id.text_sign_title);
		
		// Static reference to the most recently created screen, cleared when it is destroyed.
		instance = this;
		
		// Both calls dereference the views looked up above, so they must come after every
		// findViewById.
		initListener();
		checkSession();
		
		// One session per screen instance, so each foreground span of this screen is recorded
		// between onResume and onPause.
		localyticsSession = new LocalyticsSession(getApplicationContext(), "YOUR_LOCALYTICS_APP_KEY");
		localyticsSession.open();
		localyticsSession.upload();
	}

	private void initListener()
	{
		layoutAbout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent newActivity = new Intent(SettingScreen.this, SettingAboutScreen.class); 
				// CLEAR_TOP with SINGLE_TOP reuses an instance of the target already in the task
				// instead of stacking a second copy; every navigation in these screens uses the
				// same pair.
				newActivity.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP |  Intent.FLAG_ACTIVITY_SINGLE_TOP );
				goNextHistory("SettingAboutScreen", newActivity );
			}
		});

		layoutSubscribe.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Open the Manage Subscription page...
				openSubscriptionsScreen();
			}
		});

		layoutMapType.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent newActivity = new Intent(SettingScreen.this, SettingMapTypeScreen.class);
				newActivity.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP |  Intent.FLAG_ACTIVITY_SINGLE_TOP );
				goNextHistory("SettingMapTypeScreen", newActivity );					
			}
		});
		
		layoutSign.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				//Log my user out 
				SharedPreferences settings = getSharedPreferences(getPackageName(), MODE_PRIVATE);
				boolean check = settings.getBoolean("check", false);
				// Clearing runs only for a signed-in user; a signed-out tap skips to the launch
				// screen below, which is how "Sign in" is reached.
				if( check ){
					
					//Manually reset the user-related stuff
					SharedPreferences.Editor editor = settings.edit();
					editor.putBoolean("check", false);
					editor.putString("auth", "");
					editor.remove("id");
					// commit writes synchronously, so the cleared flag, auth and id are on disk
					// before the database rows are deleted and the launch screen starts.
					editor.commit();
	
					// Log the user out of facebook
					FacebookManager.logout();
					
					// Delete all purchases
					UBAlertApp.getInstance().getStore().deletePurchases();
					
					// Delete all user information
					new Delete().from(User.class).execute();

					// Delete all alerts we were displaying to the user
					new Delete().from(Alert.class).execute();
				}

				//Close the current screen and go back to the launch screen
				finish();
				// finish only marks this activity to close after the handler returns, so starting
				// the launch screen from it still works.
				Intent newActivity = new Intent(SettingScreen.this, LaunchScreen.class);
				startActivity(newActivity);
				
			}
		});

		layoutFeedback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
				emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {"feedback@support.example"});
				// ACTION_SEND with a text/plain type lets the user pick any app that handles
				// shared text; recipient and subject travel as extras.
				emailIntent.setType("text/plain");
				emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "ubAlert Android App Feedback");
					        
				SettingScreen.this.startActivity(emailIntent);
				
			}
		});

		layoutRate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The market scheme is handled by an installed app store, pointed at this app's
				// own package id.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.cydanex.ubalert")));
			}
		});
	}
	


	@Override
	public void onResume() {
		super.onResume();
		
		// Refresh the active purchase so subscription changes are picked up
		activePurchase = UBAlertApp.getInstance().getStore().getLatestActivePurchaseByUserId(Constant.USER_ID);
		// Must follow the purchase lookup, since the label is chosen from the field just
		// refreshed.
		setSettingInfo();
		
		localyticsSession.open();
	}

	public void openSubscriptionsScreen() {
		// Example: with an active purchase the user lands on the manage screen; with none, or if
		// called before any onResume, on the month-limit screen.
		if (activePurchase != null) {
			Intent newActivity = new Intent(this, SettingSubscribeScreen.class);
			newActivity.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP |  Intent.FLAG_ACTIVITY_SINGLE_TOP );
			goNextHistory("SettingSubscribeScreen", newActivity );
		} else {
			Intent newActivity = new Intent(this, SettingSubscribeMonthLimitScreen.class);
			newActivity.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP |  Intent.FLAG_ACTIVITY_SINGLE_TOP );
			goNextHistory("SettingSubscribeMonthLimitScreen", newActivity );
		}
	}

	private void checkSession()
	{
		SharedPreferences settings = getSharedPreferences(getPackageName(), MODE_PRIVATE);
		boolean check = settings.getBoolean("check", false);
		String userName = settings.getString("username", "");
		// An empty or missing username falls back to the stored email, which may itself be empty.
		if(TextUtils.isEmpty( userName))
			userName = settings.getString("email", "");
		
		// When signed in, the title row shows that name at 16 sp; when signed out, the title keeps
		// its layout text and only the label changes.
		if(  check ){
			textSignTitle.setText( userName);
			textSignTitle.setTextSize( 16f);
			textSign.setText("Sign out");
		}	
		else
			textSign.setText("Sign in");
	}
	
	
	private void setSettingInfo()
	{		
		if (activePurchase != null) {
				textSubscription.setText("Manage Subscription");
		} else {
			textSubscription.setText("Subscription");
		}
	}
	
	
	@Override
	public void onPause() {
		//log stats for the localytics
		localyticsSession.close();
		localyticsSession.upload();
		
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// A finished screen is not kept: the static reference is cleared unless a newer screen holds it.
		if (instance == this)
			instance = null;
		super.onDestroy();
	}
	
}
