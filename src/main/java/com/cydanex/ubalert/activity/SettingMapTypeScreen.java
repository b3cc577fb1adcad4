/*
 * Lets the user choose the map view and distance unit, previewing the choice in a WebView that
 * runs a local map page. On create, the page starts loading, the stored type and unit are read
 * into the selection images and the toggle, and the listeners are wired. Tapping standard or
 * satellite sets currentMapType, swaps the highlight images and sends setMapView to the page. When
 * the page finishes loading, it gets the current type, a center point and a pin. Save and the
 * action button write the type and unit and go back; Back leaves without saving.
 */
package com.cydanex.ubalert.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydanex.ubalert.R;
import com.cydanex.ubalert.common.Constant;
import com.cydanex.ubalert.navigation.NavigationActivity;
import com.cydanex.ubalert.widget.ToggleSwipeButton;
import com.localytics.android.LocalyticsSession;

public class SettingMapTypeScreen extends NavigationActivity {
	
	private TextView textTitle = null;
	private ImageView imageStandard = null;
	private ImageView imageSatellite = null;
	private ToggleSwipeButton imageMeasure = null;
	private WebView webView = null;
	private View buttonSave = null;
	private View buttonBack = null;
	private View buttonAction = null;		
	// 1 = standard, 2 = both, 3 = satellite
	private int currentMapType = 1;
	
	private LocalyticsSession localyticsSession;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.setting_maptype);
		
		buttonSave = findViewById(R.id.button_save);
		buttonBack = findViewById(R.id.button_back);
		buttonAction = findViewById(R.id.button_action);
		imageStandard = (ImageView)findViewById(R.id.image_standard);
		imageSatellite = (ImageView)findViewById(R.id.image_satellite);
		imageMeasure = (ToggleSwipeButton)findViewById(R.id.image_meagure);		
		imageMeasure.setBackgroundResourceOff(R.drawable.mi);
		imageMeasure.setBackgroundResourceOn(R.drawable.km);
		textTitle = (TextView)this.findViewById(R.id.title_bar_text);
		textTitle.setText(this.getString(R.string.title_map_units));
				
		webView = (WebView)findViewById(R.id.webview);		
		// The page loads asynchronously, and onPageFinished runs on the UI thread after onCreate
		// returns, so initInfo has already set currentMapType from preferences by then.
		setupWebView();
		initInfo();
		initListener();
		
        localyticsSession = new LocalyticsSession(this.getApplicationContext(), "YOUR_LOCALYTICS_APP_KEY");  // Context used to access device resources.
        localyticsSession.open();
        localyticsSession.upload();
	}
	
	private void initInfo()
	{
		SharedPreferences prefs = getSharedPreferences(this.getPackageName(), android.content.Context.MODE_PRIVATE);
		currentMapType =  prefs.getInt("setting_map_type", 1);
		// The default of true selects kilometres. The toggle's on state shows the km drawable and
		// its off state the mi drawable.
		boolean isKmMeasure =  prefs.getBoolean("setting_map_measure", true);
		
		if (currentMapType == 1)
		{
			imageStandard.setImageResource(R.drawable.shape_selected);
			imageSatellite.setImageResource(R.drawable.shape);
		}
		else if (currentMapType == 2)
		{
			imageStandard.setImageResource(R.drawable.shape);
			imageSatellite.setImageResource(R.drawable.shape);
		}
		else if (currentMapType == 3)
		{
			imageStandard.setImageResource(R.drawable.shape);
			imageSatellite.setImageResource(R.drawable.shape_selected);
		}
		
		imageMeasure.setChecked(isKmMeasure);
	}
	
	private void saveInfo()
	{
		SharedPreferences prefs = getSharedPreferences(this.getPackageName(), android.content.Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		
		editor.putInt("setting_map_type", currentMapType);
		// The unit is read straight from the toggle's checked state, so no separate field tracks
		// it.
		editor.putBoolean("setting_map_measure", this.imageMeasure.isChecked());
	    editor.commit();
	}
	
	private void initListener()
	{
		buttonSave.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				SettingMapTypeScreen.this.saveInfo();
				SettingMapTypeScreen.this.onBackPressed();
			}
		});	
		
		buttonAction.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				SettingMapTypeScreen.this.saveInfo();
				SettingMapTypeScreen.this.onBackPressed();
			}
		});		
		
		buttonBack.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {				
				SettingMapTypeScreen.this.onBackPressed();
			}	
		});
				
		this.imageStandard.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				currentMapType = 1;
				SettingMapTypeScreen.this.imageStandard.setImageResource(R.drawable.shape_selected);
				SettingMapTypeScreen.this.imageSatellite.setImageResource(R.drawable.shape);	
				
				SettingMapTypeScreen.this.updateMapLayer();
			}	
		});
		
		this.imageSatellite.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				currentMapType = 3;
				SettingMapTypeScreen.this.imageStandard.setImageResource(R.drawable.shape);
				SettingMapTypeScreen.this.imageSatellite.setImageResource(R.drawable.shape_selected);	
				
				SettingMapTypeScreen.this.updateMapLayer();
			}	
		});			
	}
	
	private void setupWebView(){
		
		WebSettings webSettings = webView.getSettings();
		// JavaScript must be enabled for the javascript: URLs below to call the page's functions.
		webSettings.setJavaScriptEnabled(true);
		
		webView.setWebViewClient(new WebViewClient()
		{
		     @Override
		     public void onPageFinished(WebView view, String url) {
		    	 // Runs after each page load, so a type chosen or loaded before the page was ready
		    	 // is still applied to it.
		    	 SettingMapTypeScreen.this.updateMapLayer();
		    	 SettingMapTypeScreen.this.centerLayer();
		    	 SettingMapTypeScreen.this.setPin(Constant.CURRENT_LATITUDE, Constant.CURRENT_LONGITUDE);
		     }
		});
		
		webView.loadUrl("file:///android_asset/map.html");
		
		webView.addJavascriptInterface(new JavaScriptInterface(), "android");
	}
	
	private void centerLayer() {
		// Builds the call from the doubles' Java string forms. For example, 12.5 and -3.25 give
		// javascript:centerAt(12.5,-3.25).
		String actionCenterAtURL = "javascript:centerAt(" + Constant.CURRENT_LATITUDE + "," + Constant.CURRENT_LONGITUDE +")";
		this.webView.loadUrl(actionCenterAtURL);
	}
	
	private void updateMapLayer() {
		// For example, satellite (3) gives javascript:setMapView(3).
		String updateMapURL = "javascript:setMapView("+ this.currentMapType + ")";
		this.webView.loadUrl(updateMapURL);
	}
	
	private void setPin(double latitude, double longitude) {
		String actionSetPin = "javascript:setPin(" + latitude +"," + longitude +")";
		this.webView.loadUrl(actionSetPin);
	}
	
    /**
     * Registered on the page under the name "android". Both methods return the current-location
     * constants.
     */
    private class JavaScriptInterface {
    	
        public double getLatitude() {
        	return Constant.CURRENT_LATITUDE;
        }
        
        public double getLongitude() {
        	return Constant.CURRENT_LONGITUDE;
        }        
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
