package com.cydanex.ubalert;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.vending.billing.StoreBillingService;
import com.cydanex.ubalert.activity.LaunchScreen;
import com.cydanex.ubalert.activity.SettingScreen;
import com.cydanex.ubalert.facebook.FacebookManager;
import com.cydanex.ubalert.viewgroup.BottomTab;
import com.cydanex.ubalert.viewgroup.SettingGroup;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsJobsTest extends AppTestBase {

	@After
	public void resetStandIns() {
		StoreBillingService.reset();
		FacebookManager.logout();
	}

	@Test
	public void explore() throws Exception {
		SettingGroup group = settings(signIn());
		Activity screen = group.getCurrentActivity();
		System.out.println("current " + screen);
		shot(group, "s_home");
		click(group, R.id.layout_about);
		System.out.println("current " + group.getCurrentActivity());
		shot(group, "s_about");
		click(group, R.id.text_term);
		shot(group, "s_term");
		click(group, R.id.button_back);
		click(group, R.id.button_back);
		System.out.println("current " + group.getCurrentActivity());
		click(group, R.id.layout_mapType);
		shot(group, "s_maptype");
		click(group, R.id.button_back);
		click(group, R.id.layout_subscribe);
		shot(group, "s_month");
		click(group, R.id.layout_first);
		waitFor(() -> true);
		System.out.println("toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
	}

	private BottomTab signIn() throws Exception {
		server.addMember("ann@example.org", "ann", "secret");
		LaunchScreen launch = Robolectric.buildActivity(LaunchScreen.class).setup().get();
		waitFor(() -> true);
		launch.findViewById(R.id.button_sign).performClick();
		PopupWindow popup = shadowOf(launch.getApplication()).getLatestPopupWindow();
		((TextView) popup.getContentView().findViewById(R.id.text_userEMail)).setText("ann@example.org");
		((TextView) popup.getContentView().findViewById(R.id.text_userPassword)).setText("secret");
		popup.getContentView().findViewById(R.id.button_login).performClick();
		Intent[] home = new Intent[1];
		waitFor(() -> (home[0] = shadowOf(launch).getNextStartedActivity()) != null);
		return Robolectric.buildActivity(BottomTab.class, home[0]).setup().get();
	}

	private SettingGroup settings(BottomTab tab) throws Exception {
		tab.getTabWidget().getChildTabViewAt(BottomTab.TAB_SETTINGS).performClick();
		waitFor(() -> true);
		return (SettingGroup) tab.getCurrentActivity();
	}

	private static void click(SettingGroup group, int id) throws Exception {
		group.getCurrentActivity().findViewById(id).performClick();
		waitFor(() -> true);
	}

	private void shot(SettingGroup group, String name) throws Exception {
		System.out.println(screenshot(group.getParent().getWindow().getDecorView(), name));
	}
}
