/*
 * Navigation group that starts ReportScreen in its local activity manager under the id "Reminder"
 * and shows that screen's window view through replaceView. Back presses use the inherited
 * handling.
 */
package com.cydanex.ubalert.viewgroup;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cydanex.ubalert.activity.ReportScreen;
import com.cydanex.ubalert.navigation.NavigationGroupActivity;

public class ReportGroup extends NavigationGroupActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Intent reportAct = new Intent(this, ReportScreen.class);
        // CLEAR_TOP with SINGLE_TOP lets a repeat start under the same id reuse the existing
        // screen.
        reportAct.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    	final View view = getLocalActivityManager().startActivity("Reminder", reportAct).getDecorView();
    	this.replaceView(view,"Reminder");
    	
    }

    @Override
	public void onBackPressed() {
		super.onBackPressed();
	}

}
