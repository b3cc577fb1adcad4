/*
 * Lets the user place a report location with a radius on a map page loaded into a WebView. Java
 * drives the page only through javascript: URLs, and the page calls back through the object
 * registered as "android". Stored map type, unit, radius and coordinates are read first, and once
 * the page finishes loading, the layer, center, pin and saved radius are applied in that order. A
 * place search moves the pin to the found coordinates. Save asks the page for its map center; the
 * center arrives through JavaScriptInterface.saveMapCenter and is stored with the unit and the
 * typed radius before the screen closes.
 */
package com.cydanex.ubalert.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.cydanex.ubalert.R;
import com.cydanex.ubalert.common.Constant;
import com.cydanex.ubalert.common.SearchDataTask;
import com.cydanex.ubalert.widget.ToggleSwipeButton;
import com.localytics.android.LocalyticsSession;

public class ReportLocationScreen extends Activity {
	private WebView webView = null;

	private EditText textRadius	= null;
	private EditText textSearch	= null;
	private View buttonFind	= null;

	private View buttonSave  = null;
	private View buttonBack  = null;

	private ToggleSwipeButton imageMeasure = null;
	/**
	 * Radius read from preferences at start; it is used only for the first drawing after the page
	 * loads.
	 */
	private float savedRadius			= 0;
	/**
	 * Pin position; starts from the stored location or the constant current location, then follows
	 * search results and the center reported by the page.
	 */
	private float latitude			= 0;
	private float longitude			= 0;	
	/**
	 * Value passed to the page's setMapView; 1 when no setting is stored.
	 */
	private int currentMapType = 1;

	/**
	 * Holds the most recently created screen, which the static hideSoftKeyboard relies on, until it
	 * is destroyed.
	 */
	private static ReportLocationScreen instance = null;
	private LocalyticsSession localyticsSession;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.report_location);
		webView = (WebView)findViewById(R.id.webview);
		
		// Checked means km and unchecked means miles, matching the drawables set below and the
		// conversion in setPinRadius.
		imageMeasure = (ToggleSwipeButton)findViewById(R.id.image_meagure);
		imageMeasure.setBackgroundResourceOff(R.drawable.mi);
		imageMeasure.setBackgroundResourceOn(R.drawable.km);
		
		textRadius = (EditText)findViewById(R.id.text_radius);
		textRadius.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The Done key redraws the radius around the current pin; any value that parses is
				// drawn, including zero or a negative number.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
			    	try {
						 double radius = Double.parseDouble(textRadius.getText().toString());
						 removePinRadius();
					     setPinRadius(latitude, longitude, radius);
			    	} catch(Exception e) {
			    		// not a number: keep the current radius on the map
			    	}
				}
			    
				// Returning false leaves the default Done handling in place.
				return false;
			}
		});
		
		
		textSearch = (EditText)findViewById(R.id.text_search);
		buttonFind = findViewById(R.id.button_find_srch);

		buttonSave	  = findViewById(R.id.button_action);
		buttonBack  = findViewById(R.id.button_back);

		findViewById(R.id.button_find_back).setVisibility(View.GONE);
		
		// Must run before setupWebView, because onPageFinished reads the map type, coordinates and
		// radius loaded here.
		initInfo();

		setupWebView();
		
		initListener();
		// hideSoftKeyboard reads this static field, so it is set before any listener can fire.
		instance = this;
		localyticsSession = new LocalyticsSession(getApplicationContext(),
				"YOUR_LOCALYTICS_APP_KEY");
		localyticsSession.open();
		localyticsSession.upload();
	}

	private void initInfo() {
		SharedPreferences preferences = getSharedPreferences("com.cydanex.ubalert", Context.MODE_PRIVATE);
		currentMapType   = preferences.getInt("setting_map_type", 1);
		// Defaults to true, so the unit is km until one is saved.
		boolean isKm = preferences.getBoolean("report_location_measure", true);
		savedRadius	= preferences.getFloat("report_location_radius", 0);
		latitude = preferences.getFloat("report_location_latitude", (float)Constant.CURRENT_LATITUDE);
		longitude = preferences.getFloat("report_location_longitude", (float)Constant.CURRENT_LONGITUDE);
		
		imageMeasure.setChecked(isKm);
		// A stored 0 leaves the field blank, so a radius of 0 and no radius look the same.
		if (savedRadius != 0) {
			textRadius.setText(String.valueOf(savedRadius));
		}
	}
	
	private void searchLocation() {
		hideSoftKeyboard();
		
		String location = textSearch.getText().toString();
		// An empty query does nothing more; the keyboard has already been hidden.
		if (!TextUtils.isEmpty(location)) {
			new SearchDataTask(ReportLocationScreen.this, location) {
				@Override
				protected void onPostExecute(Boolean isSuccess) {
					if (isSuccess) {
						removePin();
						// The result is read only when the task reports success; the coordinates
						// are narrowed to float to match the stored fields.
						latitude = (float)mSearchedLocation.location.getLatitude();
						longitude= (float)mSearchedLocation.location.getLongitude();    	
						setPin(latitude, longitude);
						
						try {
							 // The radius around the new pin comes from the typed text, not from
							 // savedRadius.
							 double radius = Double.parseDouble(textRadius.getText().toString());
							 removePinRadius();
						     setPinRadius(latitude, longitude, radius);
				    	} catch(Exception e) {
				    		// not a number: leave the radius off
				    	}
					}				
				}
			}.execute();
		}
	}
	
	private void initListener() {
		textSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the search action is consumed; any other action falls through to default
				// handling.
				boolean handled = false;
		    	
		        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
		        	searchLocation();
		            handled = true;
		        }
		        return handled;
			}
		});
		
		buttonFind.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				searchLocation();
			}
		});
		
		buttonSave.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Saving has two steps: this only asks the page to run saveMapCenter, and values
				// are stored only when the page calls JavaScriptInterface.saveMapCenter back.
				String updateUrl = "javascript:saveMapCenter()";
				webView.loadUrl(updateUrl);
			}
		});
		
		buttonBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	private void setupWebView() {
		// Needed both for the javascript: URLs and for the page to reach the android interface.
		webView.getSettings().setJavaScriptEnabled(true);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// The javascript: calls are issued here because the page's functions exist only
				// once it has loaded.
				updateMapLayer();
				centerLayer();
				setPin(latitude, longitude);
				// Uses savedRadius, not the text field.
				setPinRadius(latitude, longitude, savedRadius);
			}
		});
		webView.loadUrl("file:///android_asset/map.html");
		webView.addJavascriptInterface(new JavaScriptInterface(), "android");
	}

	private void presentLayer() {
		String actionCenterAtURL = "javascript:centerAt("+ Constant.CURRENT_LATITUDE +","+ Constant.CURRENT_LONGITUDE +")";
		webView.loadUrl(actionCenterAtURL);
	}

	private void setPin(double latitude, double longitude) {
		// Java's double-to-string conversion ignores locale, so the decimal separator in the URL
		// is always a dot.
		String actionSetPin = "javascript:setPin("+ latitude +","+ longitude +")";
		webView.loadUrl(actionSetPin);
	}
	
	private void removePin() {
		String actionSetPin = "javascript:removePin()";
		webView.loadUrl(actionSetPin);
	}
	
	private void removePinRadius() {
		String actionSetPin = "javascript:removePinRadius()";
		webView.loadUrl(actionSetPin);
	}
	
	private void setPinRadius(double latitude, double longitude, double radius) {		
		// radius is in km when checked, otherwise in miles; the map takes meters
		String actionSetPinRadius = "javascript:drawPinRadius("+ latitude +","+ longitude +","+ (imageMeasure.isChecked() ? radius*1000 : radius*1609.344) +")";
		webView.loadUrl(actionSetPinRadius);
	}
	
	private void centerLayer() {		
		String actionCenterAtURL = "javascript:centerAt("+ Constant.CURRENT_LATITUDE +","+ Constant.CURRENT_LONGITUDE +")";
		webView.loadUrl(actionCenterAtURL);
	}

	/**
	 * The page's script calls these methods off the UI thread, which is why saveMapCenter posts
	 * its view work with runOnUiThread.
	 */
	private class JavaScriptInterface {

		@SuppressWarnings("unused")
		public double getLatitude() {
			// Both getters return the constant current location, not the pin position.
			return Constant.CURRENT_LATITUDE;
		}

		@SuppressWarnings("unused")
		public double getLongitude() {
			return Constant.CURRENT_LONGITUDE;
		}

		@SuppressWarnings("unused")
		public void saveMapCenter(float latitude, float longitude) {
			// The coordinates are assigned on the calling thread before the posted save reads
			// them.
			ReportLocationScreen.this.latitude = latitude;
			ReportLocationScreen.this.longitude = longitude;
			
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					saveInfo();
				}
			});	    	
		}
	}
	
	private void saveInfo() {
		SharedPreferences preferences	= getSharedPreferences("com.cydanex.ubalert",
				   Context.MODE_PRIVATE);
		
		SharedPreferences.Editor editor	= preferences.edit();
		
		float radius = 0;
		try {
			// Read from the field at save time, so an edit not confirmed with Done is still
			// stored; text that doesn't parse stores 0.
			radius = Float.parseFloat(textRadius.getText().toString());
		} catch(Exception e) {
			// not a number: save a radius of 0
		}
		
		editor.putBoolean("report_location_measure", imageMeasure.isChecked());
		editor.putFloat("report_location_radius", radius);
		editor.putFloat("report_location_latitude", latitude);
		editor.putFloat("report_location_longitude", longitude);
		
        editor.commit();
        
	    // Closes only after the commit has written every key.
	    onBackPressed();
	}

	private void updateMapLayer() {
		String updateMapURL = "javascript:setMapView(" + currentMapType + ")";
		webView.loadUrl(updateMapURL);	
	}
	
	/**
	 * Static so callers need no screen reference; it acts on the screen held in instance and on
	 * the window of its focused view.
	 */
	public static void hideSoftKeyboard() {
	    InputMethodManager inputMethodManager =
	        (InputMethodManager) instance.getSystemService(
	    		Activity.INPUT_METHOD_SERVICE);
	    inputMethodManager.hideSoftInputFromWindow(
	    		instance.getCurrentFocus().getWindowToken(), 0);
	}
	
	@Override
	public void onResume() {
		super.onResume();

		localyticsSession.open();
	}

	@Override
	public void onPause() {
		// Every pause closes and uploads the session; onResume reopens it.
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
