package com.cydanex.ubalert;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydanex.ubalert.activity.LaunchScreen;
import com.cydanex.ubalert.activity.ListScreen;
import com.cydanex.ubalert.viewgroup.BottomTab;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = { ListJobsTest.EmbeddedList.class })
public class ListJobsTest extends AppTestBase {

	/** ShadowActivity answers getParent() from its own field; the list tab needs the real parent. */
	@Implements(ListActivity.class)
	public static class EmbeddedList extends ShadowActivity {
		@RealObject
		private Activity real;

		@Implementation
		protected Activity getParent() {
			return ReflectionHelpers.getField(real, "mParent");
		}
	}

	@Test
	public void refresh() throws Exception {
		server.addAlert("Flood in town", 2, 2, "Germany", 50.1, 8.6, true, 1);
		server.addAlert("Big fire", 1, 1, "France", 48.8, 2.3, false, 4);
		LaunchScreen launch = Robolectric.buildActivity(LaunchScreen.class).setup().get();
		waitFor(() -> true);
		launch.findViewById(R.id.button_guest).performClick();
		Intent intent = shadowOf(launch).getNextStartedActivity();
		BottomTab tabs = Robolectric.buildActivity(BottomTab.class, intent).setup().get();
		ListScreen list = (ListScreen) tabs.getCurrentActivity();
		waitFor(() -> list.listAdapter.getCount() == 2);
		Thread.sleep(2000);
		waitFor(() -> true);
		print(tabs.getWindow().getDecorView());
		System.out.println(screenshot(tabs.getWindow().getDecorView(), "list"));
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
