/*
 * Navigation group for the settings tab. It starts SettingScreen under the id "Settings" and shows
 * its window view through replaceView. BottomTab.openSubscriptionsScreen casts the tab's activity
 * to this class and asks it for its current screen.
 */
package com.cydanex.ubalert.viewgroup;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cydanex.ubalert.activity.SettingScreen;
import com.cydanex.ubalert.navigation.NavigationGroupActivity;

public class SettingGroup extends NavigationGroupActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Intent settingAct = new Intent(this, SettingScreen.class);
        // CLEAR_TOP with SINGLE_TOP lets a repeat start under the same id reuse the existing
        // screen.
        settingAct.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    	final View view = getLocalActivityManager().startActivity("Settings", settingAct).getDecorView();
    	this.replaceView(view,"Settings");
    }

    @Override
	public void onBackPressed() {
		super.onBackPressed();
	}

}
