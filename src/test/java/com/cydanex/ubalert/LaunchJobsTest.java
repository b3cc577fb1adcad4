/*
 * Drives LaunchScreen end to end under Robolectric against the test server from AppTestBase. Each
 * test builds a fresh launch screen with launch() and acts on its buttons or popups. It then
 * checks dialog text, stored preferences, server records or the next started activity. Popups are
 * read back from the window manager's view list. Alert messages are read through dialogText(),
 * which also closes the dialog so the next check finds a newer one. click() and launch() wait
 * until no ProgressDialog is showing. PreparingActivity is installed as the Activity shadow so
 * that reused managed dialogs get fresh text.
 */
package com.cydanex.ubalert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cydanex.ubalert.activity.LaunchScreen;
import com.cydanex.ubalert.activity.ListDetailScreen;
import com.cydanex.ubalert.activity.ListScreen;
import com.cydanex.ubalert.activity.SettingScreen;
import com.cydanex.ubalert.activity.SettingTermScreen;
import com.cydanex.ubalert.billing.Purchase;
import com.cydanex.ubalert.common.Constant;
import com.cydanex.ubalert.model.GeneralPreferences;
import com.cydanex.ubalert.util.UbAlertPreferences;
import com.cydanex.ubalert.viewgroup.BottomTab;
import com.cydanex.ubalert.viewgroup.SettingGroup;
import com.facebook.FacebookService;
import com.google.android.gcm.GCMRegistrar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.List;

import apiserver.ApiServer;

/** Jobs J1-J9: the launch screen, its popups, the update check, and what follows a sign-in. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = LaunchJobsTest.PreparingActivity.class)
public class LaunchJobsTest extends AppTestBase {

	/**
	 * Host fix: Robolectric's activity shadow runs onPrepareDialog only when it first builds a managed
	 * dialog; a device runs it on every showDialog (LaunchScreen's dialog 501 takes its text there).
	 */
	@Implements(Activity.class)
	public static class PreparingActivity extends Host.RealParentActivity {
		/**
		 * Robolectric injects the activity this shadow belongs to here. onPrepareDialog is
		 * protected, so it is reached by reflection on this object.
		 */
		@RealObject
		private Activity activity;

		@Override
		@Implementation
		protected boolean showDialog(int id, Bundle args) {
			// getDialogById returns null on the first show, and super's create path does the
			// preparing. Only a dialog built earlier is prepared here, so it is not prepared
			// twice.
			Dialog dialog = getDialogById(id);
			if (dialog != null) {
				// Preparing before super shows the dialog means its text is already current when
				// it appears.
				ReflectionHelpers.callInstanceMethod(activity, "onPrepareDialog", ClassParameter.from(int.class, id),
						ClassParameter.from(Dialog.class, dialog), ClassParameter.from(Bundle.class, args));
			}
			return super.showDialog(id, args);
		}
	}

	/**
	 * Checks start-up state, the six sign-in choices and push registration. It then checks that a
	 * launch without a network stops at an error dialog.
	 */
	@Test
	public void startShowsChoicesAndRegistersForPush() throws Exception {
		// Both of these hold before any LaunchScreen is built in this test.
		assertTrue(UbAlertPreferences.wasDbCleaned(app));
		assertNotNull(UBAlertApp.getInstance().getStore());
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(47.5);
		fix.setLongitude(8.25);
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// A GPS fix of 47.5, 8.25 is fed to the location manager. The app keeps the latitude as a
		// float preference, so it is compared with a tolerance of 0.001.
		shadowOf(lm).simulateLocation(fix);
		waitFor(() -> true);
		assertEquals(47.5f, prefs().getFloat("current_latitude", 0), 0.001);

		LaunchScreen launch = launch(new Intent());
		screenshot(launch.getWindow().getDecorView(), "launch");
		View root = launch.getWindow().getDecorView();
		for (int id : new int[] { R.id.button_facebook, R.id.button_sign, R.id.button_join, R.id.button_learn,
				R.id.button_guest, R.id.text_term }) {
			assertTrue(root.findViewById(id).isShown());
		}
		assertEquals("By using this app you agree to the Terms of Use.", text(root, R.id.text_term));
		// By the time launch() returns, GCM registration has produced a non-empty id.
		assertFalse(GCMRegistrar.getRegistrationId(app).isEmpty());
		// No alert shows after a normal launch, so the dialog after the network change comes from
		// that change alone.
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		// A null active network makes the next launch see no connection.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		launch(new Intent());
		assertEquals("No internet connection available. Please try again later.", dialogText());
	}

	@Test
	public void updateDueOffersUpdateAndCancelPastDueOnlyUpdate() throws Exception {
		// The server reports an API version one above the client's, with a deadline 86400 seconds
		// (a day) ahead. That is an optional update, so the dialog keeps its negative button.
		server.setApiVersion(ApiServer.CLIENT_API_VERSION + 1, System.currentTimeMillis() / 1000 + 86400);
		LaunchScreen launch = launch(new Intent());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.getButton(AlertDialog.BUTTON_NEGATIVE).isShown());
		assertEquals("A new version of the app is available. Please update.", dialogText());
		// dialogText() pressed the positive button, which started an intent on the server's
		// download URL.
		assertEquals(server.url() + "/download", next(launch).getDataString());

		// A deadline 60 seconds in the past makes the update compulsory. There is no negative
		// button, and cancelling the dialog finishes the launch screen.
		server.setApiVersion(ApiServer.CLIENT_API_VERSION + 1, System.currentTimeMillis() / 1000 - 60);
		launch = launch(new Intent());
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("This version of the app is no longer supported. Please update.", message(dialog));
		assertFalse(dialog.getButton(AlertDialog.BUTTON_NEGATIVE).isShown());
		dialog.cancel();
		waitFor(() -> true);
		assertTrue(launch.isFinishing());
	}

	@Test
	public void signInStoresSessionAndOpensHome() throws Exception {
		ApiServer.Member member = server.addMember("ann@example.com", "ann", "secret");
		LaunchScreen launch = launch(new Intent());
		View popup = open(launch, R.id.button_sign);
		screenshot(popup, "popup_login");
		// The checks come in this order: empty mail, then empty password, then a password the
		// server refuses. dialogText() closes each dialog before the next click.
		click(popup, R.id.button_login);
		assertEquals("Please input the mail address.", dialogText());
		type(popup, R.id.text_userEMail, "ann@example.com");
		click(popup, R.id.button_login);
		assertEquals("Please input the password.", dialogText());
		type(popup, R.id.text_userPassword, "wrong");
		click(popup, R.id.button_login);
		assertEquals("Please input the correct information.", dialogText());

		type(popup, R.id.text_userPassword, "secret");
		click(popup, R.id.button_login);
		// The session keys stored are the ones the server gave this member.
		assertEquals(member.auth, prefs().getString("auth", null));
		assertEquals(member.id, prefs().getString("id", null));
		assertEquals(4, home(launch).getTabHost().getTabWidget().getTabCount());
	}

	@Test
	public void joinListsServerErrorsThenSignsIn() throws Exception {
		server.addMember("ann@example.com", "ann", "secret");
		LaunchScreen launch = launch(new Intent());
		View popup = open(launch, R.id.button_join);
		screenshot(popup, "popup_register");
		// An empty user name is reported before anything else.
		click(popup, R.id.button_join);
		assertEquals("Please input the user name.", dialogText());
		type(popup, R.id.text_userName, "ann");
		type(popup, R.id.text_userEMail, "ann@example.com");
		type(popup, R.id.text_userPassword, "pw");
		// Both the mail and the login collide with ann. The server's two messages arrive in one
		// dialog, joined by a newline.
		click(popup, R.id.button_join);
		assertEquals("E-mail already in use\nLogin already taken", dialogText());

		// Spaces around the name and mail are dropped before the member is created, so the server
		// holds login bob under the trimmed address. The password pw typed earlier stays in its
		// field.
		type(popup, R.id.text_userName, " bob ");
		type(popup, R.id.text_userEMail, "bob@example.com ");
		click(popup, R.id.button_join);
		ApiServer.Member bob = server.member("bob@example.com");
		assertEquals("bob", bob.login);
		assertEquals(bob.auth, prefs().getString("auth", null));
		assertNotNull(home(launch));
	}

	@Test
	public void forgotPasswordChecksAddress() throws Exception {
		server.addMember("ann@example.com", "ann", "secret");
		LaunchScreen launch = launch(new Intent());
		View popup = open(launch, R.id.button_sign);
		// The forgot link swaps the popup, so the newest window view is fetched again.
		popup.findViewById(R.id.text_forgot).performClick();
		popup = popup(launch);
		screenshot(popup, "popup_forgot");
		click(popup, R.id.button_forgot);
		assertEquals("Please input the mail address.", dialogText());
		type(popup, R.id.text_userEMail, "nobody@example.com");
		click(popup, R.id.button_forgot);
		assertEquals("Unknown e-mail", dialogText());
		type(popup, R.id.text_userEMail, "ann@example.com");
		click(popup, R.id.button_forgot);
		assertEquals(app.getString(R.string.check_mail_msg), dialogText());
		// Only the known address reached the server's reset list.
		assertEquals("[ann@example.com]", server.passwordResets().toString());
	}

	@Test
	public void learnMoreAndTermsScreen() throws Exception {
		LaunchScreen launch = launch(new Intent());
		View popup = open(launch, R.id.button_learn);
		screenshot(popup, "popup_learn");
		assertTrue(text(popup, R.id.text_hint4).startsWith("Members get alerts"));
		// The hint opens the terms screen and sets term_show. The terms screen's back button
		// clears the flag and finishes the screen.
		popup.findViewById(R.id.text_hint4).performClick();
		Intent terms = next(launch);
		assertEquals(SettingTermScreen.class.getName(), terms.getComponent().getClassName());
		assertTrue(prefs().getBoolean("term_show", false));

		launch.findViewById(R.id.text_term).performClick();
		terms = next(launch);
		SettingTermScreen screen = Robolectric.buildActivity(SettingTermScreen.class, terms).setup().get();
		screenshot(screen.getWindow().getDecorView(), "terms");
		assertEquals("About", text(screen.getWindow().getDecorView(), R.id.title_bar_text));
		screen.findViewById(R.id.button_back).performClick();
		assertFalse(prefs().getBoolean("term_show", true));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void guestGoesHomeAndAlertIdOpensDetails() throws Exception {
		LaunchScreen launch = launch(new Intent());
		launch.findViewById(R.id.button_guest).performClick();
		BottomTab tabs = home(launch);
		assertTrue(tabs.getCurrentActivity() instanceof ListScreen);

		// An alertId extra travels on the launch intent into BottomTab, which then starts
		// ListDetailScreen with the same id.
		launch = launch(new Intent().putExtra("alertId", "1001"));
		tabs = home(launch);
		Intent details = next(tabs);
		assertEquals(ListDetailScreen.class.getName(), details.getComponent().getClassName());
		assertEquals("1001", details.getStringExtra("alertId"));

		server.addMember("ann@example.com", "ann", "secret");
		// Once signed in, a fresh launch goes straight on to home, as home() checks that the
		// launch screen finished.
		signIn("ann@example.com", "secret");
		assertNotNull(home(launch(new Intent())));
	}

	@Test
	public void facebookSignInRefusedThenAccepted() throws Exception {
		LaunchScreen launch = launch(new Intent());
		View root = launch.getWindow().getDecorView();
		// Without a FacebookService session the button ends in the error dialog. After signIn, the
		// first server member is the one created from the Facebook token.
		click(root, R.id.button_facebook);
		assertEquals("Please check your input and internet connect", dialogText());

		FacebookService.signIn("Ann Lee", "fb1", "female", "token-1");
		click(root, R.id.button_facebook);
		ApiServer.Member member = server.members().get(0);
		assertEquals("token-1", member.facebookToken);
		assertEquals(member.auth, prefs().getString("auth", null));
		assertNotNull(home(launch));
	}

	@Test
	public void signInPushesActivePurchaseAndShowsName() throws Exception {
		ApiServer.Member member = server.addMember("ann@example.com", "ann", "secret");
		Purchase purchase = new Purchase();
		purchase.setSku(Constant.getSkuSixMonth());
		purchase.setOrderId("order-1");
		purchase.setPurchaseTime(System.currentTimeMillis());
		// A purchase kept in the local store before sign-in is sent to the server for the member
		// who signs in. Its order id becomes original_transaction_id.
		UBAlertApp.getInstance().getStore().updateOrInsertPurchase(purchase);

		BottomTab tabs = home(signIn("ann@example.com", "secret"));
		// Both the transfer flag and the user name preference must be set before the server's
		// records and the settings title are checked.
		waitFor(() -> GeneralPreferences.wasPurchaseTransferred(app) && "ann".equals(prefs().getString("username", "")));
		assertEquals("order-1", server.purchases().get(member.id).get(0).get("original_transaction_id"));
		tabs.openTab(BottomTab.TAB_SETTINGS);
		// The settings tab holds a SettingGroup, whose own current activity is the SettingScreen.
		SettingScreen settings = (SettingScreen) ((SettingGroup) tabs.getCurrentActivity()).getCurrentActivity();
		assertEquals("ann", text(settings.getWindow().getDecorView(), R.id.text_sign_title));
	}

	@Test
	public void signInStoresServerPurchaseElseSwitchesPushOff() throws Exception {
		ApiServer.Member member = server.addMember("ann@example.com", "ann", "secret");
		// Push is allowed locally but the member has no purchase. After sign-in the server records
		// push state 0 for this device token, and the local flag turns off.
		GeneralPreferences.savePushNotificationAllowed(app, true);
		signIn("ann@example.com", "secret");
		String token = GCMRegistrar.getRegistrationId(app);
		waitFor(() -> "0".equals(server.pushStates().get(token)));
		assertFalse(GeneralPreferences.isPushNotificationAllowed(app));

		// A purchase is written on the server directly. The next launch copies it into the local
		// store and leaves push on.
		server.call("/ajax?m=mobilesubscriptions&action=purchase&_auth=" + member.auth
				+ "&original_transaction_id=order-2&product_id=" + Constant.getSkuSixMonth()
				+ "&expires_date=2099-01-01%2000:00:00&udid=" + token);
		GeneralPreferences.savePushNotificationAllowed(app, true);
		home(launch(new Intent()));
		waitFor(() -> UBAlertApp.getInstance().getStore().getLatestActivePurchaseByUserId(member.id) != null);
		assertTrue(GeneralPreferences.isPushNotificationAllowed(app));
	}

	// ---- helpers ----

	private LaunchScreen launch(Intent intent) throws Exception {
		// setClass changes the caller's Intent object to target LaunchScreen. setup() runs the
		// create-to-resume lifecycle.
		LaunchScreen launch = Robolectric.buildActivity(LaunchScreen.class,
				intent.setClass(app, LaunchScreen.class)).setup().get();
		// A showing ProgressDialog marks a request still running.
		waitFor(() -> !busy());
		return launch;
	}

	/** Signs in through the login popup of a new launch screen and returns that screen. */
	private LaunchScreen signIn(String email, String password) throws Exception {
		LaunchScreen launch = launch(new Intent());
		View popup = open(launch, R.id.button_sign);
		type(popup, R.id.text_userEMail, email);
		type(popup, R.id.text_userPassword, password);
		click(popup, R.id.button_login);
		return launch;
	}

	/** The home tabs the launch screen started. */
	private BottomTab home(LaunchScreen launch) throws Exception {
		// The next started intent must target BottomTab, and the launch screen must be finishing.
		// BottomTab is built from that same intent, so extras such as alertId carry over.
		Intent intent = next(launch);
		assertEquals(BottomTab.class.getName(), intent.getComponent().getClassName());
		assertTrue(launch.isFinishing());
		BottomTab tabs = Robolectric.buildActivity(BottomTab.class, intent).setup().get();
		waitFor(() -> true);
		return tabs;
	}

	private static boolean busy() {
		// ShadowDialog lists dialogs that were ever shown, so isShowing() is checked too. A
		// dismissed progress dialog does not count.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof ProgressDialog && dialog.isShowing()) {
				return true;
			}
		}
		return false;
	}

	private View open(Activity activity, int button) throws Exception {
		activity.findViewById(button).performClick();
		return popup(activity);
	}

	/** The popup window shown last. */
	private View popup(Activity activity) throws Exception {
		waitFor(() -> true);
		// Each popup window adds a view to the window manager, so the last view in the shadow's
		// list is the popup opened last.
		List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
		return views.get(views.size() - 1);
	}

	private static void type(View root, int id, String text) {
		((TextView) root.findViewById(id)).setText(text);
	}

	private static void click(View root, int id) throws Exception {
		root.findViewById(id).performClick();
		// The first wait lets the click's posted work settle. The second waits out any progress
		// dialog a server request opened.
		waitFor(() -> true);
		waitFor(() -> !busy());
	}

	/** The message of the dialog shown last, which is then closed with its first button. */
	private static String dialogText() throws Exception {
		AlertDialog dialog = null;
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			// ProgressDialog is itself an AlertDialog, so it is excluded. Of the showing alerts,
			// the last one in the list wins.
			if (shown instanceof AlertDialog && !(shown instanceof ProgressDialog) && shown.isShowing()) {
				dialog = (AlertDialog) shown;
			}
		}
		String message = message(dialog);
		// Pressing the positive button closes the dialog, so the next call does not find it again.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> true);
		return message;
	}

	private static String message(AlertDialog dialog) {
		// android.R.id.message is the platform's message view inside an AlertDialog.
		return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}
}
