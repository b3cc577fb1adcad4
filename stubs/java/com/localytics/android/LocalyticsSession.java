/*
 * Stand-in for the Localytics analytics client (LocalyticsSession 2.x): the analytics service is
 * not part of this build, so a session records nothing and sends nothing.
 */
package com.localytics.android;

import android.content.Context;

public class LocalyticsSession {
	public LocalyticsSession(Context context, String appKey) {
	}

	public void open() {
	}

	public void close() {
	}

	public void upload() {
	}

	public void tagScreen(String screen) {
	}
}
