/*
 * Lets the user place a pin and a radius on a web map for location alerts, then moves on to the
 * severity screen. A WebView loads a bundled map page with JavaScript enabled. Once the page
 * finishes, Java pushes the saved map type, centers on the current position and draws the pin and
 * circle by loading javascript: URLs, while the page reads the current latitude and longitude back
 * through the "android" interface. A search replaces the pin coordinates in the loaded
 * LocationPreferences, and the radius field plus the km/mi toggle set the circle size. Saving
 * copies radius and unit into LocationPreferences, stores it, sends it with the GCM registration
 * id and opens SettingSubscribeAlertScreen.
 */
package com.cydanex.ubalert.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.cydanex.ubalert.R;
import com.cydanex.ubalert.client.SaveLocationPreferencesRequest;
import com.cydanex.ubalert.common.Constant;
import com.cydanex.ubalert.common.SearchDataTask;
import com.cydanex.ubalert.model.LocationPreferences;
import com.cydanex.ubalert.navigation.NavigationActivity;
import com.cydanex.ubalert.widget.ToggleSwipeButton;
import com.google.android.gcm.GCMRegistrar;
import com.localytics.android.LocalyticsSession;

public class SettingSubscribeLocationScreen extends NavigationActivity{
	
	/**
	 * Cap in meters on the circle drawn on the map only; the radius that is saved is not capped.
	 */
	public static final int MAX_VISIBLE_RADIUS = 10000000;
	private TextView textSearch = null;
	private TextView textRadius = null;
	
	private Button buttonSave;
	private View buttonFind;
		
	private View buttonBack = null;
	private View buttonNext = null;
	private WebView webView = null;
	private ToggleSwipeButton radiusTypeToggleButton = null;

	private int currentMapType = 1;  //setting map type, default is 1

	private LocationPreferences locationPreferences;
	private LocalyticsSession localyticsSession;
	/**
	 * Set at the end of onCreate; hideSoftKeyboard reaches the input method service through it.
	 */
	private static SettingSubscribeLocationScreen instance;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_subscribe_location);		
		((TextView)findViewById(R.id.title_bar_text)).setText(R.string.title_select_location);
		
		//Hide the find-back button
		findViewById(R.id.button_find_back).setVisibility( View.GONE );

		//Initialize stuff		
		webView = (WebView) findViewById(R.id.webview);		
		buttonBack = findViewById(R.id.button_back);
		buttonNext = findViewById(R.id.button_next);
		buttonSave = (Button)findViewById(R.id.button_action);
		// Relabelled Next because it performs the same save-and-continue step as the Next button.
		buttonSave.setText(R.string.btn_next);
		
		radiusTypeToggleButton = (ToggleSwipeButton) findViewById(R.id.image_measure);
		radiusTypeToggleButton.setBackgroundResourceOff( R.drawable.mi );
		// Checked means kilometres and unchecked means miles, matching isRadiusInKmChecked and
		// saveInfo.
		radiusTypeToggleButton.setBackgroundResourceOn( R.drawable.km );
		
		textSearch = (TextView)findViewById(R.id.text_search);
		textSearch.setHint("Current Location");  //set text for edit_text
		textRadius = (TextView)findViewById(R.id.text_radius);
		textRadius.setImeOptions(EditorInfo.IME_ACTION_DONE);
		
		buttonFind = findViewById(R.id.button_find_srch);
		
		// The page-finished callback runs on the UI thread after onCreate returns, so by then
		// initInfo has loaded locationPreferences for drawing the pin.
		setupWebView();
		initInfo();
		initListener();		

		localyticsSession = new LocalyticsSession(getApplicationContext(), "YOUR_LOCALYTICS_APP_KEY");
		localyticsSession.open();
		localyticsSession.upload();
		
		instance = this;
	}
	
	private void initInfo()
	{
		// Initialize location preferences
		locationPreferences = LocationPreferences.load(this);

		//Get the saved map type
		SharedPreferences settings = getSharedPreferences(getPackageName(), MODE_PRIVATE);
		currentMapType = settings.getInt("setting_map_type", 1 );

		//Get the radius type from the location preferences model object
		radiusTypeToggleButton.setChecked(locationPreferences.isKmRadiusType());
		
		//Get the radius from the location preferences model object
		
		if (locationPreferences.getRadius() != 0) {
			textRadius.setText( String.valueOf(locationPreferences.getRadius()) );
		}
	}
	
	private void setupWebView(){
		//enable javascript for web map
		webView.getSettings().setJavaScriptEnabled(true);

		//client to load web map and initialize map objects and center and update
		webView.setWebViewClient(new WebViewClient() {
			public void onPageFinished(WebView view, String url) {
				updateMapLayer();				
				centerLayer();
				// Map type goes first, then centering on the current location, then the saved pin
				// and circle on top.
				setPinAndRadiusFromPrefs();
			}

		});
		webView.loadUrl("file:///android_asset/map.html");

		//load the javascript interface which we'll need for the lat and long of current position
		webView.addJavascriptInterface( new JavaScriptInterface(), "android" );
	}
	
	private void initListener()
	{
		// Handle soft keyboard input
		textSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				// Only the keyboard's search action starts a lookup; other actions return false so
				// the field's default handling proceeds.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					searchLocation();
					handled = true;
				}
				return handled;
			} 
		});			
		
		buttonFind.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				searchLocation();
			}
		});
				
		buttonBack.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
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
		
		radiusTypeToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Redraws the circle in the new unit, e.g. a typed 10 becomes 10000 m in km or
				// 16093 m in mi.
				setPinRadius();
			}

		});

		textRadius.setOnEditorActionListener(new TextView.OnEditorActionListener() {			
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				setPinRadius();
				// Any editor action, including Done, redraws the circle and is reported as
				// handled.
				return true;
			}
		});
		
	}
	

	private class JavaScriptInterface {
		public double getLatitude(){
			return Constant.CURRENT_LATITUDE;
		}
		public double getLongitude(){
			return Constant.CURRENT_LONGITUDE;
		}
	}
	
	private void searchLocation(){
		hideSoftKeyboard();
		String searchText = textSearch.getText().toString(); 
		// Empty search text does nothing: no task starts and the pin stays.
		if (!TextUtils.isEmpty(searchText))
		{
			new SearchDataTask(this, textSearch.getText().toString()){
				@Override
				protected void onPostExecute(Boolean isSuccess) {
					// On failure the pin and preferences are left as they were.
					if(isSuccess){
						removePin();
						// The new coordinates stay in memory until saveInfo persists them.
						locationPreferences.setLatitude(mSearchedLocation.location.getLatitude());
						locationPreferences.setLongitude(mSearchedLocation.location.getLongitude());
						setPinAndRadiusFromPrefs();
					}
					
				}
				
			}.execute();
		}
	}
		
	private void save()
	{
		//Save state to database
		saveInfo();

		//Goto the setting alert screen
		Intent newActivity = new Intent(this, SettingSubscribeAlertScreen.class);
		newActivity.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP |  Intent.FLAG_ACTIVITY_SINGLE_TOP );
		goNextHistory("SettingSubscribeAlertScreen", newActivity );		
	}	

	private void saveInfo()
	{
		//Update the locationPreferences with radius type and radius
		locationPreferences.setRadiusType( isRadiusInKmChecked() ? "km" : "mi");
		locationPreferences.setRadius( getRadius() );
		
		//Save it to persistence and to the push notification server
		locationPreferences.save( this );
		new SaveLocationPreferencesRequest( locationPreferences, GCMRegistrar.getRegistrationId( this)).execute();
	}

	/**
	 * Centers the map on the current location.
	 */
	private void centerLayer(){
		// Doubles concatenate through Double.toString, which is locale-independent, so coordinates
		// reach the script with a dot decimal.
		String actionCenterAtURL = "javascript:centerAt(" + Constant.CURRENT_LATITUDE + "," + Constant.CURRENT_LONGITUDE + ")";
		this.webView.loadUrl(actionCenterAtURL);
	}
	/**
	 * Applies the saved map type to the map.
	 */
	private void updateMapLayer(){
		String updateMapURL = "javascript:setMapView(" + currentMapType + ")";
		webView.loadUrl(updateMapURL);
	}

	
	private void setPinAndRadiusFromPrefs() {
		removePin();
		double latitude = locationPreferences.getLatitude();
		double longitude = locationPreferences.getLongitude();
		// Latitude and longitude both exactly 1 mark an unset location, so the current position is
		// used; a point with only one coordinate equal to 1 is drawn as is.
		if ( (latitude == 1) && (longitude == 1) ) {  //default value
			latitude = Constant.CURRENT_LATITUDE;
			longitude = Constant.CURRENT_LONGITUDE;
		}
		setPin(latitude, longitude);
		setPinRadius();
	}
	
	private void setPin(double latitude, double longitude){
		String actionSetPin = "javascript:setPin(" + latitude + "," + longitude + ")";
		webView.loadUrl( actionSetPin );
	}
	private void removePin(){
		String actionSetPin = "javascript:removePin()";
		webView.loadUrl( actionSetPin );
	}
	
	private void setPinRadius(){	
		// Removing the old circle first keeps a single circle drawn, since this runs on every
		// toggle change and radius edit.
		removePinRadius();
		double latitude = locationPreferences.getLatitude();
		double longitude = locationPreferences.getLongitude();
		if ( (latitude == 1) && (longitude == 1) ) {  //default value
			latitude = Constant.CURRENT_LATITUDE;
			longitude = Constant.CURRENT_LONGITUDE;
		}
		
		long radiusInMeters;
		
		if( isRadiusInKmChecked() ){
			radiusInMeters = (long) (getRadius() * 1000);  //converting to meters
		}else{
			// Example: 5 miles is 5 × 1609.344 = 8046.72, truncated by the long cast to 8046 m; 10
			// km gives 10000 m.
			radiusInMeters = (long) (getRadius() * 1609.344);
		}
		
		// Example: 20000 km is 20,000,000 m and is drawn at 10,000,000 m; the typed value stays
		// unchanged.
		if( radiusInMeters > MAX_VISIBLE_RADIUS )
			radiusInMeters = MAX_VISIBLE_RADIUS;
		
		String actionSetPinRadius = "javascript:drawPinRadius(" + latitude + "," + longitude + "," + radiusInMeters + ")";
		webView.loadUrl(actionSetPinRadius);
		
	}
	private void removePinRadius(){
		String actionSetPin = "javascript:removePinRadius()";
		webView.loadUrl( actionSetPin );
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
	
	private void hideSoftKeyboard(){
		InputMethodManager imm = (InputMethodManager) instance.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(textSearch.getWindowToken(), 0);		
	}
	
	private boolean isRadiusInKmChecked()
	{
		return radiusTypeToggleButton.isChecked();
	}
	
	private float getRadius()
	{
		float radius = 0f;
		try {
			// Empty or non-numeric text throws NumberFormatException, which is swallowed so the
			// radius reads as 0.
			radius = Float.parseFloat(textRadius.getText().toString());
		} catch (NumberFormatException e) {
		}
		return radius;
	}
	
	
}
