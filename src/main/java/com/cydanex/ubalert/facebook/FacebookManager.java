package com.cydanex.ubalert.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.cydanex.ubalert.R;
import com.cydanex.ubalert.entity.Alert;
import com.facebook.FacebookService;

/**
 * Facebook login and posting. The session is kept until logout().
 */
public class FacebookManager {
	// request code of the login screen's result
	private static final int LOGIN_REQUEST_CODE = 0xface;
	private static final String EXTRA_USER = "facebook_user";
	
	// the logged-in user as {name, id, gender, access token}, or null
	private static String[] session;
	// the listener of the login in progress
	private static FBLoginDialogListener loginListener;
	
	public interface FBLoginDialogListener {
		void onLoginSuccess(String userName, String fbUserID, String gender, String accessToken);
		void onLoginFailed();
	}
	
	/**
	 * Reuses an open session. Otherwise runs the login screen, whose result comes back through
	 * onActivityResult, which then calls the listener on the UI thread.
	 */
	public static void loginWithFacebook(final Activity activity, FBLoginDialogListener listener) {
		loginListener = listener;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				// The login screen answers at once: the user if signed in, else cancelled.
				String[] user = session != null ? session : FacebookService.login();
				Intent data = new Intent();
				data.putExtra(EXTRA_USER, user);
				onActivityResult(activity, LOGIN_REQUEST_CODE, user != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
			}
		});
	}
	
	public static void logout() {
		session = null;
	}
	
	/** Takes only the result of the login in progress; every other result is ignored. */
	public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		if (requestCode != LOGIN_REQUEST_CODE || loginListener == null) {
			return;
		}
		FBLoginDialogListener listener = loginListener;
		loginListener = null;
		
		String[] user = data == null ? null : data.getStringArrayExtra(EXTRA_USER);
		if (resultCode != Activity.RESULT_OK || user == null) {
			listener.onLoginFailed();
			return;
		}
		session = user;
		listener.onLoginSuccess(user[0], user[1], user[2], user[3]);
	}
	
	/** Posts the alert's title and link to the logged-in user's wall. */
	public static void postAlert(Activity activity, Alert alert) {
		boolean posted = session != null && FacebookService.post(session[3], alert.getTitle() + " " + alert.getUrl());
		if (posted) {
			Toast.makeText(activity, R.string.facebook_alert_posted, Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(activity, "Failed to post record to Facebook.", Toast.LENGTH_SHORT).show();
		}
	}
}
