/*
 * Drives the report tab: ReportScreen is a hub of rows, and each row starts an editing screen that
 * stores its value and finishes when its action button is pressed. The hub shows the stored draft
 * again only after the tab activity is paused and resumed, which back does after each screen.
 * draft fills every row, including a map search through the shadows shared with MapJobsTest, and
 * then resets the draft. submit sends an empty draft, which is refused, and then a draft written
 * straight into preferences, checking what the fake server stored and that the list tab shows it.
 * openHub must run first, since it sets the controller, tabs and hub fields used by every helper.
 */
package com.cydanex.ubalert;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Address;
import android.net.Uri;
import android.provider.MediaStore;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.cydanex.ubalert.activity.*;
import com.cydanex.ubalert.viewgroup.BottomTab;
import com.costum.android.widget.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Locale;

import apiserver.ApiServer;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = { MapJobsTest.PageCalls.class, MapJobsTest.PlatformGeocoder.class })
public class ReportJobsTest extends AppTestBase {

	// Kept so that back can pause and resume the tab activity, which makes the hub reload the
	// draft.
	private ActivityController<BottomTab> tabsController;
	private BottomTab tabs;
	private ReportScreen hub;

	@Test
	public void draft() throws Exception {
		openHub();
		// A fresh draft shows the placeholders, and the magnitude row stays hidden until a
		// category that needs it is chosen.
		assertEquals("Add", text(hub, R.id.text_title));
		assertEquals("Select", text(hub, R.id.text_category));
		assertFalse(hub.findViewById(R.id.layout_magnitude).isShown());

		ReportTitleScreen title = open(R.id.layout_title);
		type(title, R.id.text_title, "Bridge down");
		save(title);

		ReportCategoryScreen category = open(R.id.layout_category);
		// The category list fills asynchronously; 20 rows are awaited before searching, and the
		// upper-case query QUAKE must narrow them to the single row shown later as Earthquake.
		waitFor(() -> category.listAdapter.getCount() == 20);
		type(category, R.id.text_search, "QUAKE");
		category.findViewById(R.id.button_find_srch).performClick();
		assertEquals(1, category.listAdapter.getCount());
		clickRow(category);
		assertTrue(hub.findViewById(R.id.layout_magnitude).isShown());

		ReportSeverityScreen severity = open(R.id.layout_severity);
		// The severity list loads six rows; clicking row 0 gives the Extreme shown on the hub at
		// the end.
		waitFor(() -> ((ListView) severity.findViewById(R.id.listView)).getCount() == 6);
		clickRow(severity);

		ReportSourceScreen source = open(R.id.layout_source);
		source.findViewById(R.id.text_spinner).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2); // Internet
		// The Internet source requires a URL, so Save stays disabled until one is typed.
		assertFalse(source.findViewById(R.id.button_action).isEnabled());
		type(source, R.id.text_url, "http://news.example/bridge");
		save(source);

		ReportDescriptionScreen description = open(R.id.layout_description);
		type(description, R.id.text_description, "The old bridge fell into the river.");
		save(description);

		// DatePicker months count from zero, so month 2 is March; with 14:30 the hub shows
		// 3/05/24, 02:30 PM.
		ReportDateScreen date = open(R.id.layout_date);
		((DatePicker) date.findViewById(R.id.date)).updateDate(2024, 2, 5);
		((TimePicker) date.findViewById(R.id.time)).setHour(14);
		((TimePicker) date.findViewById(R.id.time)).setMinute(30);
		save(date);

		// the place found is saved with the radius; opened again, a new radius keeps that place
		ReportLocationScreen location = openLocation();
		type(location, R.id.text_radius, "5");
		// The fake geocoder's answer must be set before searching, because the screen asks it
		// during the search.
		MapJobsTest.PlatformGeocoder.place = new Address(Locale.US);
		MapJobsTest.PlatformGeocoder.place.setLatitude(50.123);
		MapJobsTest.PlatformGeocoder.place.setLongitude(8.677);
		type(location, R.id.text_search, "Frankfurt");
		// the user typed in the search field (Robolectric answers getCurrentFocus from a field it never sets)
		shadowOf(location).setCurrentFocus(location.findViewById(R.id.text_search));
		location.findViewById(R.id.button_find_srch).performClick();
		// The search is done once the page gets a drawPinRadius call at the place found.
		waitFor(() -> MapJobsTest.last().startsWith("javascript:drawPinRadius(50.12"));
		location.findViewById(R.id.image_meagure).performClick(); // km -> mi
		save(location);
		// The hub rounds coordinates to two decimals: 50.123 shows as 50.12 and 8.677 as 8.68.
		assertEquals("50.12, 8.68, radius 5 mi", text(hub, R.id.text_location));
		location = openLocation();
		type(location, R.id.text_radius, "7");
		save(location);
		assertEquals("50.12, 8.68, radius 7 mi", text(hub, R.id.text_location));

		ReportImpactScreen impact = open(R.id.layout_impact);
		type(impact, R.id.text_casualties, "2");
		type(impact, R.id.text_injured, "14");
		save(impact);

		ReportMagnitudeScreen magnitude = open(R.id.layout_magnitude);
		type(magnitude, R.id.text_magnitude, "6.5");
		type(magnitude, R.id.text_depth, "deep");
		save(magnitude);

		ReportPhotoScreen photo = open(R.id.layout_photo);
		((Spinner) photo.findViewById(R.id.spinner)).setSelection(1);
		waitFor(() -> true);
		photo.findViewById(R.id.button_action).performClick();
		assertEquals("Please input the video description.", ShadowToast.getTextOfLatestToast());
		assertFalse(photo.isFinishing());
		((Spinner) photo.findViewById(R.id.spinner)).setSelection(0);
		waitFor(() -> true);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // Choose From Library
		Intent chooser = shadowOf(photo).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// a file app's uri that the media store does not back gives no path: the pick is passed over
		shadowOf(photo).receiveResult(chooser, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://files.example/document/3")));
		// The gallery uri resolves through the Gallery provider to a real file path, so this pick
		// loads an image preview asynchronously.
		shadowOf(photo).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(gallery(photo)));
		ImageView preview = (ImageView) photo.findViewById(R.id.image_photo);
		waitFor(() -> preview.getDrawable() != null);
		type(photo, R.id.text_photoDescription, "From the bank");
		save(photo);

		assertEquals("Bridge down", text(hub, R.id.text_title));
		assertEquals("Earthquake", text(hub, R.id.text_category));
		assertEquals("Extreme", text(hub, R.id.text_severity));
		assertEquals("Internet, http://news.example/bridge", text(hub, R.id.text_source));
		assertEquals("The old bridge fell into the river.", text(hub, R.id.text_description));
		assertEquals("3/05/24, 02:30 PM", text(hub, R.id.text_date));
		assertEquals("50.12, 8.68, radius 7 mi", text(hub, R.id.text_location));
		// Missing and Evacuated were never typed, so they show 0.
		assertEquals("Casualties 2, Missing 0, Evacuated 0, Injured 14", text(hub, R.id.text_impact));
		// The depth "deep" is not a number, and the hub shows 0.0 for it.
		assertEquals("6.5, depth 0.0", text(hub, R.id.text_magnitude));
		assertEquals("Photo", text(hub, R.id.photo_n_video));
		System.out.println(screenshot(tabs.getWindow().getDecorView(), "report_hub"));

		// Reset clears every row back to its placeholder, sets the location to 0, 0 and hides the
		// magnitude row again.
		hub.findViewById(R.id.button_reset).performClick();
		assertEquals("Add", text(hub, R.id.text_title));
		assertEquals("Select", text(hub, R.id.text_category));
		assertEquals("Add", text(hub, R.id.text_source));
		assertEquals("0, 0", text(hub, R.id.text_location));
		assertEquals("Add", text(hub, R.id.photo_n_video));
		assertFalse(hub.findViewById(R.id.layout_magnitude).isShown());
	}

	@Test
	public void submit() throws Exception {
		openHub();
		// An empty draft: the summary shows the defaults and the server refuses the report.
		ReportSummaryDialog summary = openSummary();
		assertEquals("Title: Add", text(summary, R.id.title));
		assertEquals("Category: Select", text(summary, R.id.category));
		assertEquals("Impact: casualties 0, missing 0, evacuated 0, injured 0", text(summary, R.id.impact));
		summary.findViewById(R.id.button_submit).performClick();
		String refused = hub.getString(R.string.post_report_error);
		// The refusal arrives asynchronously as a toast; after it the summary is dismissed and the
		// server holds no alert.
		waitFor(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(summary.isShowing());
		assertTrue(server.alerts().isEmpty());

		File photo = jpeg(hub);
		// The draft is written under the hub's preference keys, and pausing and resuming the tabs
		// makes the hub read it.
		prefs().edit().putString("report_title", "Bridge at <Pier 4> down")
				.putInt("report_category_id", 9).putString("report_category_title", "Earthquake")
				.putInt("report_severity_id", 2).putString("report_severity_title", "Severe")
				.putString("report_impact_injured", "14").putFloat("report_magnitude_value", 6.5f)
				.putFloat("report_magnitude_depth", 10f).putFloat("report_location_latitude", 50.12f)
				.putFloat("report_location_longitude", 8.68f).putInt("report_media_type", 1)
				.putString("report_media_path", photo.getPath()).putString("report_media_description", "From the bank")
				.commit();
		tabsController.pause().resume();
		summary = openSummary();
		assertEquals("Title: Bridge at <Pier 4> down", text(summary, R.id.title));
		assertEquals("Severity: Severe", text(summary, R.id.severity));
		assertEquals("Location: 50.12, 8.68", text(summary, R.id.location));
		// Media type 1 with a stored path counts as one attachment.
		assertEquals("Photo or video attached: 1", text(summary, R.id.photo_n_video));
		System.out.println(screenshot(summary.getWindow().getDecorView(), "report_summary"));
		summary.findViewById(R.id.button_submit).performClick();
		String photoPosted = hub.getString(R.string.photo_posted);
		// The test waits for the photo toast; the report toast must also have been shown by then.
		waitFor(() -> photoPosted.equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(ShadowToast.showedToast(hub.getString(R.string.report_posted)));
		// After a successful submit the hub shows an empty draft again.
		assertEquals("Add", text(hub, R.id.text_title));

		ApiServer.Alert alert = server.alerts().get(0);
		assertEquals("Bridge at <Pier 4> down", alert.title);
		assertEquals(9, alert.category);
		assertEquals(2, alert.severity);
		assertEquals(14, alert.injured);
		assertEquals(6.5, alert.magnitude, 0.001);
		assertEquals(10, alert.depth, 0.001);
		assertEquals(50.12, alert.latitude, 0.001);
		ApiServer.Content content = server.contents().get(0);
		// The uploaded content must hold the JPEG file's bytes unchanged.
		assertArrayEquals(Files.readAllBytes(photo.toPath()), content.bytes);
		// The feed item ties the media to the alert: its alertId is the new alert, its title is
		// the media description, and its first active content is the upload.
		ApiServer.FeedItem set = server.feedItems().get(0);
		assertEquals(alert.id, set.alertId);
		assertEquals("From the bank", set.row.getString("title"));
		assertEquals(content.id, set.row.getJSONArray("_activeContent").getJSONObject(0).getString("id"));

		tabs.openTab(BottomTab.TAB_ALERT_LIST);
		ListScreen list = (ListScreen) tabs.getCurrentActivity();
		((PullToRefreshListView) list.getListView()).onRefresh();
		// A pull-to-refresh reloads the list from the server; the title with angle brackets must
		// come back exactly as sent.
		waitFor(() -> list.listAdapter.getCount() == 1 && list.listAdapter.getItem(0).getTitle().equals("Bridge at <Pier 4> down"));
	}

	@After
	public void realSpinnerOff() {
		// Clears the flag openHub sets, so later tests get the default spinner behaviour.
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}

	private ReportSummaryDialog openSummary() throws Exception {
		// The hub's submit button shows a ReportSummaryDialog, which is taken as the latest
		// dialog.
		hub.findViewById(R.id.button_submit).performClick();
		waitFor(() -> true);
		ReportSummaryDialog summary = (ReportSummaryDialog) ShadowDialog.getLatestDialog();
		assertTrue(summary.isShowing());
		return summary;
	}

	private void openHub() throws Exception {
		// The spinner reports a selection as on a device: after layout, with the row's view.
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		// The launch screen is built as a guest, and the activity it starts becomes the tab host
		// under a kept controller.
		tabsController = Robolectric.buildActivity(BottomTab.class, next(launch(null, null))).setup();
		tabs = tabsController.get();
		tabs.openTab(BottomTab.TAB_REPORT);
		hub = (ReportScreen) tabs.getCurrentActivity();
	}

	/** Taps a hub row and builds the screen it starts. */
	@SuppressWarnings("unchecked")
	private <T extends Activity> T open(int rowId) throws Exception {
		hub.findViewById(rowId).performClick();
		Intent intent = next(tabs);
		// The screen class comes from the started intent, so T must match the row's screen or the
		// caller's assignment throws ClassCastException.
		Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		waitFor(() -> true);
		return activity;
	}

	/** Opens the location screen, whose map page then loads. */
	private ReportLocationScreen openLocation() throws Exception {
		ReportLocationScreen location = open(R.id.layout_location);
		((MapJobsTest.PageCalls) shadowOf((WebView) location.findViewById(R.id.webview))).loadPage();
		return location;
	}

	private void save(Activity screen) throws Exception {
		// If the screen rejects the input, it does not finish and the assertion in back fails.
		screen.findViewById(R.id.button_action).performClick();
		back(screen);
	}

	private void back(Activity screen) throws Exception {
		assertTrue(screen.isFinishing());
		tabsController.pause().resume();
		waitFor(() -> true);
	}

	private void clickRow(Activity screen) throws Exception {
		// Choosing row 0 stores the choice and finishes the screen, as Save does elsewhere.
		shadowOf((ListView) screen.findViewById(R.id.listView)).performItemClick(0);
		back(screen);
	}

	static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	/** A small JPEG in the device's gallery (a media provider that answers its file path); returns its uri. */
	private static Uri gallery(Context context) throws Exception {
		// The path is static, so every uri under the provider answers this one file until the next
		// call replaces it.
		Gallery.path = jpeg(context).getAbsolutePath();
		Robolectric.setupContentProvider(Gallery.class, "media");
		return Uri.parse("content://media/external/images/media/7");
	}

	private static File jpeg(Context context) throws Exception {
		// Each call overwrites the same cache file with a 16 by 16 bitmap compressed as JPEG at
		// quality 90.
		File file = new File(context.getCacheDir(), "bridge.jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}

	// Registered under the authority media; query ignores its arguments and returns one row with
	// the DATA column, while insert, delete and update change nothing.
	public static class Gallery extends ContentProvider {
		static String path;

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { path });
			return cursor;
		}

		public String getType(Uri uri) {
			return "image/jpeg";
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
