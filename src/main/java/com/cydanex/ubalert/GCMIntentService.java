/*
 * Receives push messages through the GCM base service and, when the user's push preference allows
 * it, turns a message with non-empty "message" text into a status-bar notification. Tapping that
 * notification opens LaunchScreen and passes along the message's "alertId". statusBarNotification
 * is static and gets its context from UBAlertApp.getInstance(), so it needs the application object
 * to exist. It posts under one fixed id, so a new alert replaces the previous one instead of
 * adding another.
 */
package com.cydanex.ubalert;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.cydanex.ubalert.activity.LaunchScreen;
import com.cydanex.ubalert.model.GeneralPreferences;
import com.google.android.gcm.GCMBaseIntentService;

public class GCMIntentService extends GCMBaseIntentService
{
	public GCMIntentService() {
		super("YOUR_GCM_SENDER_ID");
	}

	@Override
    protected void onError(Context context, String errorId)
    {
    }

	/**
	 * Method called on receiving a new message
	 **/
	@Override
	protected void onMessage(Context context, Intent intent) {
    	// The preference is checked first. When push is off, the message is dropped and nothing is
    	// kept for later.
    	boolean isPushAllowed =  GeneralPreferences.isPushNotificationAllowed(this);

    	if(isPushAllowed){
    		String message = intent.getStringExtra("message");
    		String alertId = intent.getStringExtra("alertId");
    		// Only the text is required. alertId may be absent, and then the extra carries null to
    		// LaunchScreen.
    		if(!TextUtils.isEmpty(message)) {
    			Intent launchIntent = new Intent(this, LaunchScreen.class);
    			launchIntent.putExtra("alertId", alertId);
    			statusBarNotification(message, launchIntent);
    		}
    	}
	}

	/**
	 * Method called on device un registred
	 **/
	@Override
    protected void onUnregistered(Context context, String registrationId)
    {
    }

	/**
	 * Method called on device registered
	 **/
	@Override
	 protected void onRegistered (Context context, String registrationId) {
		 Log.d("Registration", "Just registered!");
	 }

	public static void statusBarNotification(String message, Intent intent) {
		NotificationManager notMgr = (NotificationManager) UBAlertApp.getInstance()
		    .getSystemService(Context.NOTIFICATION_SERVICE);
		// The previous notification is cleared under the same id that notify uses below. This
		// keeps at most one alert from this method on screen.
		notMgr.cancel(1337);
		String title = UBAlertApp.getInstance().getString(R.string.statusbar_title);
		Notification notify = new Notification(
		    R.drawable.notf_icon, title, System.currentTimeMillis());
		notify.tickerText = message;
		notify.ledARGB = 0xFFFF9200;
		// The LED is on for 300 ms and off for 7000 ms, so it blinks once every 7.3 seconds.
		// FLAG_SHOW_LIGHTS below is what lets these values take effect.
		notify.ledOnMS = 300;
		notify.ledOffMS = 7000;
		// FLAG_AUTO_CANCEL removes the notification once the user taps it.
		notify.flags = notify.flags | Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS;
		// If LaunchScreen is already in the task, the activities above it are closed and it comes
		// to the front.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Request code 0 is reused for every alert. FLAG_UPDATE_CURRENT replaces the extras of a
		// matching pending intent, so the tap opens the newest alertId, and FLAG_ONE_SHOT lets it
		// fire once.
		PendingIntent pend = PendingIntent.getActivity(
		    UBAlertApp.getInstance(), 0, intent, PendingIntent.FLAG_ONE_SHOT
		        | PendingIntent.FLAG_UPDATE_CURRENT);
		notify.setLatestEventInfo(UBAlertApp.getInstance(), title, message, pend);

		notMgr.notify(1337, notify);
	}
}
