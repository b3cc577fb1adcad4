/*
 * Navigation group shown in the map tab. On creation it starts MapScreen in its local activity
 * manager under the id "Monitoring" and shows that screen's window view through replaceView. Back
 * presses use the inherited handling.
 */
package com.cydanex.ubalert.viewgroup;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cydanex.ubalert.activity.MapScreen;
import com.cydanex.ubalert.navigation.NavigationGroupActivity;

public class MapGroup extends NavigationGroupActivity {

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Intent mapAct = new Intent(this, MapScreen.class);
        // CLEAR_TOP with SINGLE_TOP lets a repeat start under the same id reuse the existing
        // screen instead of stacking a new one.
        mapAct.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    	final View view = getLocalActivityManager().startActivity("Monitoring", mapAct).getDecorView();
    	this.replaceView(view,"Monitoring");
    	
    }

    @Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
