package com.cydanex.ubalert;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import apiserver.ApiServer;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.cydanex.ubalert.activity.ListDetailScreen;
import com.cydanex.ubalert.activity.MapScreen;
import com.cydanex.ubalert.common.Constant;
import com.cydanex.ubalert.entity.Alert;
import com.cydanex.ubalert.viewgroup.BottomTab;
import com.cydanex.ubalert.viewgroup.MapGroup;

import org.junit.Test;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.ContextFactory;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;

/** J20–J21: the map tab (MapGroup, MapScreen) and the calls it makes into map.html. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = { MapJobsTest.PageCalls.class, MapJobsTest.PlatformGeocoder.class })
public class MapJobsTest extends AppTestBase {

	/**
	 * Keeps every URL loaded into a WebView (ShadowWebView keeps only the last). A javascript: URL runs in the
	 * page shown and loads no page, so it gives no page-load callbacks. Once loadPage has loaded map.html, its
	 * script runs in Rhino (on a canvas that draws nothing) and calls the WebView's "android" object.
	 */
	@Implements(WebView.class)
	public static class PageCalls extends ShadowWebView {
		static final List<String> urls = new ArrayList<String>();
		private static final String CANVAS = "var canvas2d = {};"
				+ "['fillRect', 'beginPath', 'moveTo', 'lineTo', 'stroke', 'fillText', 'arc', 'fill'].forEach("
				+ "function (f) { canvas2d[f] = function () {}; });"
				+ "var window = { innerWidth: 480, innerHeight: 800, addEventListener: function () {} };"
				+ "var document = { getElementById: function () {"
				+ "return { getContext: function () { return canvas2d; }, addEventListener: function () {} }; } };\n";
		/** A WebView calls the public methods of the screens' private "android" classes; so does this page. */
		private static final ContextFactory RHINO = new ContextFactory() {
			@Override
			protected boolean hasFeature(Context cx, int feature) {
				return feature == Context.FEATURE_ENHANCED_JAVA_ACCESS || super.hasFeature(cx, feature);
			}

			@Override
			protected void onContextCreated(Context cx) {
				cx.setInterpretedMode(true);
				super.onContextCreated(cx);
			}
		};
		@RealObject
		private WebView web;
		private Scriptable page;

		@Implementation
		@Override
		protected void loadUrl(String url) {
			urls.add(url);
			if (!url.startsWith("javascript:")) {
				super.loadUrl(url);
			} else if (page != null) {
				run(url.substring("javascript:".length()));
			}
		}

		/** map.html has loaded: its script runs, then the screen's WebViewClient hears of it. */
		void loadPage() throws Exception {
			String html = new Scanner(web.getContext().getAssets().open("map.html"), "UTF-8").useDelimiter("\\A").next();
			String script = html.substring(html.indexOf("<script>") + 8, html.indexOf("</script>"));
			Object android = getJavascriptInterface("android");
			page = RHINO.call(cx -> {
				Scriptable scope = cx.initStandardObjects();
				ScriptableObject.putProperty(scope, "android", Context.javaToJS(android, scope));
				cx.evaluateString(scope, CANVAS + script, "map.html", 0, null);
				return scope;
			});
			getWebViewClient().onPageFinished(web, "file:///android_asset/map.html");
		}

		/** Runs js in the page and returns its value as a string; an error goes to the console, as in a browser. */
		String run(String js) {
			return RHINO.call(cx -> {
				try {
					return Context.toString(cx.evaluateString(page, js, "javascript:", 1, null));
				} catch (RhinoException e) {
					System.err.println("map.html: " + e.getMessage());
					return null;
				}
			});
		}
	}

	/** The platform geocoder's answer: the place set here, or none. */
	@Implements(Geocoder.class)
	public static class PlatformGeocoder {
		static Address place;
		static String asked;

		@Implementation
		protected List<Address> getFromLocationName(String name, int maxResults) {
			asked = name;
			return place == null ? Collections.<Address>emptyList() : Collections.singletonList(place);
		}
	}

	private BottomTab tabs;
	private MapScreen map;

	@Test
	public void mapShowsStoredAlertsWithInfoBarHomeAndLayers() throws Exception {
		String older = server.addAlert("Flood in town", 2, 2, "Germany", 50.1, 8.6, true, 1);
		server.alert(older).updated -= 3600000;
		server.addAlert("Big fire", 1, 1, "France", 48.8, 2.3, false, 4);
		openMap(null, 2);
		assertTrue(after(calls("clearMarkers()"), "setMapView").contains("javascript:setMapView(1)"));
		assertEquals(list("javascript:setMarker('fire',48.8,2.3,0)", "javascript:setMarker('flood',50.1,8.6,1)"),
				after(calls("clearMarkers()"), "setMarker"));
		assertEquals("(0)", text(R.id.button_watchlist));
		assertFalse(map.findViewById(R.id.button_watchlist).isEnabled());

		page("showPopup", 1, 50.1, 8.6);
		assertEquals(View.VISIBLE, map.findViewById(R.id.layout_infobar).getVisibility());
		assertEquals("Flood in town", text(R.id.text_title));
		assertTrue(text(R.id.text_category).endsWith(" // Germany"));
		assertEquals("Verified", text(R.id.text_verified));
		shot("map");
		map.findViewById(R.id.layout_infobar).performClick();
		Intent details = next(tabs);
		assertEquals(ListDetailScreen.class.getName(), details.getComponent().getClassName());
		assertEquals("Flood in town", Constant.alert.getTitle());
		page("showPopup", 7, 0.0, 0.0);
		assertEquals("Flood in town", Constant.alert.getTitle());
		page("hidePopup");
		assertEquals(View.INVISIBLE, map.findViewById(R.id.layout_infobar).getVisibility());

		int start = PageCalls.urls.size();
		map.findViewById(R.id.button_home).performClick();
		map.findViewById(R.id.button_user).performClick();
		String me = Constant.CURRENT_LATITUDE + "," + Constant.CURRENT_LONGITUDE + ")";
		assertEquals(list("javascript:centerAt(0.0,0.0)", "javascript:centerAt(0.0,0.0)", "javascript:centerAt(" + me,
				"javascript:removePin()", "javascript:setPin(" + me), PageCalls.urls.subList(start, PageCalls.urls.size()));

		View popup = map.findViewById(R.id.popup_element);
		map.findViewById(R.id.button_layer).performClick();
		assertEquals(View.VISIBLE, popup.getVisibility());
		assertTrue(checked(R.id.radio_standard_map));
		map.findViewById(R.id.radio_satellite_map).performClick();
		assertEquals("javascript:setMapView(3)", last());
		map.findViewById(R.id.image_populationDestiny).performClick();
		assertEquals("javascript:showDensity()", last());
		map.findViewById(R.id.button_cancel).performClick();
		assertEquals(View.GONE, popup.getVisibility());

		// the choice is kept: back on the tab the page gets it again, and the popup shows it
		start = PageCalls.urls.size();
		tabs.getTabHost().setCurrentTab(0);
		tabs.getTabHost().setCurrentTab(1);
		List<String> back = PageCalls.urls.subList(start, PageCalls.urls.size());
		assertTrue(back.toString(), back.contains("javascript:showDensity()") && back.contains("javascript:setMapView(3)"));
		assertFalse(back.contains("javascript:setMapView(1)"));
		map.findViewById(R.id.button_layer).performClick();
		assertTrue(checked(R.id.radio_satellite_map) && checked(R.id.image_populationDestiny));
	}

	@Test
	public void watchlistToggleShowsOnlyWatchedAlerts() throws Exception {
		ApiServer.Member ann = server.addMember("ann@example.org", "ann", "secret");
		String watched = server.addAlert("Storm", 3, 6, "Chile", -33.4, -70.6, true, 1);
		server.alert(watched).updated -= 3600000;
		server.addAlert("Big fire", 1, 1, "France", 48.8, 2.3, false, 4);
		server.call("/member_favorites?action=toggle&type=3&itemid=" + watched + "&_auth=" + ann.auth);
		openMap(ann, 2);
		assertEquals("(1)", text(R.id.button_watchlist));
		map.findViewById(R.id.button_watchlist).performClick();
		assertEquals(list("javascript:setMarker('severe\\u005fstorm',-33.4,-70.6,0)"), after(calls("clearMarkers()"), "setMarker"));
		assertEquals("javascript:centerAt(-33.4,-70.6)", after(calls("clearMarkers()"), "centerAt").get(0));
		page("showPopup", 0, -33.4, -70.6);
		assertEquals("Storm", text(R.id.text_title));
		map.findViewById(R.id.button_watchlist).performClick();
		assertEquals(2, after(calls("clearMarkers()"), "setMarker").size());
	}

	@Test
	public void placeSearchPinsThePlaceFoundOnly() throws Exception {
		openMap(null, 0);
		map.findViewById(R.id.button_find).performClick();
		assertEquals(View.VISIBLE, map.findViewById(R.id.layout_findbar).getVisibility());
		TextView query = (TextView) map.findViewById(R.id.text_search);

		PlatformGeocoder.place = new Address(Locale.US);
		PlatformGeocoder.place.setLatitude(35.68);
		PlatformGeocoder.place.setLongitude(139.69);
		query.setText("Tokyo");
		int start = PageCalls.urls.size();
		map.findViewById(R.id.button_find_srch).performClick();
		waitFor(() -> PageCalls.urls.size() >= start + 2);
		assertEquals("Tokyo", PlatformGeocoder.asked);
		assertEquals(list("javascript:removePin()", "javascript:setPin(35.68,139.69)"),
				PageCalls.urls.subList(start, PageCalls.urls.size()));
		// the page shows the place found at the map's centre
		assertEquals("240,400", ((PageCalls) shadowOf(map.webView)).run("var p = toScreen(pin.lat, pin.lng); p.x + ',' + p.y"));

		// nothing found (by the keyboard's search key), and an empty query: the map stays as it was
		PlatformGeocoder.place = null;
		PlatformGeocoder.asked = null;
		query.setText("Atlantis");
		query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitFor(() -> "Atlantis".equals(PlatformGeocoder.asked));
		Thread.sleep(200);
		waitFor(() -> true);
		query.setText("");
		map.findViewById(R.id.button_find_srch).performClick();
		assertEquals(start + 2, PageCalls.urls.size());

		map.findViewById(R.id.button_find_back).performClick();
		assertEquals(View.GONE, map.findViewById(R.id.layout_findbar).getVisibility());
		assertEquals(View.VISIBLE, map.findViewById(R.id.button_find).getVisibility());
	}

	/** Launch (guest, or signed in as member), wait for the list tab to store n alerts, open the map tab, load the page. */
	private void openMap(ApiServer.Member member, int n) throws Exception {
		PageCalls.urls.clear();
		PlatformGeocoder.place = null;
		tabs = member == null ? home(null, null) : home(member.email, member.password);
		waitFor(() -> new Select().from(Alert.class).execute().size() == n);
		tabs.getTabWidget().getChildTabViewAt(1).performClick();
		map = (MapScreen) ((MapGroup) tabs.getCurrentActivity()).getCurrentActivity();
		assertEquals("file:///android_asset/map.html", PageCalls.urls.get(0));
		// map.html has loaded: the screen draws the markers again
		((PageCalls) shadowOf(map.webView)).loadPage();
		waitFor(() -> true);
	}

	/** Calls the screen's "android" object as map.html does. */
	private void page(String name, Object... args) throws Exception {
		Object bridge = shadowOf(map.webView).getJavascriptInterface("android");
		for (Method method : bridge.getClass().getMethods()) {
			if (method.getName().equals(name)) {
				method.setAccessible(true);
				method.invoke(bridge, args);
			}
		}
		waitFor(() -> true);
	}

	/** Index of the latest page call equal to javascript:CALL. */
	private static int calls(String call) {
		return PageCalls.urls.lastIndexOf("javascript:" + call);
	}

	/** The page calls to FUNCTION made after index from. */
	private static List<String> after(int from, String function) {
		List<String> found = new ArrayList<String>();
		for (String url : PageCalls.urls.subList(from + 1, PageCalls.urls.size())) {
			if (url.startsWith("javascript:" + function + "(")) {
				found.add(url);
			}
		}
		return found;
	}

	static String last() {
		return PageCalls.urls.get(PageCalls.urls.size() - 1);
	}

	private static List<String> list(String... urls) {
		List<String> result = new ArrayList<String>();
		Collections.addAll(result, urls);
		return result;
	}

	/** Lets a frame pass so that views just shown are laid out, then writes NAME.png. */
	private void shot(String name) throws Exception {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		System.out.println(screenshot(tabs.getWindow().getDecorView(), name));
	}

	private String text(int id) {
		return ((TextView) map.findViewById(id)).getText().toString();
	}

	private boolean checked(int id) {
		return ((CompoundButton) map.findViewById(id)).isChecked();
	}
}
