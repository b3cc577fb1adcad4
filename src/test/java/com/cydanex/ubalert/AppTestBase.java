package com.cydanex.ubalert;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import com.android.vending.billing.StoreBillingService;
import com.cydanex.ubalert.activity.ListDetailScreen;
import com.cydanex.ubalert.common.Constant;
import com.cydanex.ubalert.facebook.FacebookManager;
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
}
