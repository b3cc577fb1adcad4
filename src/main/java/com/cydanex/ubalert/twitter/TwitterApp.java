package com.cydanex.ubalert.twitter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import twitter4j.TwitterService;

/**
 * Twitter login and status updates for one user.
 */
public class TwitterApp {
	private TwDialogListener listener;
	// the authorized user's screen name, "" before authorize() succeeds
	private volatile String username = "";
	
	public interface TwDialogListener {
		void onComplete(String value);
		void onError(String value);
	}
	
	/** The context would host the OAuth dialog and the keys sign the requests; the service here needs neither. */
	public TwitterApp(Context context, String consumerKey, String consumerSecret) {
	}
	
	public void setListener(TwDialogListener listener) {
		this.listener = listener;
	}
	
	/** Runs the OAuth login, then calls the listener on the UI thread. */
	public void authorize() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				String user = TwitterService.authorize();
				if (user == null) {
					listener.onError("Not signed in to Twitter");
					return;
				}
				username = user;
				listener.onComplete(user);
			}
		});
	}
	
	public String getUsername() {
		return username;
	}
	
	/** Throws if not authorized or if the post is refused. */
	public void updateStatus(String status) {
		if (username.equals("") || !TwitterService.updateStatus(username, status)) {
			throw new IllegalStateException("Twitter status not posted");
		}
	}
}
