/*
 * Shows alerts from the local ActiveAndroid Alert table as markers on a map page loaded from the
 * app's assets into a WebView, and fills an info bar when the page reports a tapped marker. Java
 * drives the page by loading javascript: URLs, and the page calls back through the object
 * registered as "android". refreshFromDB is the central step: it clears markers, queries alerts by
 * the watch-list toggle, adds one marker per alert, centers on the newest and reapplies the map
 * type. It runs after the page finishes loading, on each resume and on the ACTION_UPDATE_ALERTS
 * broadcast. Marker ids sent to the page are positions in the shared alerts list, which
 * showPopupAlert indexes.
 */
package com.cydanex.ubalert.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.cydanex.ubalert.R;
import com.cydanex.ubalert.common.AlertMapLoader;
import com.cydanex.ubalert.common.Constant;
import com.cydanex.ubalert.common.SearchDataTask;
import com.cydanex.ubalert.common.UiUtils;
import com.cydanex.ubalert.common.Util;
import com.cydanex.ubalert.entity.Alert;
import com.cydanex.ubalert.navigation.NavigationActivity;
import com.cydanex.ubalert.widget.AlertImageContainer;
import com.localytics.android.LocalyticsSession;

import java.util.ArrayList;
import java.util.List;

public class MapScreen extends NavigationActivity {
	private RelativeLayout layoutInfo = null;
	private LinearLayout layoutFindBar = null;
	private View popupLayer;
	private AlertImageContainer alertImageContainer;

	/**
	 * Registered in onResume and unregistered in onPause, so broadcast refreshes happen only while
	 * the screen is in the foreground.
	 */
	private BroadcastReceiver alertUpdatedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			refreshFromDB();
		}
	};

	private LocalyticsSession localyticsSession;
	private AlertMapLoader alertMapLoader = new AlertMapLoader();
	/**
	 * Replaced on every refresh; an index coming from the page refers to the list as of the last
	 * refreshFromDB.
	 */
	private List<Alert> alerts = new ArrayList<Alert>();
	/**
	 * Cached by updateWatchListCount; refreshFromDB filters by subscription only when this is
	 * above zero.
	 */
	private int watchListCount;
	private boolean isWatch;

	public WebView webView = null;
	// Info view section
	private TextView textTitle = null;
	private TextView textCategory = null;
	private TextView textOccured = null;
	private TextView textCreds = null;
	private TextView textUpdate = null;
	private TextView textSearch = null;
	private ImageView userIcon = null;
	private Button buttonLayer = null;
	private Button buttonUser = null;
	private Button buttonHome = null;
	private Button buttonWatchlist = null;
	private ImageButton buttonFind = null;

	private ImageButton buttonFindSearch;
	private ImageButton buttonFindBack;
	private MapPrefsPopup mapPrefsPopup;

	/**
	 * Set in onCreate so the static hideSoftKeyboard can reach a window; it holds the most
	 * recently created MapScreen.
	 */
	private static MapScreen instance;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_home);

		layoutInfo = (RelativeLayout) findViewById(R.id.layout_infobar);
		layoutFindBar = (LinearLayout) findViewById(R.id.layout_findbar);
		layoutFindBar.setVisibility(View.GONE);

		popupLayer = findViewById(R.id.popup_element);
		alertImageContainer = (AlertImageContainer)findViewById(R.id.image_container);
		
		// Info view section
		textTitle = (TextView) findViewById(R.id.text_title);
		textCategory = (TextView) findViewById(R.id.text_category);
		textOccured = (TextView) findViewById(R.id.text_occured);
		textCreds = (TextView) findViewById(R.id.text_verified);
		textUpdate = (TextView) findViewById(R.id.text_update);
		
		userIcon = (ImageView) findViewById(R.id.image_user);

		textSearch = (TextView) findViewById(R.id.text_search);
		webView = (WebView) findViewById(R.id.webview);
		// Created before setupWebView starts the page load, because onPageFinished reaches
		// mapPrefsPopup through refreshFromDB and updateMapLayer.
		mapPrefsPopup = new MapPrefsPopup(this, webView, 62);

		buttonLayer = (Button) findViewById(R.id.button_layer);
		buttonUser = (Button) findViewById(R.id.button_user);
		buttonHome = (Button) findViewById(R.id.button_home);
		buttonFind = (ImageButton) findViewById(R.id.button_find);
		buttonFindSearch = (ImageButton) findViewById(R.id.button_find_srch);
		buttonFindBack = (ImageButton) findViewById(R.id.button_find_back);

		buttonWatchlist = (Button) findViewById(R.id.button_watchlist);

		setupWebView();

		initListener();
		
		instance = this;
		localyticsSession = new LocalyticsSession(getApplicationContext(),
				"YOUR_LOCALYTICS_APP_KEY");
		localyticsSession.open();
		localyticsSession.upload();
	}

	/**
	 * Empty text does nothing; otherwise a SearchDataTask runs and, if it reports a result, the
	 * old pin is replaced by one at the found location.
	 */
	private void searchLocation() {
		hideSoftKeyboard();
		String query = textSearch.getText().toString();
		if (!TextUtils.isEmpty(query)) {
			SearchDataTask searchDataTask = new SearchDataTask(this, query) {
				@Override
				protected void onPostExecute(Boolean searchResultFound) {
					if (searchResultFound) {
						removePin();
						setPin(mSearchedLocation.location.getLatitude(),
								mSearchedLocation.location.getLongitude());
					}
				}
			};
			searchDataTask.execute();
		}
	}

	private void initListener() {

		textSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				// Only the keyboard's search action starts a search; returning false for other
				// actions leaves them to the default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					searchLocation();
					handled = true;
				}
				return handled;
			}

		});

		buttonLayer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopupLayer();
			}
		});

		buttonHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				centerAt(0, 0);
			}
		});

		buttonUser.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Centers on the stored current position and moves the single pin there, replacing
				// any search pin.
				presentLayer();
				removePin();
				setPin(Constant.CURRENT_LATITUDE, Constant.CURRENT_LONGITUDE);
			}
		});

		buttonFind.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				layoutFindBar.setVisibility(View.VISIBLE);
				buttonFind.setVisibility(View.INVISIBLE);
			}
		});

		buttonFindBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				layoutFindBar.setVisibility(View.GONE);
				buttonFind.setVisibility(View.VISIBLE);
			}
		});

		buttonFindSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchLocation();
			}
		});

		layoutInfo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ListDetailScreen.VIEW_TYPE = 0;
				Intent i = new Intent(MapScreen.this, ListDetailScreen.class);
				startActivity(i);
			}
		});

		buttonWatchlist.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Each tap flips between subscribed alerts and the default filter; while
				// watchListCount is zero the flip has no visible effect, since refreshFromDB then
				// ignores isWatch.
				isWatch = !isWatch;
				refreshFromDB();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Hidden on each resume until the page reports a tapped marker again.
		layoutInfo.setVisibility(View.GONE);
		mapPrefsPopup.updateMapType();
		localyticsSession.open(); 
		// Must run before refreshFromDB, which reads watchListCount to pick its filter.
		updateWatchListCount();
		refreshFromDB();
		registerReceiver(alertUpdatedReceiver, new IntentFilter(
				ListScreen.ACTION_UPDATE_ALERTS));
	}

	private void showPopupLayer() {
		mapPrefsPopup.showPopupLayer(popupLayer);
	}

	/**
	 * The bar is shown even when position is out of range, in which case it keeps whatever
	 * contents it had before.
	 */
	public void showPopupAlert(int position) {
		layoutInfo.setVisibility(View.VISIBLE);
		if (alerts.size() > position) {
			Alert alert = alerts.get(position);
			Constant.alert = alert;

			alertImageContainer.display(alert, alertMapLoader);
			
			textTitle.setText(alert.getTitle());
			textCategory.setSelected(true);

			textCategory.setText(String.format("%s // %s // %s",
					alert.getSeverity(), alert.getCategory(),
					alert.getCountry()));
			textOccured.setText(String.format("Occured: %s", Util
					.formatCreateTime(alert.getHappenDate())));
			textCreds.setText(alert.getIsVerified() ? R.string.verified
					: R.string.rumored);
			textUpdate.setText("UPDATED " + alert.getUpdateAgo());
			// Reads Constant.alert, which was set to this alert a few lines above.
			userIcon.setImageResource(UiUtils
					.getUserIconResource(Constant.alert));
		}
	}

	private void setupWebView() {
		// Needed both for the javascript: URLs loaded below and for the page's own scripts.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				// Markers can only be placed once the page's functions exist, so a refresh runs
				// here after every load.
				refreshFromDB();
			}
		});

		webView.loadUrl("file:///android_asset/map.html");

		webView.addJavascriptInterface(new JavaScriptInterface(), "android");

	}

	/**
	 * The page calls these off the UI thread, so showPopup and hidePopup post their view changes
	 * through runOnUiThread.
	 */
	private class JavaScriptInterface {
		public double getLatitude() {
			return Constant.CURRENT_LATITUDE;
		}

		public double getLongitude() {
			return Constant.CURRENT_LONGITUDE;
		}

		/**
		 * position is the listId that setMarker sent to the page, an index into alerts.
		 */
		public void showPopup(final int position, final double latitude,
				final double longitude) {

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showPopupAlert(position);
					drawEffect(latitude, longitude);
				}
			});
		}

		public void hidePopup() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					layoutInfo.setVisibility(View.INVISIBLE);
				}
			});

		}
	}

	/**
	 * Example: with isWatch true and watchListCount 3 the query is "isSubscribed = ?" with 1; with
	 * isWatch true but a count of 0 it falls back to "isRelated = ?" with 0.
	 */
	private void refreshFromDB() {
		String where;
		Integer para;
		if (isWatch && watchListCount > 0) {
			where = "isSubscribed = ?";
			para = isWatch ? 1 : 0;
		} else {
			where = "isRelated = ?";
			para = 0;
		}

		// Clearing first removes markers of alerts that are no longer in the result.
		clearMarkers();

		alerts = new Select().from(Alert.class).where(where, para)
				.orderBy("updated_at DESC").execute();
		for (int i = 0; i < alerts.size(); i++) {
			setMarker(alerts.get(i), i);
		}
		
		// With no alerts the view stays where it was.
		if (alerts.size() > 0)
			centerAt(alerts.get(0).getLatitude(), alerts.get(0).getLongitude());
		
		updateMapLayer();
	}

	/**
	 * A disabled button blocks toggling, and refreshFromDB ignores isWatch while the count is
	 * zero.
	 */
	private void updateWatchListCount() {
		watchListCount = getWatchListCount();
		buttonWatchlist.setText("(" + watchListCount + ")");
		if (watchListCount == 0) {
			buttonWatchlist.setEnabled(false);
		} else {
			buttonWatchlist.setEnabled(true);
		}
	}

	private int getWatchListCount() {
		// Counts by loading every subscribed row and taking the list size.
		List<Alert> alerts = new Select().from(Alert.class)
				.where("isSubscribed = ?", 1).execute();
		return alerts.size();
	}

	/**
	 * The page receives setMapView with the type cached in MapPrefsPopup, which reflects the last
	 * preference read or radio change.
	 */
	private void updateMapLayer() {
		mapPrefsPopup.updateMapLayer();
		int currentMapType = mapPrefsPopup.getCurrentMapType();
		String updateMapURL = "javascript:setMapView(" + currentMapType + ")";
		webView.loadUrl(updateMapURL);
	}

	/**
	 * Doubles are concatenated with Java formatting: centerAt(1.5, -2.0) loads
	 * "javascript:centerAt(1.5,-2.0)", and tiny values appear as 1.0E-5, which JavaScript also
	 * parses.
	 */
	private void centerAt(double x, double y) {
		String actionCenterAtURL = "javascript:centerAt(" + x + "," + y + ")";
		webView.loadUrl(actionCenterAtURL);
		webView.loadUrl(actionCenterAtURL);
	}

	/**
	 * Uses the same coordinates that JavaScriptInterface hands to the page.
	 */
	private void presentLayer() {
		String actionCenterAtURL = "javascript:centerAt("
				+ Constant.CURRENT_LATITUDE + "," + Constant.CURRENT_LONGITUDE
				+ ")";
		webView.loadUrl(actionCenterAtURL);
	}

	private void drawEffect(double latitude, double longitude) {
	}

	/**
	 * The icon goes through jsString before being placed inside single quotes, while the numbers
	 * go in as they are; listId lets the page report the tap back through showPopup.
	 */
	private void setMarker(Alert alert, int listId) {
		String icon = alert.getCategory_icon();
		double latitude = alert.getLatitude();
		double longitude = alert.getLongitude();
		String actionSetMarker = "javascript:setMarker('" + jsString(icon) + "',"
				+ latitude + "," + longitude + "," + listId + ")";
		webView.loadUrl(actionSetMarker);
	}

	private static String jsString(String value) {
		String text = String.valueOf(value);
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')
					|| (c >= '0' && c <= '9')) {
				sb.append(c);
			} else {
				// Each UTF-16 char, including each half of a surrogate pair, becomes four
				// lowercase hex digits, which JavaScript joins back into the same string.
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		return sb.toString();
	}

	private void clearMarkers() {
		String actionSetMarker = "javascript:clearMarkers()";
		webView.loadUrl(actionSetMarker);
	}

	private void setPin(double latitude, double longitude) {
		String actionSetPin = "javascript:setPin(" + latitude + "," + longitude
				+ ")";
		webView.loadUrl(actionSetPin);
	}

	private void formatPolygon() {
		String formatPolygonURL = "javascript:formatPolygon()";
		webView.loadUrl(formatPolygonURL);
	}

	/**
	 * The arguments are inserted as they are, unquoted and unescaped, so callers must pass numeric
	 * text.
	 */
	private void addPolygon(String latitude, String longitude) {
		String addPolygonURL = "javascript:addPolygon(" + latitude + ","
				+ longitude + ")";
		webView.loadUrl(addPolygonURL);
	}

	private void drawPolygon() {
		String drawPolygonURL = "javascript:drawPolygon()";
		webView.loadUrl(drawPolygonURL);
	}

	private void drawPolyline(double x1, double y1, double x2, double y2,
			String color) {
		String drawPolylineURL = "javascript:drawPolyline(" + x1 + "," + y1
				+ "," + x2 + "," + y2 + ",'" + jsString(color) + "')";
		webView.loadUrl(drawPolylineURL);
	}

	/**
	 * The radius and both colors are escaped and passed to the page as strings, while the
	 * coordinates go in as numbers.
	 */
	private void drawCircle(double latitude, double longitude, String radius,
			String strokeColor, String fillColor) {
		String drawCircleURL = "javascript:drawCircle(" + latitude + ","
				+ longitude + ",'" + jsString(radius) + "','"
				+ jsString(strokeColor) + "','"
				+ jsString(fillColor) + "')";
		webView.loadUrl(drawCircleURL);
	}

	private void removePin() {
		String actionSetPin = "javascript:removePin()";
		webView.loadUrl(actionSetPin);
	}
	
	/**
	 * Works only after onCreate has set instance.
	 */
	public static void hideSoftKeyboard() {
		InputMethodManager imm = (InputMethodManager) instance
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		View focused = instance.getCurrentFocus();
		// Nothing to hide when no view has focus
		if (focused == null) {
			return;
		}
		imm.hideSoftInputFromWindow(focused.getWindowToken(),
				0);
	}

	@Override
	public void onPause() {
		localyticsSession.close();
		localyticsSession.upload();
		// Pairs with the registration in onResume; Android throws IllegalArgumentException when
		// unregistering a receiver that is not registered, so the two must stay in step.
		unregisterReceiver(alertUpdatedReceiver);
		super.onPause();

	}
	
	

}
