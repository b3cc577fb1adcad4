package com.cydanex.ubalert;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydanex.ubalert.activity.*;
import com.cydanex.ubalert.viewgroup.BottomTab;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReportJobsTest extends AppTestBase {

	ActivityController<BottomTab> tabsController;
	BottomTab tabs;

	@Test
	public void explore() throws Exception {
		LaunchScreen launch = Robolectric.buildActivity(LaunchScreen.class).setup().get();
		waitFor(() -> true);
		launch.findViewById(R.id.button_guest).performClick();
		Intent home = shadowOf(launch).getNextStartedActivity();
		tabsController = Robolectric.buildActivity(BottomTab.class, home).setup();
		tabs = tabsController.get();
		tabs.openTab(BottomTab.TAB_REPORT);
		ReportScreen hub = (ReportScreen) tabs.getCurrentActivity();
		print(hub.getWindow().getDecorView());
		hub.findViewById(R.id.layout_title).performClick();
		Intent i = shadowOf(tabs).getNextStartedActivity();
		System.out.println("tabs: " + i);
		System.out.println("app: " + shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		ReportTitleScreen t = Robolectric.buildActivity(ReportTitleScreen.class, i).setup().get();
		((TextView) t.findViewById(R.id.text_title)).setText("Bridge down");
		t.findViewById(R.id.button_action).performClick();
		System.out.println("finishing " + t.isFinishing());
		tabsController.pause().resume();
		print(hub.getWindow().getDecorView());
		hub.findViewById(R.id.layout_category).performClick();
		ReportCategoryScreen c = Robolectric.buildActivity(ReportCategoryScreen.class, shadowOf(tabs).getNextStartedActivity()).setup().get();
		waitFor(() -> c.listAdapter.getCount() > 0);
		System.out.println("cats " + c.listAdapter.getCount());
		System.out.println(screenshot(c.getWindow().getDecorView(), "report_category"));
		hub.findViewById(R.id.layout_photo).performClick();
		ReportPhotoScreen p = Robolectric.buildActivity(ReportPhotoScreen.class, shadowOf(tabs).getNextStartedActivity()).setup().get();
		waitFor(() -> true);
		System.out.println("dialog " + org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog());
		System.out.println("dialog " + org.robolectric.shadows.ShadowDialog.getLatestDialog());
		System.out.println(screenshot(p.getWindow().getDecorView(), "report_photo"));
		System.out.println(screenshot(tabs.getWindow().getDecorView(), "report_hub"));
	}

	private static void print(View view) {
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
			System.out.println("[" + ((TextView) view).getText() + "]");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
