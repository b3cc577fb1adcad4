package com.cydanex.ubalert;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import com.android.vending.billing.StoreBillingService;
import com.cydanex.ubalert.activity.LaunchScreen;
import com.cydanex.ubalert.activity.ListDetailScreen;
import com.cydanex.ubalert.common.Constant;
import com.cydanex.ubalert.facebook.FacebookManager;
import com.cydanex.ubalert.viewgroup.BottomTab;
import com.facebook.FacebookService;

import apiserver.ApiServer;
import twitter4j.TwitterService;

/**
 * Every job test runs in the app's host: the manifest's application, the real TabHost and ActivityGroup,
 * and the API server replacement started on a free loopback port that Constant.getServerUrl() points at.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { Host.RealParentActivity.class, Host.RealTabHost.class, Host.RealTabSpec.class,
		Host.RealActivityGroup.class, Host.RealTabActivity.class })
public abstract class AppTestBase {

	protected final Application app = RuntimeEnvironment.getApplication();
	protected ApiServer server;

	@Before
	public void startHost() throws Exception {
		// Each test is a new process: the app's global state and the stand-ins start empty.
		Constant.CURRENT_LATITUDE = 0;
		Constant.CURRENT_LONGITUDE = 0;
		Constant.USER_ID = Constant.USER_AUTHORIZATION = Constant.USER_EMAIL = Constant.USER_NAME = null;
		Constant.alert = Constant.comment_alert = null;
		Constant.alertList.clear();
		ListDetailScreen.VIEW_TYPE = 0;
		StoreBillingService.reset();
		FacebookService.reset();
		FacebookManager.logout();
		TwitterService.reset();
		Host.allowLocalActivities();
		server = ApiServer.start(0);
		System.setProperty("ubalert.server", server.url());
	}

	@After
	public void stopHost() {
		server.stop();
		System.clearProperty("ubalert.server");
	}

	/** Runs the main looper while background work (requests, AsyncTasks) goes on, until done is true. */
	protected static void waitFor(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!done.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Draws the view (with native graphics) into NAME.png in the build folder and returns the file. */
	protected static File screenshot(View view, String name) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File file = new File(System.getProperty("buildDir", "target"), name + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/** A new launch screen, as the app starts. */
	protected static LaunchScreen launch() throws Exception {
		LaunchScreen launch = Robolectric.buildActivity(LaunchScreen.class).setup().get();
		waitFor(() -> true);
		return launch;
	}

	/** A new launch screen on which a guest (email null) taps Guest, or a member signs in through the login popup. */
	protected static LaunchScreen launch(String email, String password) throws Exception {
		LaunchScreen launch = launch();
		if (email == null) {
			launch.findViewById(R.id.button_guest).performClick();
		} else {
			launch.findViewById(R.id.button_sign).performClick();
			View popup = shadowOf(launch.getApplication()).getLatestPopupWindow().getContentView();
			((TextView) popup.findViewById(R.id.text_userEMail)).setText(email);
			((TextView) popup.findViewById(R.id.text_userPassword)).setText(password);
			popup.findViewById(R.id.button_login).performClick();
		}
		return launch;
	}

	/** The home tabs, once the launch screen has started them. */
	protected static BottomTab tabs(Activity launch) throws Exception {
		Intent[] home = new Intent[1];
		waitFor(() -> (home[0] = next(launch)) != null);
		return Robolectric.buildActivity(BottomTab.class, home[0]).setup().get();
	}

	/** The home tabs of a guest (email null) or of the member signed in. */
	protected static BottomTab home(String email, String password) throws Exception {
		return tabs(launch(email, password));
	}

	/** The activity started last from this one (from an embedded screen: pass the outermost activity). */
	protected static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	protected static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	protected SharedPreferences prefs() {
		return app.getSharedPreferences(app.getPackageName(), 0);
	}

	/** The details' live feed, loaded. */
	protected static ListView feed(ListDetailScreen details) throws Exception {
		details.findViewById(R.id.button_feed).performClick();
		waitFor(() -> details.findViewById(R.id.live_feed_progress).getVisibility() == View.GONE);
		return (ListView) details.findViewById(R.id.listView);
	}

	/** Picks contribute form FORM of the details and types the field/value pairs. */
	protected static void fill(ListDetailScreen details, int form, Object... fields) {
		details.findViewById(R.id.button_contribute).performClick();
		((Spinner) details.findViewById(R.id.spinner)).setSelection(form);
		for (int i = 0; i < fields.length; i += 2) {
			((TextView) details.findViewById((Integer) fields[i])).setText((String) fields[i + 1]);
		}
	}
}
