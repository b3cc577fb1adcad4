package com.cydanex.ubalert;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydanex.ubalert.activity.LaunchScreen;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): the app as its host runs it, UBAlertApp then LaunchScreen, against the server
 * replacement; prints the texts on screen and writes start.png into the build folder (target/). Not
 * part of the test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTestBase {

	@Test
	public void start() throws Exception {
		LaunchScreen launch = launch();
		print(launch.getWindow().getDecorView());
		System.out.println("screenshot: " + screenshot(launch.getWindow().getDecorView(), "start"));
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
