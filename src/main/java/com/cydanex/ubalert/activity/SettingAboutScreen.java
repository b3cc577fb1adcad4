/*
 * Shows the about page inside the app's navigation history. It sets the title bar, hides the
 * action button, and renders the site and terms labels from HTML string resources. Tapping the
 * site label opens a browser on a fixed address. Tapping the terms label opens SettingTermScreen
 * through goNextHistory, and Back calls onBackPressed. A Localytics session opens on create and
 * resume, and is closed and uploaded on pause.
 */
package com.cydanex.ubalert.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.cydanex.ubalert.R;
import com.cydanex.ubalert.navigation.NavigationActivity;
import com.localytics.android.LocalyticsSession;

public class SettingAboutScreen extends NavigationActivity {
	
	private View buttonBack = null;
	private TextView textSite = null;
	private TextView textTerm = null;
	private LocalyticsSession localyticsSession;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_about);						
		((TextView)this.findViewById(R.id.title_bar_text)).setText(R.string.title_about);		
		// The action button is hidden because this screen has nothing to save.
		this.findViewById(R.id.button_action).setVisibility(View.GONE);		
		
		buttonBack = this.findViewById(R.id.button_back);
		textSite = (TextView)this.findViewById(R.id.text_site);
		textTerm = (TextView)this.findViewById(R.id.text_term);
		// fromHtml only styles the text. Taps are handled by the click listeners on the whole
		// views below.
		textSite.setText(Html.fromHtml(this.getString(R.string.about_site_url)));
		textTerm.setText(Html.fromHtml(this.getString(R.string.about_terms_url)));
		initListener();
		
        localyticsSession = new LocalyticsSession(this.getApplicationContext(), "YOUR_LOCALYTICS_APP_KEY");  // Context used to access device resources.
        localyticsSession.open();
        localyticsSession.upload();
	}
	
	private void initListener()
	{
		this.textSite.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.hazardwatch.example"));
				startActivity(browserIntent);
			}
		});
		
		this.textTerm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingAboutScreen.this, SettingTermScreen.class);
				// With SINGLE_TOP and CLEAR_TOP, if SettingTermScreen is already in the task, the
				// activities above it are cleared and that instance is reused instead of a new
				// copy being stacked.
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				goNextHistory("SettingTermScreen", intent);
			}
		});
		
		this.buttonBack.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {				
				SettingAboutScreen.this.onBackPressed();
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
