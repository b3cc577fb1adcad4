package com.cydanex.ubalert;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cydanex.ubalert.activity.LaunchScreen;
import com.cydanex.ubalert.activity.ListDetailScreen;
import com.cydanex.ubalert.activity.ListScreen;
import com.cydanex.ubalert.viewgroup.BottomTab;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DetailJobsTest extends AppTestBase {

	@Test
	public void explore() throws Exception {
		String id = server.addAlert("Flood in town", 2, 2, "Germany", 50.1, 8.6, true, 1);
		server.addAlert("Flood upriver", 3, 2, "Germany", 50.3, 8.7, false, 1);
		server.call("/updates?action=addItemApi&hazardid=" + id + "&title=Water+rising&casualties=3&injured=2");
		server.call("/links?action=addItemApi&extitemtype=3&extitemid=" + id + "&lURL=http://news.example/flood&lDescription=News");
		server.call("/comments?action=addItemApi&extitemtype=3&extitemid=" + id + "&description=Stay+safe");
		String photo = server.addPhoto(new byte[] { 1, 2, 3 });
		server.call("/contentsets?action=autoCreateSetAndAddSetItemById&extitemtype=3&contenttype=1&extitemid=" + id + "&id=" + photo + "&title=Pics");
		LaunchScreen launch = Robolectric.buildActivity(LaunchScreen.class).setup().get();
		waitFor(() -> true);
		launch.findViewById(R.id.button_guest).performClick();
		Intent home = shadowOf(launch).getNextStartedActivity();
		BottomTab tabs = Robolectric.buildActivity(BottomTab.class, home).setup().get();
		ListScreen list = (ListScreen) tabs.getCurrentActivity();
		waitFor(() -> list.listAdapter.getCount() == 2);
		ListView lv = (ListView) list.findViewById(R.id.listView);
		System.out.println("children " + lv.getChildCount());
		View row = lv.getChildAt(1);
		long t = 0;
		row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		row.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
		Intent detailIntent = shadowOf(tabs).getNextStartedActivity();
		System.out.println("intent " + detailIntent);
		ListDetailScreen details = Robolectric.buildActivity(ListDetailScreen.class, detailIntent).setup().get();
		waitFor(() -> true);
		details.findViewById(R.id.button_feed).performClick();
		waitFor(() -> details.findViewById(R.id.live_feed_progress).getVisibility() == View.GONE);
		Thread.sleep(1500);
		waitFor(() -> true);
		print(details.getWindow().getDecorView());
		System.out.println("screenshot: " + screenshot(details.getWindow().getDecorView(), "details"));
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
