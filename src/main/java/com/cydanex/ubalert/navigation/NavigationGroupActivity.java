package com.cydanex.ubalert.navigation;

import java.util.ArrayList;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.View;

/**
 * An ActivityGroup that shows one child screen at a time and keeps a back history of the screens
 * shown, as (id, view) pairs whose ids are the children's ids in the LocalActivityManager.
 */
public class NavigationGroupActivity extends ActivityGroup {

	private final ArrayList<String> historyIds = new ArrayList<String>();
	private final ArrayList<View> historyViews = new ArrayList<View>();

	/**
	 * Shows view as the group's content and records it on top of the history. An id already held
	 * is shown again and the screens above it are closed, as CLEAR_TOP does.
	 */
	public void replaceView(View view, String id) {
		int index = historyIds.indexOf(id);
		if (index < 0) {
			historyIds.add(id);
			historyViews.add(view);
		} else {
			while (historyIds.size() > index + 1) {
				dropTop();
			}
			historyViews.set(index, view);
		}
		setContentView(view);
	}

	/**
	 * Closes the top screen and shows the one below it again; at the first screen, the default
	 * Back applies.
	 */
	@Override
	public void onBackPressed() {
		if (historyIds.size() <= 1) {
			super.onBackPressed();
			return;
		}
		dropTop();
		int top = historyIds.size() - 1;
		LocalActivityManager manager = getLocalActivityManager();
		Activity previous = manager.getActivity(historyIds.get(top));
		if (previous != null) {
			// Resumes the screen; with SINGLE_TOP it is the same activity and view.
			historyViews.set(top, manager.startActivity(historyIds.get(top), previous.getIntent()).getDecorView());
		}
		setContentView(historyViews.get(top));
	}

	/** The activity of the screen shown. */
	@Override
	public Activity getCurrentActivity() {
		if (historyIds.isEmpty()) {
			return super.getCurrentActivity();
		}
		return getLocalActivityManager().getActivity(historyIds.get(historyIds.size() - 1));
	}

	/** Results that come to the group go to the screen shown. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Activity current = getCurrentActivity();
		if (current instanceof NavigationActivity) {
			((NavigationActivity) current).onActivityResult(requestCode, resultCode, data);
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void dropTop() {
		int top = historyIds.size() - 1;
		String id = historyIds.remove(top);
		historyViews.remove(top);
		getLocalActivityManager().destroyActivity(id, true);
	}
}
