/*
 * Checks the rules behind the alert details: how update rows show changes in impact figures, how
 * rows count comments and name authors, how contribute forms reject empty input, and that rows of
 * unknown kind or with no openable link do nothing. Each test seeds one alert straight on the
 * server into the field alert, and details() opens it by id as a push does. row() finds a feed row
 * by title, link URL or description, and impact() checks one impact figure's text, the colour of
 * its change and its arrow.
 */
package com.cydanex.ubalert;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cydanex.ubalert.activity.LaunchScreen;
import com.cydanex.ubalert.activity.ListDetailScreen;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;

/** The rules the live feed rows and the contribute forms of the alert details rest on. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeedRulesTest extends AppTestBase {

	/**
	 * The colours the tests expect for a rising change (shown with arrow_red) and for a falling or
	 * unchanged one (shown with arrow_green).
	 */
	private static final int RISE = 0xFFDB0B5F, FALL = 0xFF0BDB6C;

	/**
	 * Id of the alert seeded by the running test; details() and the seeding requests use it.
	 */
	private String alert;

	@Test
	public void updateRowsShowEachFlaggedImpactWithItsChange() throws Exception {
		alert = server.addAlert("Storm on the coast", 2, 6, "Chile", -33.4, -70.6, true, 1);
		server.call("/updates?action=addItemApi&hazardid=" + alert + "&title=First&injured=5");
		// Against the first update, casualties go from none to 3 (+3), injured from 5 to 2 (-3)
		// and missing to 0.
		server.call("/updates?action=addItemApi&hazardid=" + alert + "&title=Second&casualties=3&injured=2&missing=0");
		ListView feed = feed(details());
		View row = row(feed, "Second");
		impact(row, R.id.text_firstValue, R.id.image_firstArrow, "Casualties: 3 (+3)", RISE, R.drawable.arrow_red);
		// This slot is hidden because the second update sends no value for it.
		assertEquals(View.INVISIBLE, row.findViewById(R.id.text_secondValue).getVisibility());
		assertEquals(View.INVISIBLE, row.findViewById(R.id.image_secondArrow).getVisibility());
		impact(row, R.id.text_thirdValue, R.id.image_thirdArrow, "Injured: 2 (-3)", FALL, R.drawable.arrow_green);
		// A change of 0 gets the falling colour and the green arrow.
		impact(row, R.id.text_fourthValue, R.id.image_fourthArrow, "Missing: 0 (0)", FALL, R.drawable.arrow_green);
		assertEquals("Injured: 5 (+5)", text(row(feed, "First"), R.id.text_thirdValue));
	}

	@Test
	public void rowsCountTheirCommentsAndNameTheirAuthors() throws Exception {
		alert = server.addAlert("Storm on the coast", 2, 6, "Chile", -33.4, -70.6, true, 1);
		String related = server.addAlert("Storm inland", 3, 6, "Chile", -33.0, -70.0, false, 1);
		server.call("/links?action=addItemApi&extitemtype=3&extitemid=" + alert + "&lURL=http://a.example/");
		String link = server.feedItems().get(0).id;
		ApiServer.Member guest = server.addMember("g@example.org", "Guest42", "pw");
		guest.city = "Lyon";
		guest.country = "France";
		ApiServer.Member ann = server.addMember("ann@example.org", "ann", "pw");
		// Two comments on the link (item type 4), one on the related alert, and one each by two
		// members on this alert, with an empty auth for the unsigned ones.
		comment(4, link, "One", "");
		comment(4, link, "Two", "");
		comment(3, related, "Near us", "");
		comment(3, alert, "From a guest", guest.auth);
		comment(3, alert, "From ann", ann.auth);
		ListView feed = feed(details());
		assertEquals("2 Comments", text(row(feed, "http://a.example/"), R.id.text_commentsCount));
		assertEquals("1 Comments", text(row(feed, "Storm inland"), R.id.text_commentsCount));
		View byGuest = row(feed, "From a guest");
		// The row of the Guest42 member shows "Guest" followed by its city and country instead of
		// the name, and a comment row counts 0 comments of its own.
		assertEquals("Guest | Lyon, France", text(byGuest, R.id.text_title));
		assertEquals("0 Comments", text(byGuest, R.id.text_commentsCount));
		assertEquals("ann", text(row(feed, "From ann"), R.id.text_title));
	}

	@Test
	public void contributeRefusesEmptyInputAndTellsAGuestOfReview() throws Exception {
		alert = server.addAlert("Storm on the coast", 2, 6, "Chile", -33.4, -70.6, true, 1);
		ListDetailScreen details = details();
		// A link address of blanks counts as empty, and the photo form without a photo is refused,
		// with nothing stored on the server.
		submit(details, 1, R.id.text_linkAddress, "   ");
		assertEquals(details.getString(R.string.link_empty_error), ShadowToast.getTextOfLatestToast());
		submit(details, 2);
		assertEquals(details.getString(R.string.photo_path_empty), ShadowToast.getTextOfLatestToast());
		assertTrue(server.feedItems().isEmpty() && server.contents().isEmpty());

		// An empty update form and an empty video URL each end in their error toast.
		submit(details, 0);
		toast(details, R.string.post_update_error);
		submit(details, 3, R.id.text_url, "");
		toast(details, R.string.post_video_error);
		submit(details, 0, R.id.text_updateDescription, "Roads closed", R.id.text_evacuated, "40");
		// A guest's valid update is posted and the guest is told of review; the screen stays on
		// the contribute view and the server records evacuated as 40.
		toast(details, R.string.post_update_anonymous);
		assertEquals(ListDetailScreen.TYPE_CONTRIBUTE, ListDetailScreen.VIEW_TYPE);
		assertEquals(40, server.alert(alert).evacuated);
		assertTrue(server.contents().isEmpty());
	}

	@Test
	public void rowsOfUnknownKindsAndLinksNoAppOpensDoNothing() throws Exception {
		alert = server.addAlert("Storm on the coast", 2, 6, "Chile", -33.4, -70.6, true, 1);
		String on = "&extitemtype=3&extitemid=" + alert;
		server.call("/links?action=addItemApi&lURL=http://a.example/&lDescription=No+address" + on);
		// Removing "lURL" leaves a link row with no address to open.
		server.feedItems().get(0).row.remove("lURL");
		server.call("/updates?action=addItemApi&hazardid=" + alert + "&title=Poll");
		// Renaming the kind to "Polls_Polls" gives a row kind the feed does not know.
		server.feedItems().get(1).row.put("_shortAlias", "Polls_Polls");
		server.call("/content?action=addItemApi&contenttype=4&url=http://video.example/watch?v%3Dabc123");
		server.call("/contentsets?action=autoCreateSetAndAddSetItemById&contenttype=2&title=Film&id="
				+ server.contents().get(0).id + on);
		// The video set's content is replaced by a bare id that is not a URL, so its link text
		// must be empty.
		server.feedItems().get(2).row.getJSONArray("_activeContent").put(0, "abc123");
		// no app on this device opens a link
		shadowOf(app).checkActivities(true);
		ListView feed = feed(details());
		assertEquals(3, feed.getAdapter().getCount());
		for (int i = 0; i < 3; i++) {
			View row = feed.getAdapter().getView(i, null, feed);
			String kind = ((JSONObject) feed.getAdapter().getItem(i)).optString("_shortAlias");
			// Only the row of unknown kind lacks the last-update field.
			assertEquals(kind.equals("Polls_Polls"), row.findViewById(R.id.text_lastUpdate) == null);
			if (kind.equals("Contentsets_Contentsets")) {
				assertEquals("", text(row, R.id.text_link));
			}
			row.performClick();
		}
		assertEquals(ListDetailScreen.TYPE_FEED, ListDetailScreen.VIEW_TYPE);
	}

	// ---- helpers ----

	/** A guest's launch (the session reset), then the details of the alert named by "alertId", as a push opens them. */
	private ListDetailScreen details() throws Exception {
		// launch() is run first so the session starts empty, as a guest.
		LaunchScreen launch = launch();
		Intent intent = new Intent(launch, ListDetailScreen.class).putExtra("alertId", alert);
		ListDetailScreen details = Robolectric.buildActivity(ListDetailScreen.class, intent).setup().get();
		// The title is read from the decor view and waits for any loaded title, since the test
		// does not name it.
		waitFor(() -> text(details.getWindow().getDecorView(), R.id.text_title).length() > 0);
		return details;
	}

	/** The row whose item has this title, link or text. */
	private static View row(ListView feed, String name) {
		for (int i = 0; i < feed.getAdapter().getCount(); i++) {
			JSONObject item = (JSONObject) feed.getAdapter().getItem(i);
			if (name.equals(item.optString("title")) || name.equals(item.optString("lURL"))
					|| name.equals(item.optString("description"))) {
				return feed.getAdapter().getView(i, null, feed);
			}
		}
		throw new AssertionError("no row " + name);
	}

	/**
	 * Worked example: in "Casualties: 3 (+3)" the "(" is at index 14, so the span is checked on
	 * index 15, the sign of the change.
	 */
	private static void impact(View row, int textId, int arrowId, String shown, int colour, int arrow) {
		TextView text = (TextView) row.findViewById(textId);
		assertEquals(shown, text.getText().toString());
		Spanned spanned = (Spanned) text.getText();
		int change = shown.indexOf('(') + 1;
		assertEquals(colour, spanned.getSpans(change, change + 1, ForegroundColorSpan.class)[0].getForegroundColor());
		// Comparing constant states checks that the arrow background comes from that drawable
		// resource.
		assertSame(row.getContext().getDrawable(arrow).getConstantState(),
				row.findViewById(arrowId).getBackground().getConstantState());
	}

	private void comment(int type, String id, String text, String auth) throws Exception {
		// Spaces become "+" in the query; an empty auth posts the comment with no member.
		server.call("/comments?action=addItemApi&extitemtype=" + type + "&extitemid=" + id + "&description="
				+ text.replace(' ', '+') + "&_auth=" + auth);
	}

	/** Picks contribute form FORM, types the field/value pairs and submits. */
	private static void submit(ListDetailScreen details, int form, Object... fields) {
		fill(details, form, fields);
		details.findViewById(R.id.button_submit).performClick();
	}

	private static void toast(ListDetailScreen details, int id) throws Exception {
		// Waits for the toast, since some outcomes are only known after a request returns.
		waitFor(() -> details.getString(id).equals(ShadowToast.getTextOfLatestToast()));
	}
}
