/*
 * Hosts the app's main screen as four bottom tabs: the alert list, the map group, the report
 * screen and the settings group, each started from its own Intent. onCreate adds the tabs in a
 * fixed order so their indices match the TAB_ constants. It also publishes the instance in a
 * static field so other screens can switch tabs or jump to subscriptions. openSubscriptionsScreen
 * reaches through the settings group to that group's current screen, and activity results are
 * forwarded to FacebookManager.
 */
package com.cydanex.ubalert.viewgroup;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;

import com.cydanex.ubalert.R;
import com.cydanex.ubalert.activity.ListScreen;
import com.cydanex.ubalert.activity.ReportScreen;
import com.cydanex.ubalert.activity.SettingScreen;
import com.cydanex.ubalert.entity.MyImage;
import com.cydanex.ubalert.facebook.FacebookManager;

public class BottomTab extends TabActivity implements OnTabChangeListener {

    TabHost tabHost;
    Intent intent;
    Resources res;
    TabSpec spec;
    /**
     * Id of the selected tab, kept up to date by onTabChanged; it starts at "tab_1", the first tab
     * added.
     */
    String strCurrentTabID = "tab_1";
    /**
     * Set in onCreate, so it holds the most recently created instance.
     */
    public static BottomTab tabActivity;
    static public int radius = 6;

    /**
     * These indices follow the order of the addTab calls in onCreate, so reordering the tabs means
     * changing these values too.
     */
    public final static int TAB_ALERT_LIST = 0;
    public final static int TAB_MAP = 1;
    public final static int TAB_REPORT = 2;
    public final static int TAB_SETTINGS = 3;
    
    MyImage myImage = null;
    
    Resources r = null;
    

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, so these calls stay ahead of
        // it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        tabActivity = this;
        myImage = new MyImage();
        
        r = this.getBaseContext().getResources();

        setContentView(R.layout.sub);

        res = getResources();

        tabHost = getTabHost();

        // Tab for the alert list

        intent = new Intent().setClass(this, ListScreen.class);
        
        // Only the list tab receives the launching intent's extras; the other tabs start from bare
        // intents.
        if(getIntent().getExtras() != null)
        {
        	intent.putExtras(getIntent().getExtras());
        }

        spec = tabHost.newTabSpec("tab_1").setIndicator(
                getLayoutInflater().inflate(R.layout.tab_list, null))
                .setContent(intent);
        tabHost.addTab(spec);

        // Tab for the map

        intent = new Intent().setClass(this, MapGroup.class);

        spec = tabHost.newTabSpec("tab_2").setIndicator(
                getLayoutInflater().inflate(R.layout.tab_map, null))
                .setContent(intent);
        tabHost.addTab(spec);

        // Tab for reporting

        intent = new Intent().setClass(this, ReportScreen.class);

        spec = tabHost.newTabSpec("tab_3").setIndicator(
                getLayoutInflater().inflate(R.layout.tab_report, null))
                .setContent(intent);
        tabHost.addTab(spec);

        // Tab for settings

        intent = new Intent().setClass(this, SettingGroup.class);

        spec = tabHost.newTabSpec("tab_4").setIndicator(
                getLayoutInflater().inflate(R.layout.tab_settings, null))
                .setContent(intent);
        tabHost.addTab(spec);
        
        tabHost.setCurrentTab(0);
        
        // The listener is attached after the initial setCurrentTab, so that selection is not
        // reported and strCurrentTabID keeps its "tab_1" start value.
        tabHost.setOnTabChangedListener(this);
        

    }


    public void onTabChanged(String tabId) {

        strCurrentTabID = tabId;
        
    }
    
    public void openSubscriptionsScreen() {
    	this.tabHost.setCurrentTab(TAB_SETTINGS);
		// After the switch, the tab's current activity is the SettingGroup. Its own current screen
		// is told to open subscriptions only when it is a SettingScreen; any other screen just
		// leaves the user on the settings tab.
		SettingGroup settingsGroup = (SettingGroup)this.getCurrentActivity();
		Activity settingsScreen = settingsGroup.getCurrentActivity();
		if( settingsScreen instanceof SettingScreen )
			((SettingScreen)settingsScreen).openSubscriptionsScreen();
	}
    
    /**
     * tabIndex is expected to be one of the TAB_ constants.
     */
    public void openTab( int tabIndex ) {
    	this.tabHost.setCurrentTab(tabIndex);
    }
    
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result goes to FacebookManager, whatever its request code.
		FacebookManager.onActivityResult(this, requestCode, resultCode, data);
	}

    
}
