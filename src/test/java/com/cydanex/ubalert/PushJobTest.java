/*
 * Checks that a push message reaches the app and, when allowed, turns into a notification whose
 * tap leads to the alert. The push helper sends the broadcast, lets the receiver run on the main
 * looper, takes the service intent it started and runs GCMIntentService on that intent. The first
 * test follows the notification's saved tap intent through LaunchScreen and BottomTab to
 * ListDetailScreen. The second test checks that no notification is posted when pushes are not
 * allowed or the message text is empty.
 */
package com.cydanex.ubalert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.cydanex.ubalert.activity.LaunchScreen;
import com.cydanex.ubalert.activity.ListDetailScreen;
import com.cydanex.ubalert.model.GeneralPreferences;
import com.cydanex.ubalert.viewgroup.BottomTab;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job J29: a push message through the GCM receiver and GCMIntentService. */
public class PushJobTest extends AppTestBase {

	/**
	 * Both tests read posted notifications from this manager through its shadow.
	 */
	private final NotificationManager notifications = (NotificationManager) app
			.getSystemService(Context.NOTIFICATION_SERVICE);

	@Test
	public void pushNotifiesAndItsTapOpensTheAlert() throws Exception {
		GeneralPreferences.savePushNotificationAllowed(app, true);
		push("Flood warning for the river valley", "1001");
		// The notification is looked up under id 1337; a null here means the service posted
		// nothing under that id.
		Notification notification = shadowOf(notifications).getNotification(1337);
		assertEquals(R.drawable.notf_icon, notification.icon);
		assertEquals(app.getString(R.string.statusbar_title),
				notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Flood warning for the river valley", notification.tickerText.toString());

		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(LaunchScreen.class.getName(), tap.getComponent().getClassName());
		LaunchScreen launch = Robolectric.buildActivity(LaunchScreen.class, tap).setup().get();
		// Building LaunchScreen from the tap intent must have removed the notification.
		assertNull(shadowOf(notifications).getNotification(1337));
		// LaunchScreen starts the home screen later rather than during setup, so the test waits
		// until a started activity is queued.
		waitFor(() -> shadowOf(launch).peekNextStartedActivity() != null);
		Intent home = next(launch);
		assertEquals(BottomTab.class.getName(), home.getComponent().getClassName());
		BottomTab tabs = Robolectric.buildActivity(BottomTab.class, home).setup().get();
		// BottomTab, built from the home intent, starts the details screen itself and passes the
		// pushed alertId through.
		Intent details = next(tabs);
		assertEquals(ListDetailScreen.class.getName(), details.getComponent().getClassName());
		assertEquals("1001", details.getStringExtra("alertId"));
	}

	@Test
	public void noNotificationWhenPushNotAllowedOrNoText() throws Exception {
		// This push comes before the preference is saved as allowed, so it must post nothing; the
		// empty text of the next push must post nothing either.
		push("Flood warning", "1001");
		GeneralPreferences.savePushNotificationAllowed(app, true);
		push("", "1002");
		assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
	}

	/** Delivers a push as the device does: a broadcast to the app's GCM receiver, which starts the service. */
	private void push(String message, String alertId) {
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", message)
				.putExtra("alertId", alertId));
		// Idling the main looper delivers the broadcast, so the receiver has started the service
		// before its intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(GCMIntentService.class.getName(), service.getComponent().getClassName());
		// onHandleIntent is called directly on the test thread, so any notification is posted
		// before push returns.
		Robolectric.buildService(GCMIntentService.class, service).create().get().onHandleIntent(service);
	}
}
