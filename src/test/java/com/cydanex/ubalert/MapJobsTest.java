package com.cydanex.ubalert;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.webkit.WebView;
import android.widget.TabHost;

import com.activeandroid.query.Select;
import com.cydanex.ubalert.activity.LaunchScreen;
import com.cydanex.ubalert.activity.MapScreen;
import com.cydanex.ubalert.entity.Alert;
import com.cydanex.ubalert.viewgroup.BottomTab;
import com.cydanex.ubalert.viewgroup.MapGroup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = { MapJobsTest.PageCalls.class })
public class MapJobsTest extends AppTestBase {

	/** Keeps every URL the Java loads into a WebView (ShadowWebView keeps only the last). */
	@Implements(WebView.class)
	public static class PageCalls extends ShadowWebView {
		static final List<String> urls = new ArrayList<String>();

		@Implementation
		@Override
		protected void loadUrl(String url) {
			urls.add(url);
			super.loadUrl(url);
		}
	}

	@Test
	public void explore() throws Exception {
		server.addAlert("Flood in Town", 3, 1, "Chile", -33.4, -70.6, true, 1);
		server.addAlert("Quake at Sea", 4, 9, "Japan", 35.6, 139.7, false, 1);
		LaunchScreen launch = Robolectric.buildActivity(LaunchScreen.class).setup().get();
		waitFor(() -> true);
		launch.findViewById(R.id.button_guest).performClick();
		Intent home = shadowOf(launch).getNextStartedActivity();
		BottomTab tabs = Robolectric.buildActivity(BottomTab.class, home).setup().get();
		waitFor(() -> new Select().from(Alert.class).execute().size() == 2);
		tabs.getTabHost().setCurrentTab(1);
		MapGroup group = (MapGroup) tabs.getCurrentActivity();
		MapScreen map = (MapScreen) group.getCurrentActivity();
		System.out.println("urls: " + PageCalls.urls);
		waitFor(() -> true);
		System.out.println("screenshot: " + screenshot(tabs.getWindow().getDecorView(), "map"));
	}
}
