/*
 * Robolectric tests that drive the settings tab the way a user does. The helpers home(), signIn()
 * and launch() produce a BottomTab, and settings() switches it to the SettingGroup. view(), text()
 * and click() always act on the group's current child activity, so each call sees whichever screen
 * was pushed last. back() sends the hardware Back key to BottomTab. The member field is set by
 * signIn() and read by subscribe and manageSubscription to look up server records by member id.
 * Results are checked through the intents the shadow app records, shared preferences,
 * ActiveAndroid tables, the purchase store and the test server's records.
 */
package com.cydanex.ubalert;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.activeandroid.query.Select;
import com.android.vending.billing.StoreBillingService;
import com.cydanex.ubalert.activity.LaunchScreen;
import com.cydanex.ubalert.activity.ListScreen;
import com.cydanex.ubalert.activity.SettingAboutScreen;
import com.cydanex.ubalert.activity.SettingScreen;
import com.cydanex.ubalert.activity.SettingSubscribeMonthLimitScreen;
import com.cydanex.ubalert.activity.SettingTermScreen;
import com.cydanex.ubalert.common.Constant;
import com.cydanex.ubalert.entity.Alert;
import com.cydanex.ubalert.entity.User;
import com.cydanex.ubalert.inapp.PurchaseDatabase;
import com.cydanex.ubalert.model.GeneralPreferences;
import com.cydanex.ubalert.navigation.NavigationGroupActivity;
import com.cydanex.ubalert.viewgroup.BottomTab;
import com.cydanex.ubalert.viewgroup.SettingGroup;
import com.google.android.gcm.GCMRegistrar;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import apiserver.ApiServer;

/** J24–J28: the settings tab (SettingGroup in BottomTab), reached as a user does. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsJobsTest extends AppTestBase {

	/**
	 * Set only by signIn(), so it stays null in aboutFeedbackAndRate.
	 */
	private ApiServer.Member member;

	/** J24, as a guest: no subscription row, About (site link, terms in the group), Back one screen at a time, feedback, rate. */
	@Test
	public void aboutFeedbackAndRate() throws Exception {
		BottomTab tabs = home(null, null);
		SettingGroup group = settings(tabs);
		// The first screen's root view is kept so that the assertSame checks after Back prove the
		// same activity is showing again, not a new one.
		View home = group.getCurrentActivity().getWindow().getDecorView();
		assertEquals("Sign in", text(group, R.id.text_sign_label));
		// GONE rather than INVISIBLE: the row takes no space for a guest.
		assertEquals(View.GONE, view(group, R.id.layout_subscribe).getVisibility());
		click(group, R.id.layout_about);
		click(group, R.id.text_site);
		// started() takes the next recorded intent off the queue, so each call consumes one and
		// the order of these checks matters.
		assertEquals("http://www.hazardwatch.example", started().getDataString());
		click(group, R.id.text_term);
		assertTrue(group.getCurrentActivity() instanceof SettingTermScreen);
		screenshot(tabs.getWindow().getDecorView(), "settings_terms");
		// Two presses step back from terms to About, and then from About to the first settings
		// screen.
		back(tabs);
		assertTrue(group.getCurrentActivity() instanceof SettingAboutScreen);
		back(tabs);
		assertSame(home, group.getCurrentActivity().getWindow().getDecorView());
		// The group's content view holds the first screen's decor view as its first child.
		assertEquals(home, ((ViewGroup) group.getWindow().getDecorView().findViewById(android.R.id.content)).getChildAt(0));
		click(group, R.id.layout_feedback);
		Intent mail = started();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		// EXTRA_EMAIL is a string array, hence assertArrayEquals.
		assertArrayEquals(new String[] { "feedback@support.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		click(group, R.id.layout_rate);
		assertEquals("market://details?id=com.cydanex.ubalert", started().getDataString());
	}

	/** J25: map type and units saved (Back drops a change), then used by the map tab and the list's distances. */
	@Test
	public void mapUnitsAndTypeSavedAndUsed() throws Exception {
		server.addAlert("Flood in town", 2, 2, "Germany", 50.1, 8.6, true, 1);
		BottomTab tabs = signIn(true);
		SettingGroup group = settings(tabs);
		click(group, R.id.layout_mapType);
		// The satellite choice and the units toggle are changed, then dropped by Back without
		// Save. Reopening shows the toggle still checked, as it started.
		click(group, R.id.image_satellite);
		click(group, R.id.image_meagure);
		back(tabs);
		click(group, R.id.layout_mapType);
		assertTrue(((ToggleButton) view(group, R.id.image_meagure)).isChecked());
		// The same two clicks are repeated, and this time Save keeps them and returns to
		// SettingScreen.
		click(group, R.id.image_satellite);
		click(group, R.id.image_meagure);
		screenshot(tabs.getWindow().getDecorView(), "settings_maptype");
		click(group, R.id.button_save);
		assertTrue(group.getCurrentActivity() instanceof SettingScreen);
		click(group, R.id.layout_mapType);
		// The selected map type is marked by its image's drawable resource, shape_selected.
		assertEquals(R.drawable.shape_selected, shadowOf(((ImageView) view(group, R.id.image_satellite)).getDrawable()).getCreatedFromResId());
		assertFalse(((ToggleButton) view(group, R.id.image_meagure)).isChecked());

		tabs.getTabWidget().getChildTabViewAt(BottomTab.TAB_MAP).performClick();
		WebView map = (WebView) ((NavigationGroupActivity) tabs.getCurrentActivity()).getCurrentActivity().findViewById(R.id.webview);
		// The shadow WebView loads no page, so onPageFinished is called by hand to run the map's
		// setup.
		shadowOf(map).getWebViewClient().onPageFinished(map, "file:///android_asset/map.html");
		// The saved type reaches the page's script as the argument of setMapView.
		assertEquals("javascript:setMapView(3)", shadowOf(map).getLastLoadedUrl());

		tabs.getTabWidget().getChildTabViewAt(BottomTab.TAB_ALERT_LIST).performClick();
		ListScreen list = (ListScreen) tabs.getCurrentActivity();
		waitFor(() -> list.listAdapter.getCount() == 1);
		list.findViewById(R.id.button_location).performClick();
		// Passes once some shown text ends in " mi", so the units saved with the toggle off are
		// used for the list's distances.
		waitFor(() -> find(list.getWindow().getDecorView(), ".+ mi"));
	}

	/** J26: sign out clears session, purchases, users and alerts and shows LaunchScreen. */
	@Test
	public void signOutClearsEverything() throws Exception {
		server.addAlert("Flood in town", 2, 2, "Germany", 50.1, 8.6, true, 1);
		BottomTab tabs = signIn(true);
		// Waits until the server's alert has been stored in the local Alert table.
		waitFor(() -> new Select().from(Alert.class).execute().size() == 1);
		assertFalse(new Select().from(User.class).execute().isEmpty());
		SettingGroup group = settings(tabs);
		assertEquals("ann", text(group, R.id.text_sign_title));
		assertEquals("Sign out", text(group, R.id.text_sign_label));
		click(group, R.id.layout_sign);
		assertEquals(LaunchScreen.class.getName(), started().getComponent().getClassName());
		SharedPreferences prefs = prefs();
		// Sign out writes "check" as false and "auth" as an empty string, but removes "id"
		// entirely.
		assertFalse(prefs.getBoolean("check", true));
		assertEquals("", prefs.getString("auth", null));
		assertFalse(prefs.contains("id"));
		assertNull(UBAlertApp.getInstance().getStore().getLatestActivePurchase());
		assertTrue(new Select().from(User.class).execute().isEmpty());
		assertTrue(new Select().from(Alert.class).execute().isEmpty());
	}

	/**
	 * J27 from the list's subscription offer (BottomTab.openSubscriptionsScreen): unpaid by default, then a purchase
	 * the store grants is stored, sent to the server, enables Next and marks its row.
	 */
	@Test
	public void subscribe() throws Exception {
		BottomTab tabs = signIn(false);
		tabs.getCurrentActivity().findViewById(R.id.button_location).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> true);
		SettingGroup group = (SettingGroup) tabs.getCurrentActivity();
		assertTrue(group.getCurrentActivity() instanceof SettingSubscribeMonthLimitScreen);
		// Next stays disabled until a purchase exists.
		assertFalse(view(group, R.id.button_next).isEnabled());
		click(group, R.id.layout_first);
		// The billing service does not grant purchases unless told to, so the first row fails with
		// this toast.
		assertEquals("Unable to purchase subscription", ShadowToast.getTextOfLatestToast());
		// A failed purchase leaves the other rows enabled.
		assertTrue(view(group, R.id.layout_second).isEnabled());
		// Grants only the next purchase request, here the second row, whose sku is the six-month
		// one.
		StoreBillingService.grantNextPurchase();
		click(group, R.id.layout_second);
		assertEquals("Subscription purchased", ShadowToast.getTextOfLatestToast());
		PurchaseDatabase store = UBAlertApp.getInstance().getStore();
		waitFor(() -> store.getLatestActivePurchaseByUserId(member.id) != null);
		assertEquals(Constant.getSkuSixMonth(), store.getLatestActivePurchaseByUserId(member.id).getSku());
		// Exactly one purchase record was sent to the server for this member.
		assertEquals(1, server.purchases().get(member.id).size());
		assertEquals(Constant.getSkuSixMonth(), server.purchases().get(member.id).get(0).get("product_id"));
		assertTrue(view(group, R.id.button_next).isEnabled());
		// After a purchase the first row is disabled.
		assertFalse(view(group, R.id.layout_first).isEnabled());
		assertEquals(R.drawable.radio_selected, shadowOf(view(group, R.id.tab_second).getBackground()).getCreatedFromResId());
		assertTrue(GeneralPreferences.isPushNotificationAllowed(app));
		screenshot(tabs.getWindow().getDecorView(), "settings_subscribed");
		back(tabs);
		assertEquals("Manage Subscription", text(group, R.id.text_subscribe));
	}

	/**
	 * J28: push switch and Unsubscribe saved on leaving the screen, location and radius, alert level, each saved to the
	 * server; saving the alert level returns to the tab's first settings screen, with no subscription screen under it.
	 */
	@Test
	public void manageSubscription() throws Exception {
		BottomTab tabs = signIn(true);
		// Read before any push change, because the server keys push states by this registration
		// token.
		String token = GCMRegistrar.getRegistrationId(app);
		SettingGroup group = settings(tabs);
		View root = group.getCurrentActivity().getWindow().getDecorView();
		assertEquals("Manage Subscription", text(group, R.id.text_subscribe));
		click(group, R.id.layout_subscribe);
		ToggleButton push = (ToggleButton) view(group, R.id.image_notification);
		// At the start push is off and Unsubscribe is disabled; one assertFalse on the OR checks
		// both.
		assertFalse(push.isChecked() || view(group, R.id.button_unsubscribe).isEnabled());
		push.performClick();
		// Turning push on enables Unsubscribe.
		assertTrue(view(group, R.id.button_unsubscribe).isEnabled());
		click(group, R.id.layout_location);
		// Leaving the screen for location is what sends the push state "1".
		waitFor(() -> "1".equals(server.pushStates().get(token)));
		((TextView) view(group, R.id.text_radius)).setText("25");
		// This single click on the units toggle results in radius_type "km".
		click(group, R.id.image_measure);
		click(group, R.id.button_next);
		waitFor(() -> server.locations().containsKey(member.id));
		Map<String, String> location = server.locations().get(member.id);
		assertEquals("25.0", location.get("radius"));
		assertEquals("km", location.get("radius_type"));
		click(group, R.id.spin_type);
		ListView levels = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		// Picks list position 2, which shows as "Severe" and is sent as min_severity "2".
		levels.performItemClick(null, 2, 2);
		assertEquals("Severe", text(group, R.id.spin_type));
		click(group, R.id.button_next);
		waitFor(() -> "2".equals(server.locations().get(member.id).get("min_severity")));
		// Saving the alert level returns to the first settings screen, the same instance as
		// before.
		assertSame(root, group.getCurrentActivity().getWindow().getDecorView());
		back(tabs);
		// Back there leaves the screen unchanged, because nothing is stacked above it.
		assertSame(root, group.getCurrentActivity().getWindow().getDecorView());

		click(group, R.id.layout_subscribe);
		push = (ToggleButton) view(group, R.id.image_notification);
		assertTrue(push.isChecked());
		click(group, R.id.button_unsubscribe);
		// Unsubscribe unchecks push on screen, and the "0" reaches the server only after Back
		// leaves.
		assertFalse(push.isChecked());
		back(tabs);
		waitFor(() -> "0".equals(server.pushStates().get(token)));
		assertFalse(GeneralPreferences.isPushNotificationAllowed(app));
		assertSame(root, group.getCurrentActivity().getWindow().getDecorView());
	}

	/** Signs a member in through the login popup, with a twelve-month purchase on the server if subscribed. */
	BottomTab signIn(boolean subscribed) throws Exception {
		member = server.addMember("ann@example.org", "ann", "secret");
		if (subscribed) {
			// Stores a purchase on the server with a far-off expiry, so the sign-in finds an
			// active one.
			server.call("/ajax?m=mobilesubscriptions&action=purchase&_auth=" + member.auth + "&original_transaction_id=order-9"
					+ "&product_id=" + Constant.getSkuTwelveMonth() + "&expires_date=2099-01-01%2000:00:00&udid=x");
		}
		LaunchScreen launch = launch("ann@example.org", "secret");
		// Signed in means username is stored and, if subscribed, the purchase has reached the
		// local store; otherwise a push state has reached the server.
		waitFor(() -> "ann".equals(prefs().getString("username", ""))
				&& (subscribed ? UBAlertApp.getInstance().getStore().getLatestActivePurchase() != null
						: !server.pushStates().isEmpty()));
		return tabs(launch);
	}

	static SettingGroup settings(BottomTab tabs) throws Exception {
		tabs.getTabWidget().getChildTabViewAt(BottomTab.TAB_SETTINGS).performClick();
		waitFor(() -> true);
		return (SettingGroup) tabs.getCurrentActivity();
	}

	/** The hardware Back key, pressed on the home tabs. */
	static void back(BottomTab tabs) throws Exception {
		// Both halves of a key press are sent, so Back handling that acts on either the down or
		// the up event is reached.
		tabs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		tabs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		waitFor(() -> true);
	}

	static View view(NavigationGroupActivity group, int id) {
		// IDs are looked up only on the screen currently on top of the group.
		return group.getCurrentActivity().findViewById(id);
	}

	static String text(NavigationGroupActivity group, int id) {
		return ((TextView) view(group, id)).getText().toString();
	}

	static void click(NavigationGroupActivity group, int id) throws Exception {
		view(group, id).performClick();
		waitFor(() -> true);
	}

	private Intent started() {
		return shadowOf(app).getNextStartedActivity();
	}

	/**
	 * Depth-first search. Only shown TextViews count, and String.matches needs the whole text to
	 * match the pattern.
	 */
	private static boolean find(View view, String regex) {
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().matches(regex)) {
			return true;
		}
		// The instanceof test in the loop condition makes a plain View skip the loop and return
		// false.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (find(((ViewGroup) view).getChildAt(i), regex)) {
				return true;
			}
		}
		return false;
	}
}
