/*
 * Drives the alert details screen through the app's own UI against the test API server. Each test
 * calls home(), which seeds two alerts of one category and a feed of every kind on the first,
 * signs in as a guest or a member, and waits for the home list to show both alerts. open() then
 * taps a list row and builds the ListDetailScreen from the intent it started, and show() waits
 * until that screen has loaded its title. The tests tap rows found by row(), post through fill()
 * and submitted(), and check both the screen and the server's recorded state. The fields tabs,
 * flood and update are set by home() and read afterwards.
 */
package com.cydanex.ubalert;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.ComponentCaller;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.cydanex.ubalert.activity.CommentAlertScreen;
import com.cydanex.ubalert.activity.CommentScreen;
import com.cydanex.ubalert.activity.LargePhotosScreen;
import com.cydanex.ubalert.activity.ListDetailScreen;
import com.cydanex.ubalert.activity.ListScreen;
import com.cydanex.ubalert.common.Constant;
import com.cydanex.ubalert.entity.Alert;
import com.cydanex.ubalert.viewgroup.BottomTab;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import apiserver.ApiServer;

/** J15–J19: alert details opened from the home list, its live feed, comments, contributions and actions. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DetailJobsTest extends AppTestBase {

	/**
	 * Set by home(); later used as the context of a push intent and to reach the ListScreen shown
	 * in the current tab.
	 */
	private BottomTab tabs;
	/**
	 * flood is the id of the first seeded alert, update the id of the update seeded on it; comment
	 * and favourite checks are matched against these ids.
	 */
	private String flood, update;

	/**
	 * A guest opens the flood alert from the list, then a push opens an alert the device has not
	 * loaded yet.
	 */
	@Test
	public void detailsOpenFromListAndByAlertId() throws Exception {
		ListDetailScreen details = open(home(null), "Flood in town");
		assertEquals("Severe // Flood // Germany", text(details, R.id.text_category));
		assertEquals(details.getString(R.string.verified), text(details, R.id.text_verified));
		assertEquals("Casualties: 3", text(details, R.id.info_casualties));
		assertEquals("Water over the banks", text(details, R.id.text_event));
		// VIEW_TYPE is static, so AppTestBase resets it to 0 before each test.
		details.findViewById(R.id.button_facts).performClick();
		assertEquals(ListDetailScreen.TYPE_FACTS, ListDetailScreen.VIEW_TYPE);
		assertEquals("Flood", text(details, R.id.facts_category));
		// The flood alert is seeded with no magnitude, so its magnitude field is hidden; the quake
		// below sets one to show the other case.
		assertEquals(View.GONE, details.findViewById(R.id.facts_magnitude).getVisibility());

		// A push names an alert this device has not stored: the details request loads it.
		String quake = server.addAlert("Quake offshore", 1, 9, "Japan", 35.6, 139.7, false, 1);
		// Set on the server's record after it is added, so the value reaches the app only through
		// the details request.
		server.alert(quake).magnitude = 6.4;
		// The intent carries only the alert id, as a push does, so the screen must fetch the alert
		// by itself.
		Intent push = new Intent(tabs, ListDetailScreen.class).putExtra("alertId", quake);
		ListDetailScreen loaded = show(push, "Quake offshore");
		assertEquals("Quake offshore", Constant.alert.getTitle());
		assertEquals("6.4", text(loaded, R.id.facts_magnitude));
		assertEquals(View.VISIBLE, loaded.findViewById(R.id.facts_magnitude).getVisibility());
	}

	/**
	 * Six rows are expected from home()'s seeding: one update, one link, one comment, a photo set,
	 * a video set and the related "Flood upriver" alert; the "Seen it" comment belongs to the
	 * update, not to the feed.
	 */
	@Test
	public void liveFeedRowsAndTheirTaps() throws Exception {
		ListDetailScreen details = open(home(null), "Flood in town");
		ListView feed = feed(details);
		assertEquals(6, feed.getAdapter().getCount());
		// Gives background work half a second, then idles the main looper so that posted UI
		// changes are drawn into the screenshot.
		Thread.sleep(500);
		waitFor(() -> true);
		System.out.println("screenshot: " + screenshot(details.getWindow().getDecorView(), "details_feed"));

		// Content type 2 selects the video set; home() sent the URL with "%3D", so the intent must
		// carry "v=abc123" decoded.
		row(feed, "Contentsets_Contentsets", 2).performClick();
		Intent video = next(details);
		assertEquals(Intent.ACTION_VIEW, video.getAction());
		assertEquals("http://video.example/watch?v=abc123", video.getDataString());
		// Content type 1 selects the photo set; "Photo(1)" counts its single photo.
		View photos = row(feed, "Contentsets_Contentsets", 1);
		assertEquals("Update // Photo(1)", text(photos, R.id.text_update));
		((android.view.ViewGroup) photos.findViewById(R.id.layout_gallery)).getChildAt(0).performClick();
		LargePhotosScreen large = Robolectric.buildActivity(LargePhotosScreen.class, next(details)).setup().get();
		assertEquals("1 of 1", text(large, R.id.photo_number));
		// A content type of 0 makes row() match any row of the kind.
		row(feed, "Links_Links", 0).performClick();
		assertEquals("http://news.example/flood", next(details).getDataString());
		View comment = row(feed, "Comments_Comments", 0);
		assertEquals("Stay safe", text(comment, R.id.text_description));

		// The Hazards row is the other alert of the same category; tapping it starts another
		// details screen, and show() waits for its title.
		row(feed, "Hazards_Hazards", 0).performClick();
		Intent related = next(details);
		assertEquals(ListDetailScreen.class.getName(), related.getComponent().getClassName());
		show(related, "Flood upriver");

		// a failed load is told, not shown as an empty feed
		server.setFailing(true);
		// feed() waits only for the progress bar to hide, so it returns on failure too and the
		// toast can be checked.
		feed(details);
		assertEquals(details.getString(R.string.load_live_feed_error), ShadowToast.getTextOfLatestToast());
	}

	/**
	 * A guest comments on the alert itself, then on the seeded update from its feed row, and each
	 * post is also tried while the server fails.
	 */
	@Test
	public void commentsOnTheAlertAndOnAFeedItem() throws Exception {
		ListDetailScreen details = open(home(null), "Flood in town");
		details.findViewById(R.id.button_comment).performClick();
		CommentAlertScreen comments = Robolectric.buildActivity(CommentAlertScreen.class, next(details)).setup()
				.get();
		// One comment is expected here, "Stay safe"; the other seeded comment belongs to the
		// update.
		waitFor(() -> comments.listAdapter.getCount() == 1);
		assertEquals("Flood in town", text(comments, R.id.text_title));
		TextView input = (TextView) comments.findViewById(R.id.text_comment);
		// Sending an empty field must post nothing: the count checked below is 2 seeded comments
		// plus "Bridge closed", giving 3.
		input.onEditorAction(EditorInfo.IME_ACTION_SEND);
		input.setText("Bridge closed");
		input.onEditorAction(EditorInfo.IME_ACTION_SEND);
		String anonymous = comments.getString(R.string.post_comment_anonymous);
		waitFor(() -> anonymous.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(3, server.comments().size());
		// Index 2 is the comment just posted; its item id and type must match the alert's, as the
		// seeding used extitemtype=3 for it.
		ApiServer.Comment posted = server.comments().get(2);
		assertTrue(posted.anonymous);
		assertEquals(flood, posted.itemId);
		assertEquals(3, posted.itemType);
		// The failing flag is cleared after postFails so the feed below can still load.
		server.setFailing(true);
		postFails(input, () -> input.onEditorAction(EditorInfo.IME_ACTION_SEND));
		server.setFailing(false);

		// The update row's comment area opens CommentScreen for that item.
		row(feed(details), "Hazards_Updates", 0).findViewById(R.id.layout_comment).performClick();
		// Its one listed comment is "Seen it", posted on the update with extitemtype=7 in home().
		CommentScreen itemComments = Robolectric.buildActivity(CommentScreen.class, next(details)).setup().get();
		waitFor(() -> itemComments.listAdapter.getCount() == 1);
		((TextView) itemComments.findViewById(R.id.text_comment)).setText("Level 4m");
		itemComments.findViewById(R.id.button_done).performClick();
		// Four comments: two seeded, "Bridge closed", and "Level 4m" just posted on the update.
		waitFor(() -> server.comments().size() == 4);
		assertEquals(update, server.comments().get(3).itemId);
		assertEquals(7, server.comments().get(3).itemType);
		server.setFailing(true);
		postFails((TextView) itemComments.findViewById(R.id.text_comment),
				() -> itemComments.findViewById(R.id.button_done).performClick());
	}

	/**
	 * The member ann, given a subscription in home(), posts one contribution of each of the four
	 * forms and checks each in the reloaded feed.
	 */
	@Test
	public void contributeUpdateLinkPhotoAndVideo() throws Exception {
		ListDetailScreen details = open(home("ann"), "Flood in town");
		fill(details, 0, R.id.text_updateDescription, "Dam holding", R.id.text_casualties, "5", R.id.text_evacuated,
				"200");
		ListView feed = submitted(details);
		// The seeded update had 3 casualties and this one sends 5, so the row shows 5 and a change
		// of +2, and the server's alert keeps 5.
		assertEquals("Casualties: 5 (+2)", text(row(feed, "Hazards_Updates", 0), R.id.text_firstValue));
		assertEquals(5, server.alert(flood).casualties);

		fill(details, 1, R.id.text_linkAddress, "http://radio.example/live", R.id.text_linkDescription, "Radio");
		assertEquals("http://radio.example/live", text(row(submitted(details), "Links_Links", 0), R.id.text_link));

		File file = new File(details.getCacheDir(), "flood.png");
		// A 40 by 30 single-colour PNG written into the app's cache directory serves as the picked
		// photo.
		Files.write(file.toPath(), png(0xFF3366CC));
		((Spinner) details.findViewById(R.id.spinner)).setSelection(2);
		details.findViewById(R.id.layout_content).findViewById(R.id.image_photo).performClick();
		shadowOf(details).receiveResult(next(details), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		// fill() selects form 2 again, so the photo picked above must survive that switch.
		fill(details, 2, R.id.text_photoDescription, "From the bridge");
		feed = submitted(details);
		assertEquals(details.getString(R.string.photo_posted), ShadowToast.getTextOfLatestToast());
		// The third stored content is the upload made here; its byte count must equal the file's
		// length.
		assertEquals(file.length(), server.contents().get(2).bytes.length);
		// row() returns the first photo-set row, which must be the one just posted.
		assertEquals("From the bridge", text(row(feed, "Contentsets_Contentsets", 1), R.id.text_description));

		fill(details, 3, R.id.text_url, "http://video.example/watch?v=xyz", R.id.text_videoDescription, "Drone");
		feed = submitted(details);
		assertEquals(details.getString(R.string.video_posted), ShadowToast.getTextOfLatestToast());
		assertEquals("http://video.example/watch?v=xyz",
				text(row(feed, "Contentsets_Contentsets", 2), R.id.text_link));
	}

	/**
	 * The member toggles watch on and off, shares by mail, and reports the alert as spam, after
	 * which the list reloads without it.
	 */
	@Test
	public void watchShareAndSpamFromDetails() throws Exception {
		ListDetailScreen details = open(home("ann"), "Flood in town");
		View watch = details.findViewById(R.id.button_watch);
		watch.performClick();
		// Each tap is checked on the server's favourites for ann's id, and the button's selected
		// state follows it.
		waitFor(() -> server.favourites(server.member("ann").id).contains(flood));
		assertTrue(watch.isSelected());
		watch.performClick();
		waitFor(() -> server.favourites(server.member("ann").id).isEmpty());
		assertFalse(watch.isSelected());

		details.findViewById(R.id.button_share).performClick();
		AlertDialog share = ShadowAlertDialog.getLatestAlertDialog();
		// The share dialog lists three choices; item 0 starts an ACTION_SEND intent with the alert
		// title as subject.
		assertEquals(3, share.getListView().getAdapter().getCount());
		shadowOf(share).clickOnItem(0);
		Intent mail = next(details);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("Flood in town", mail.getStringExtra(Intent.EXTRA_SUBJECT));

		// Taken before reporting spam, since the result below goes to this embedded ListScreen.
		ListScreen list = (ListScreen) tabs.getCurrentActivity();
		details.findViewById(R.id.button_spam).performClick();
		// A spam report closes the details screen with a result asking the list to reload its
		// alerts.
		waitFor(details::isFinishing);
		assertEquals(1, server.alert(flood).spamReports);
		assertTrue(shadowOf(details).getResultIntent().getBooleanExtra(ListScreen.EXTRA_RELOAD_ALERTS, false));
		// The system hands an embedded child's result to its group, addressed to the child's id.
		ReflectionHelpers.callInstanceMethod(ActivityGroup.class, tabs, "dispatchActivityResult",
				from(String.class, ReflectionHelpers.getField(list, "mEmbeddedID")),
				from(int.class, ReflectionHelpers.getStaticField(ListScreen.class, "REQUEST_OPEN_DETAILS")),
				from(int.class, shadowOf(details).getResultCode()), from(Intent.class, shadowOf(details).getResultIntent()),
				from(ComponentCaller.class, null), from(String.class, "result"));
		// After the reload only one alert is left, the one not reported.
		waitFor(() -> list.listAdapter.getCount() == 1);
		assertEquals("Flood upriver", list.listAdapter.getItem(0).getTitle());
	}

	// ---- helpers ----

	/** Seeds two alerts of one category and a feed of every kind on the first, then opens the home tabs. */
	private BottomTab home(String member) throws Exception {
		// The first alert is the one every test opens; its description is set on the server's
		// record afterwards.
		flood = server.addAlert("Flood in town", 2, 2, "Germany", 50.1, 8.6, true, 1);
		server.alert(flood).description = "Water over the banks";
		server.addAlert("Flood upriver", 3, 2, "Germany", 50.3, 8.7, false, 1);
		// Appended to a request, this attaches the new item to the flood alert with item type 3.
		String on = "&extitemtype=3&extitemid=" + flood;
		server.call("/updates?action=addItemApi&hazardid=" + flood + "&title=Water+rising&casualties=3&injured=2");
		// The update is the first feed item created, so index 0 gives its id.
		update = server.feedItems().get(0).id;
		server.call("/comments?action=addItemApi&extitemtype=7&extitemid=" + update + "&description=Seen+it");
		server.call("/links?action=addItemApi&lURL=http://news.example/flood&lDescription=News" + on);
		server.call("/comments?action=addItemApi&description=Stay+safe" + on);
		server.call("/contentsets?action=autoCreateSetAndAddSetItemById&contenttype=1&title=Pics&id="
				+ server.addPhoto(png(0xFFCC6633)) + on);
		// "%3D" keeps the "=" inside the video URL instead of ending that parameter.
		server.call("/content?action=addItemApi&contenttype=4&url=http://video.example/watch?v%3Dabc123");
		// The content just added is the last one stored, which gives the video's id for its set.
		String video = server.contents().get(server.contents().size() - 1).id;
		server.call("/contentsets?action=autoCreateSetAndAddSetItemById&contenttype=2&title=Film&id=" + video + on);
		// A member gets an account and a subscription purchase, made through the server's own
		// endpoint with an expiry far ahead; a guest gets neither.
		if (member != null) {
			ApiServer.Member m = server.addMember(member + "@example.org", member, "secret");
			server.call("/ajax?m=mobilesubscriptions&action=purchase&_auth=" + m.auth
					+ "&product_id=sub&original_transaction_id=o1&expires_date=2099-01-01+00:00:00");
		}
		// The address and password match the ones given to addMember above.
		tabs = home(member == null ? null : member + "@example.org", "secret");
		ListScreen list = (ListScreen) tabs.getCurrentActivity();
		// Waits until both seeded alerts are listed, so open() can find its row.
		waitFor(() -> list.listAdapter.getCount() == 2);
		return tabs;
	}

	/** Taps the list row of the alert with this title, as a finger would, and opens the details it starts. */
	private ListDetailScreen open(BottomTab tabs, String title) throws Exception {
		// Only rows currently drawn are scanned; getFirstVisiblePosition() turns a child index
		// into an adapter position.
		ListView list = ((ListScreen) tabs.getCurrentActivity()).getListView();
		for (int i = 0; i < list.getChildCount(); i++) {
			Object item = list.getItemAtPosition(list.getFirstVisiblePosition() + i);
			if (item instanceof Alert && ((Alert) item).getTitle().equals(title)) {
				View row = list.getChildAt(i);
				// A down and an up event 50 ms apart at the same point make a tap on the row.
				row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
				row.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 5, 5, 0));
			}
		}
		// The started activity is recorded on the tabs activity; if no row matched, show() fails
		// on whatever next() returns.
		return show(next(tabs), title);
	}

	private ListDetailScreen show(Intent intent, String title) throws Exception {
		assertEquals(ListDetailScreen.class.getName(), intent.getComponent().getClassName());
		ListDetailScreen details = Robolectric.buildActivity(ListDetailScreen.class, intent).setup().get();
		// The title equals the expected one only once the details have loaded, so this waits out
		// the request.
		waitFor(() -> text(details, R.id.text_title).equals(title));
		return details;
	}

	/**
	 * Submits the open contribute form, waits for the screen to go back to the feed view, and
	 * returns the reloaded feed.
	 */
	private static ListView submitted(ListDetailScreen details) throws Exception {
		details.findViewById(R.id.button_submit).performClick();
		waitFor(() -> ListDetailScreen.VIEW_TYPE == ListDetailScreen.TYPE_FEED);
		return feed(details);
	}

	/** The feed row of this kind; for content sets, of this contenttype. */
	private static View row(ListView feed, String kind, int contentType) {
		for (int i = 0; i < feed.getAdapter().getCount(); i++) {
			org.json.JSONObject item = (org.json.JSONObject) feed.getAdapter().getItem(i);
			if (item.optString("_shortAlias").equals(kind)
					&& (contentType == 0 || item.optInt("contenttype") == contentType)) {
				return feed.getAdapter().getView(i, null, feed);
			}
		}
		throw new AssertionError("no " + kind + " row");
	}

	/** Types a comment and posts it while the server fails: the user is told, and the comment is back in the field. */
	private static void postFails(TextView input, Runnable post) throws Exception {
		// Clearing earlier toasts stops an identical toast from satisfying the wait below.
		ShadowToast.reset();
		input.setText("Road open");
		post.run();
		waitFor(() -> "Unable to post the comment. Please try again later.".equals(ShadowToast.getTextOfLatestToast()));
		// The failed post must put the typed text back, so the comment is not lost.
		assertEquals("Road open", input.getText().toString());
	}

	/**
	 * Makes the bytes of a 40 by 30 PNG filled with one colour.
	 */
	private static byte[] png(int colour) {
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(colour);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}
}
