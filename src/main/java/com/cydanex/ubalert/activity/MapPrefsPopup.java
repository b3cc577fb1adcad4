/*
 * Keeps the map type and a show-population-density flag in the "com.cydanex.ubalert" shared
 * preferences and mirrors them into the WebView page through javascript: URLs. The standard radio
 * stores type 1 and the satellite radio stores type 3. The constructor only reads the stored map
 * type. The popup's views are looked up and wired lazily on the first showPopupLayer call, so
 * populationDensityCheck and the radio buttons stay null until then. Each listener writes its new
 * value back with commit and then pushes it to the page with setMapView, showDensity or
 * hideDensity.
 */
package com.cydanex.ubalert.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.cydanex.ubalert.R;

/**
 * Settings popup for the map layer. The map type and the population density flag live in the
 * "com.cydanex.ubalert" preferences. Every change is also pushed to the page in webView as a
 * javascript: call.
 */
public class MapPrefsPopup {
	private Context context;
	private WebView webView;
	private CheckBox populationDensityCheck = null;
	private RadioButton standardMapRadio;
	private RadioButton satelliteMapRadio;
	/**
	 * Starts at 1, the value the standard radio writes and the fallback when no map type has been
	 * saved.
	 */
	private int currentMapType = 1;
	/**
	 * Set once init has run, so views are looked up and listeners attached only on the first
	 * showing.
	 */
	private boolean popupInitialized;

	public MapPrefsPopup(Context context, WebView webView, int bottomOffset) {
		this.context = context;
		this.webView = webView;
		// Reading the saved type here makes getCurrentMapType valid before the popup has ever been
		// shown.
		currentMapType = getMapTypeFromPrefs();
	}

	/**
	 * Reads the density flag from preferences rather than the checkbox, so it works before init
	 * has created populationDensityCheck.
	 */
	public void updateMapType() {
		currentMapType = getMapTypeFromPrefs();
		boolean showPopulationDensity = getPopulationDensityPref();
		if (showPopulationDensity) {
			webView.loadUrl("javascript:showDensity()");
		} else {
			webView.loadUrl("javascript:hideDensity()");
		}
	}

	public int getCurrentMapType() {
		return currentMapType;
	}

	/**
	 * Preferences are re-read on every showing so the radios reflect the stored value; any
	 * exception is printed and the popup stays as far as it got.
	 */
	public void showPopupLayer(final View layout) {
		try {
			if (!popupInitialized) {
				init(layout);
				popupInitialized = true;
			}

			layout.setVisibility(View.VISIBLE);
			
			currentMapType = getMapTypeFromPrefs();
			// Type 2 matches neither radio, so both are unchecked; any other value leaves the
			// radios untouched.
			if (currentMapType == 1) {
				standardMapRadio.setChecked(true);
			} else if (currentMapType == 2) {
				
				standardMapRadio.setChecked(false);
				satelliteMapRadio.setChecked(false);
			} else if (currentMapType == 3) {
				satelliteMapRadio.setChecked(true);
			}
			
			// Relies on populationDensityCheck, which exists only after init above.
			displayPopulationDensity();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void updateMapLayer() {
		String updateMapURL = "javascript:setMapView(" + currentMapType + ")";
		webView.loadUrl(updateMapURL);
	}

	private void init(final View layout) {
		ImageView cancelButton = (ImageView) layout
				.findViewById(R.id.button_cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				layout.setVisibility(View.GONE);
			}
		});

		populationDensityCheck = (CheckBox) layout
				.findViewById(R.id.image_populationDestiny);

		standardMapRadio = (RadioButton) layout
				.findViewById(R.id.radio_standard_map);

		satelliteMapRadio = (RadioButton) layout
				.findViewById(R.id.radio_satellite_map);

		standardMapRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// The isChecked guard ignores the event fired when this button becomes
						// unchecked, so only a newly selected button saves and pushes its type.
						if (isChecked) {
							currentMapType = 1;
							saveMapType();
							updateMapLayer();
						}
					}
				});

		satelliteMapRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					currentMapType = 3;
					saveMapType();
					updateMapLayer();
				}
			}
		});
		
		// Setting the stored state before attaching the listener keeps this first setChecked from
		// saving or pushing anything.
		populationDensityCheck.setChecked(getPopulationDensityPref());
		populationDensityCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
@Override
public void onCheckedChanged(CompoundButton buttonView,
		boolean isChecked) {
	displayPopulationDensity();
	// The save reads isChecked from the box, so the stored value always matches what was just
	// shown.
	savePopulationDensityPref();
}
			});
		
	}


	private void savePopulationDensityPref() {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"com.cydanex.ubalert", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("show_population_density",
				populationDensityCheck.isChecked());
		editor.commit();
	}

	private boolean getPopulationDensityPref() {
		// Returns false when the flag has never been saved.
		return context
				.getSharedPreferences("com.cydanex.ubalert",
						android.content.Context.MODE_PRIVATE)
				.getBoolean(
						"show_population_density",
						false);
	}

	private void displayPopulationDensity() {
		if (populationDensityCheck.isChecked()) {
			webView.loadUrl("javascript:showDensity()");
		} else {
			webView.loadUrl("javascript:hideDensity()");
		}
	}

	private void saveMapType() {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"com.cydanex.ubalert", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt("setting_map_type", currentMapType);
		editor.commit();
	}
	
	private int getMapTypeFromPrefs() {
		return context.getSharedPreferences("com.cydanex.ubalert",
				android.content.Context.MODE_PRIVATE)
				.getInt("setting_map_type",
						1);
	}
}
