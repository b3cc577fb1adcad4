package com.cydanex.ubalert.navigation;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * A screen that runs inside a NavigationGroupActivity: forward navigation and Back go through
 * the group. Started on its own (no group parent) it behaves as a plain activity.
 */
public class NavigationActivity extends Activity {

	/**
	 * Starts intent in the group under id and shows it on top of the group's history; without a
	 * group, a plain startActivity.
	 */
	public void goNextHistory(String id, Intent intent) {
		if (getParent() instanceof NavigationGroupActivity) {
			NavigationGroupActivity group = (NavigationGroupActivity) getParent();
			View view = group.getLocalActivityManager().startActivity(id, intent).getDecorView();
			group.replaceView(view, id);
		} else {
			startActivity(intent);
		}
	}

	/** Inside a group, Back returns to the previous screen of the group. */
	@Override
	public void onBackPressed() {
		if (getParent() instanceof NavigationGroupActivity) {
			getParent().onBackPressed();
		} else {
			super.onBackPressed();
		}
	}

	/** Public so that the group can hand results on to the screen shown. */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
