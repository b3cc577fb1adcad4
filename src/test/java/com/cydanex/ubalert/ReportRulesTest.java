/*
 * Robolectric tests of the report draft, which is kept in shared preferences under report_* keys.
 * The step screens (source, impact, description, title, date) write into that draft, and the hub
 * ReportScreen reads it for its rows. submit() then presses Submit on the hub and again in the
 * summary dialog, and returns the alert the test server recorded. openHub() must run before
 * text(hub, ...) or submit(), because both use the hub it sets. Tests that change the default time
 * zone depend on restore() running after each test.
 */
package com.cydanex.ubalert;

import static com.cydanex.ubalert.ReportJobsTest.type;
import static org.junit.Assert.*;

import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.cydanex.ubalert.activity.*;
import com.cydanex.ubalert.common.Constant;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.GregorianCalendar;
import java.util.TimeZone;

import apiserver.ApiServer;

import static org.robolectric.Shadows.shadowOf;

public class ReportRulesTest extends AppTestBase {

	/**
	 * JUnit builds a new instance for each test, so this holds the zone that was in force before
	 * the test ran.
	 */
	private final TimeZone zone = TimeZone.getDefault();
	/**
	 * Kept so that earthquakeFields can pause and resume the same hub instead of building a new
	 * one.
	 */
	private ActivityController<ReportScreen> hubController;
	private ReportScreen hub;

	@After
	public void restore() {
		// date() sets New York as the default zone. Without restoring it, later tests in the same
		// JVM would format times in that zone.
		TimeZone.setDefault(zone);
	}

	@Test
	public void draftDefaults() throws Exception {
		// Nothing else gives the draft a location, so the hub shows this one rounded to two
		// places: 48.8566 becomes 48.86 and 2.3522 becomes 2.35.
		Constant.CURRENT_LATITUDE = 48.8566;
		Constant.CURRENT_LONGITUDE = 2.3522;
		openHub();
		assertEquals("Add", text(hub, R.id.text_title));
		assertEquals("Select", text(hub, R.id.text_severity));
		assertEquals("Add", text(hub, R.id.text_source));
		assertEquals("48.86, 2.35", text(hub, R.id.text_location));
		assertEquals("Casualties 0, Missing 0, Evacuated 0, Injured 0", text(hub, R.id.text_impact));
		assertEquals("Add", text(hub, R.id.photo_n_video));
		ReportSourceScreen source = Robolectric.buildActivity(ReportSourceScreen.class).setup().get();
		assertEquals("Overheard", text(source, R.id.text_spinner));
		assertEquals(View.INVISIBLE, source.findViewById(R.id.layout_url).getVisibility());

		// Only the two fields the server needs: every other one is sent with its default.
		prefs().edit().putInt("report_category_id", 1).putInt("report_severity_id", 3).commit();
		// The values sent are checked unrounded below, so the rounding to two places is only for
		// display.
		ApiServer.Alert alert = submit();
		// The hub's placeholder "Add" is what goes out as both the title and the description.
		assertEquals("Add", alert.title);
		assertEquals("Add", alert.description);
		assertEquals(1, alert.comingFrom);
		assertEquals("km", alert.radiusType);
		// A delta of 0 makes this an exact double comparison.
		assertEquals(0, alert.radius, 0);
		assertEquals(0, alert.casualties + alert.missing + alert.evacuated + alert.injured);
		assertEquals(48.8566, alert.latitude, 0.0001);
		assertEquals(2.3522, alert.longitude, 0.0001);
	}

	@Test
	public void screenChecks() throws Exception {
		ReportSourceScreen source = Robolectric.buildActivity(ReportSourceScreen.class).setup().get();
		View save = source.findViewById(R.id.button_action);
		pickSource(source, 5); // Other: a URL field, but Save needs none ...
		assertEquals(View.VISIBLE, source.findViewById(R.id.layout_url).getVisibility());
		assertTrue(save.isEnabled());
		type(source, R.id.text_url, "http://a.example");
		type(source, R.id.text_url, ""); // ... until the field is emptied
		assertFalse(save.isEnabled());
		pickSource(source, 3); // News Media needs a URL
		assertFalse(save.isEnabled());
		pickSource(source, 1); // On Location needs none
		assertEquals(View.INVISIBLE, source.findViewById(R.id.layout_url).getVisibility());
		assertTrue(save.isEnabled());

		ReportImpactScreen impact = Robolectric.buildActivity(ReportImpactScreen.class).setup().get();
		type(impact, R.id.text_missing, "3");
		// Save stores all four counts as strings, and the untouched casualties field is stored as
		// "0".
		impact.findViewById(R.id.button_action).performClick();
		assertEquals("0", prefs().getString("report_impact_casualties", null));
		assertEquals("3", prefs().getString("report_impact_missing", null));

		ReportDescriptionScreen description = Robolectric.buildActivity(ReportDescriptionScreen.class).setup().get();
		type(description, R.id.text_description, "Not kept");
		// Back finishes the screen without writing report_description.
		description.findViewById(R.id.button_back).performClick();
		assertTrue(description.isFinishing());
		assertFalse(prefs().contains("report_description"));

		ReportTitleScreen title = Robolectric.buildActivity(ReportTitleScreen.class).setup().get();
		// Saving with an empty field stores "" rather than leaving the key out, and the hub still
		// shows "Add" for it.
		title.findViewById(R.id.button_action).performClick();
		assertEquals("", prefs().getString("report_title", null));
		openHub();
		assertEquals("Add", text(hub, R.id.text_title));
	}

	@Test
	public void earthquakeFields() throws Exception {
		prefs().edit().putInt("report_category_id", 9).putInt("report_severity_id", 2)
				.putFloat("report_magnitude_value", 6.5f).putFloat("report_magnitude_depth", 10f).commit();
		openHub();
		// isShown is true only when the view and every one of its ancestors are visible.
		assertTrue(hub.findViewById(R.id.layout_magnitude).isShown());
		assertEquals("6.5, depth 10.0", text(hub, R.id.text_magnitude));
		ApiServer.Alert quake = submit();
		assertEquals(6.5, quake.magnitude, 0.001);
		assertEquals(10, quake.depth, 0.001);
		// The magnitude row is no longer shown on the same hub after a successful submit.
		assertFalse(hub.findViewById(R.id.layout_magnitude).isShown());

		// A magnitude left in the draft belongs to earthquakes only.
		prefs().edit().putInt("report_category_id", 1).putInt("report_severity_id", 2)
				.putFloat("report_magnitude_value", 7f).commit();
		// Pausing and resuming makes the existing hub pick up the changed draft without building a
		// new activity.
		hubController.pause().resume();
		assertFalse(hub.findViewById(R.id.layout_magnitude).isShown());
		ApiServer.Alert fire = submit();
		assertEquals(0, fire.magnitude, 0);
	}

	@Test
	public void date() throws Exception {
		// A fixed zone makes the calendar below and the hub's "02:30 PM" agree on any machine.
		TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
		// Months here are zero-based, so 2 is March: 5 March 2024, 14:30 local time.
		long time = new GregorianCalendar(2024, 2, 5, 14, 30).getTimeInMillis();
		prefs().edit().putLong("report_time_millis", time).putInt("report_category_id", 1)
				.putInt("report_severity_id", 2).commit();

		ReportDateScreen screen = Robolectric.buildActivity(ReportDateScreen.class).setup().get();
		DatePicker date = (DatePicker) screen.findViewById(R.id.date);
		TimePicker clock = (TimePicker) screen.findViewById(R.id.time);
		// Packs the date into one number, 2024*10000 + 2*100 + 5 = 20240205, so a single assert
		// checks year, month and day. The DatePicker month is also zero-based.
		assertEquals(2024 * 10000 + 2 * 100 + 5, date.getYear() * 10000 + date.getMonth() * 100 + date.getDayOfMonth());
		// 14*60 + 30 = 870 minutes.
		assertEquals(14 * 60 + 30, clock.getHour() * 60 + clock.getMinute());
		screen.findViewById(R.id.button_action).performClick();
		// Dividing by 60000 compares whole minutes, since the pickers hold no seconds.
		assertEquals(time / 60000, prefs().getLong("report_time_millis", 0) / 60000);

		openHub();
		// The displayed month is one-based: 3 stands for March.
		assertEquals("3/05/24, 02:30 PM", text(hub, R.id.text_date));
		ApiServer.Alert alert = submit();
		assertEquals(time, alert.happened);
	}

	@Test
	public void summaryText() throws Exception {
		prefs().edit().putString("report_title", "").putString("report_impact_casualties", "1")
				.putString("report_impact_missing", "2").putString("report_impact_evacuated", "3")
				.putString("report_impact_injured", "4").putFloat("report_location_latitude", 37.7749f)
				.putFloat("report_location_longitude", 3f).putInt("report_media_type", 2).commit();
		openHub();
		hub.findViewById(R.id.button_submit).performClick();
		ReportSummaryDialog summary = (ReportSummaryDialog) ShadowDialog.getLatestDialog();
		// Non-breaking spaces are turned into plain ones before the compare, so any U+00A0 after
		// the label does not fail the test.
		assertEquals("Title: ", text(summary, R.id.title).replace("\u00a0", " "));
		assertEquals("Impact: casualties 1, missing 2, evacuated 3, injured 4", text(summary, R.id.impact));
		// 37.7749 shows as 37.77, but 3 shows with no decimals, so the summary does not pad values
		// to two places.
		assertEquals("Location: 37.77, 3", text(summary, R.id.location));
		assertEquals("Photo or video attached: 1", text(summary, R.id.photo_n_video));
		Spanned category = (Spanned) ((android.widget.TextView) summary.findViewById(R.id.category)).getText();
		// The first bold span must cover exactly the "Category:" label.
		StyleSpan[] bold = category.getSpans(0, category.length(), StyleSpan.class);
		assertEquals("Category:", category.subSequence(category.getSpanStart(bold[0]), category.getSpanEnd(bold[0])).toString());

		summary.findViewById(R.id.button_cancel).performClick();
		waitFor(() -> true);
		assertFalse(summary.isShowing());
		// Cancel closes the summary without posting anything.
		assertTrue(server.alerts().isEmpty());
	}

	private void openHub() {
		// setup() drives the activity through create, start and resume. Each call replaces the
		// previous hub.
		hubController = Robolectric.buildActivity(ReportScreen.class).setup();
		hub = hubController.get();
	}

	private static void pickSource(ReportSourceScreen source, int row) {
		source.findViewById(R.id.text_spinner).performClick();
		// Clicking the spinner text opens an AlertDialog list, and clickOnItem selects a row by
		// its index.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(row);
	}

	/** Submit on the hub and in the summary; returns the alert the server stored. */
	private ApiServer.Alert submit() throws Exception {
		// The count is taken first so that the alert at index before is the one this call added.
		int before = server.alerts().size();
		// Clearing the toasts keeps an earlier "posted" toast from ending the wait straight away.
		ShadowToast.reset();
		hub.findViewById(R.id.button_submit).performClick();
		// This second click is on the summary dialog's own Submit button.
		ShadowDialog.getLatestDialog().findViewById(R.id.button_submit).performClick();
		String posted = hub.getString(R.string.report_posted);
		waitFor(() -> posted.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(before + 1, server.alerts().size());
		return server.alerts().get(before);
	}
}
