/*
 * Exercises the alerts list in the home tabs against the test server. Each test seeds alerts and
 * members on the server, then calls open() to launch into BottomTab and keep its ListScreen in the
 * tabs and list fields. It then drives the list with clicks, context menus and hand-built touch
 * events. expect() polls the visible row titles, top down, until they match, so both order and
 * filtering are checked. A row flung sideways turns into a share-and-watch row, found by
 * row(null), whose icons tap() hits. The last test calls AlertParser directly, with no screen.
 */
package com.cydanex.ubalert;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.cydanex.ubalert.activity.LaunchScreen;
import com.cydanex.ubalert.activity.ListDetailScreen;
import com.cydanex.ubalert.activity.ListScreen;
import com.cydanex.ubalert.activity.SettingSubscribeMonthLimitScreen;
import com.cydanex.ubalert.client.AlertParser;
import com.cydanex.ubalert.entity.Alert;
import com.cydanex.ubalert.listitemwrapper.HomeListSwipeItemWrapper;
import com.cydanex.ubalert.viewgroup.BottomTab;
import com.cydanex.ubalert.viewgroup.SettingGroup;
import com.facebook.FacebookService;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import apiserver.ApiServer;
import twitter4j.TwitterService;

/** J10–J14: the alerts tab (ListScreen in the home tabs) against the server replacement. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ListJobsTest extends AppTestBase {

	/**
	 * open() sets both fields, and the helpers that touch the list read them, so each test calls
	 * open() before using them.
	 */
	private BottomTab tabs;
	private ListScreen list;

	@Test
	public void j10RefreshOnOpenAndByPull() throws Exception {
		// Rows are newest-updated first. The flood is aged 60 minutes, so Big fire leads.
		String flood = server.addAlert("Flood in town", 2, 2, "Germany", 50.1, 8.6, true, 1);
		server.addAlert("Big fire", 1, 1, "France", 48.8, 2.3, false, 4);
		age(flood, 60);
		ApiServer.Member ann = member(false);
		// ann watches the flood on the server before launch. Its row therefore shows the watch
		// icon and the watchlist button reads (1), though ann has no purchase.
		server.call("/member_favorites?action=toggle&type=3&itemid=" + flood + "&_auth=" + ann.auth);
		open(ann, "Big fire", "Flood in town");
		View fire = row("Big fire");
		// In these tests severity 1 is labelled Extreme and 2 Severe. The false flag shows as
		// Rumored, while true shows as Verified.
		assertEquals("Extreme // Fire", text(fire, R.id.text_category));
		assertEquals("France", text(fire, R.id.text_location));
		assertEquals("Rumored", text(fire, R.id.text_verified));
		assertEquals("Updated just now", text(fire, R.id.text_update));
		assertEquals("Verified", text(row("Flood in town"), R.id.text_verified));
		assertEquals(View.INVISIBLE, fire.findViewById(R.id.image_watch).getVisibility());
		assertEquals(View.VISIBLE, row("Flood in town").findViewById(R.id.image_watch).getVisibility());
		assertEquals("(1)", text(list.getWindow().getDecorView(), R.id.button_watchlist));
		for (int id : new int[] { R.id.image_alert, R.id.image_user }) {
			assertNotNull(((ImageView) fire.findViewById(id)).getDrawable());
		}
		// The map image arrives after the row is drawn, so it is polled for.
		waitFor(() -> ((ImageView) row("Big fire").findViewById(R.id.layout_map)).getDrawable() != null);
		screenshot(tabs.getWindow().getDecorView(), "list-refreshed");
		// A tap at (200, 20) inside the row opens its details.
		press(fire, 200, 20);
		assertEquals(ListDetailScreen.class.getName(), next(tabs).getComponent().getClassName());

		// Quake is moved 60000 ms into the future, so after the pull it sorts above the other two.
		server.alert(server.addAlert("Quake", 3, 9, "Japan", 35.7, 139.7, false, 3)).updated += 60000L;
		pull();
		expect("Quake", "Big fire", "Flood in town");
		// With the server failing, a pull shows the error toast and the list keeps its rows. The
		// list has one child more than the three alerts.
		server.setFailing(true);
		pull();
		waitFor(() -> list.getString(R.string.get_alerts_error).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(3, list.getListView().getChildCount() - 1);
	}

	@Test
	public void j11TabsAndLocationByDistance() throws Exception {
		// The fix is at 10, 20 and every alert lies on longitude 20, so distance depends on
		// latitude alone, about 111.2 km per degree. Old quake is 0.1 degree away (11.12 km), New
		// fire 0.3 (about 33.4 km), Mid flood 0.5 (55.6 km). By update time the order is New fire,
		// Mid flood (aged 120), Old quake (aged 300). By location it becomes Old quake, New fire,
		// Mid flood.
		String near = server.addAlert("Old quake", 1, 9, "Chile", 10.1, 20, true, 1);
		String far = server.addAlert("Mid flood", 2, 2, "Peru", 10.5, 20, true, 1);
		server.addAlert("New fire", 2, 1, "Peru", 10.3, 20, false, 1);
		age(near, 300);
		age(far, 120);
		Location fix = new Location("gps");
		fix.setLatitude(10);
		fix.setLongitude(20);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.simulateLocation(fix);
		open(member(true), "New fire", "Mid flood", "Old quake");
		choose(R.id.button_credibility, "Verified");
		expect("Mid flood", "Old quake");
		choose(R.id.button_credibility, "Rumored");
		expect("New fire");
		// Picking a severity drops the Rumored choice. Severe lists both severity-2 alerts,
		// whatever their credibility.
		choose(R.id.button_severity, "Severe");
		expect("New fire", "Mid flood");
		choose(R.id.button_severity, "All");
		expect("New fire", "Mid flood", "Old quake");
		list.findViewById(R.id.button_location).performClick();
		expect("Old quake", "New fire", "Mid flood");
		assertTrue(list.findViewById(R.id.button_location).isSelected());
		// In location mode the verified label holds the distance.
		assertEquals("11.12 km", text(row("Old quake"), R.id.text_verified));
		assertEquals("55.6 km", text(row("Mid flood"), R.id.text_verified));
		// With setting_map_measure false, distances show in miles: 11.12 km / 1.609 ≈ 6.91 mi.
		prefs().edit().putBoolean("setting_map_measure", false).commit();
		list.findViewById(R.id.button_location).performClick();
		waitFor(() -> text(row("Old quake"), R.id.text_verified).equals("6.91 mi"));
	}

	@Test
	public void j12SearchInFindBarAndBack() throws Exception {
		age(server.addAlert("Flood in town", 2, 2, "Germany", 50.1, 8.6, true, 1), 60);
		server.addAlert("Big fire", 1, 1, "France", 48.8, 2.3, false, 4);
		open(null, "Big fire", "Flood in town");
		list.findViewById(R.id.button_find).performClick();
		// The find bar hides the tab bar while it is open.
		assertEquals(View.GONE, list.findViewById(R.id.layout_tapbar).getVisibility());
		TextView search = (TextView) list.findViewById(R.id.text_search);
		// germ matches Germany, the flood's country. Later, extreme matches Big fire's severity
		// label. The keyboard search action filters as the search button does.
		search.setText("germ");
		list.findViewById(R.id.button_find_srch).performClick();
		expect("Flood in town");
		search.setText("extreme");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		expect("Big fire");
		// Back clears the query and brings back the tab bar and the full list.
		list.findViewById(R.id.button_find_back).performClick();
		assertEquals("", search.getText().toString());
		assertEquals(View.VISIBLE, list.findViewById(R.id.layout_tapbar).getVisibility());
		expect("Big fire", "Flood in town");
	}

	@Test
	public void j13WatchlistWatchCountModeEditDone() throws Exception {
		age(server.addAlert("Flood in town", 2, 2, "Germany", 50.1, 8.6, true, 1), 60);
		String fire = server.addAlert("Big fire", 1, 1, "France", 48.8, 2.3, false, 4);
		ApiServer.Member ann = member(true);
		open(ann, "Big fire", "Flood in town");
		Button watchlist = (Button) list.findViewById(R.id.button_watchlist);
		// With nothing watched, the watchlist button is disabled.
		assertFalse(watchlist.isEnabled());
		// ann is subscribed, so the swiped row's watch icon adds Big fire to the server's
		// favourites.
		fling(row("Big fire"));
		tap(R.id.image_watch);
		waitFor(() -> server.favourites(ann.id).contains(fire));
		assertEquals("(1)", watchlist.getText().toString());
		expect("Big fire", "Flood in town");
		assertEquals(View.VISIBLE, row("Big fire").findViewById(R.id.image_watch).getVisibility());

		watchlist.performClick();
		// In watchlist mode only watched alerts show, and the credibility filter still applies.
		// Verified leaves none, since Big fire is Rumored.
		expect("Big fire");
		choose(R.id.button_credibility, "Verified");
		expect();
		choose(R.id.button_credibility, "Rumored");
		expect("Big fire");
		Button edit = (Button) list.findViewById(R.id.button_edit);
		assertEquals("Edit", edit.getText().toString());
		// Edit turns into Done. Tapping a row's alert image marks it, and Done removes it on the
		// server. With the count at 0 the button is disabled and Edit is hidden. The list returns
		// to all alerts under the Rumored filter, which hides the verified flood.
		edit.performClick();
		assertEquals("Done", edit.getText().toString());
		row("Big fire").findViewById(R.id.image_alert).performClick();
		edit.performClick();
		waitFor(() -> server.favourites(ann.id).isEmpty());
		assertEquals("(0)", watchlist.getText().toString());
		assertFalse(watchlist.isEnabled());
		assertEquals(View.GONE, edit.getVisibility());
		expect("Big fire");
	}

	@Test
	public void j14ShareFromSwipedRow() throws Exception {
		String id = server.addAlert("Big fire", 1, 1, "France", 48.8, 2.3, false, 4);
		// Shared posts consist of the title, a space and the alert's link on the server.
		String shared = "Big fire " + server.url() + "/a/" + id;
		open(null, "Big fire");
		fling(row("Big fire"));
		tap(R.id.image_mail);
		Intent mail = next(tabs);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("Big fire", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(server.url() + "/a/" + id, mail.getStringExtra(Intent.EXTRA_TEXT));

		// Without a FacebookService session, posting fails with a dialog. After signIn, exactly
		// one post with the shared text is made. Twitter follows the same pattern with toasts, and
		// its success toast is polled for.
		tap(R.id.image_facebook);
		assertEquals("Failed to post record to Facebook.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		FacebookService.signIn("Ann", "fb1", "female", "token1");
		tap(R.id.image_facebook);
		assertEquals(Arrays.asList(shared), FacebookService.getPosts());
		assertEquals(list.getString(R.string.facebook_alert_posted), ShadowToast.getTextOfLatestToast());

		tap(R.id.image_twitter);
		assertEquals("Twitter connection failed", ShadowToast.getTextOfLatestToast());
		TwitterService.signIn("ann");
		tap(R.id.image_twitter);
		waitFor(() -> "Data sent successfully.".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(Arrays.asList(shared), TwitterService.getStatuses());
	}

	/** Location and watching need an active purchase: guest is offered sign-in, a member the subscription; unwatching is free. */
	@Test
	public void subscriptionGate() throws Exception {
		String flood = server.addAlert("Flood in town", 2, 2, "Germany", 50.1, 8.6, true, 1);
		open(null, "Flood in town");
		// As a guest, the location button and the watch icon both show the same login dialog
		// object. Its negative button dismisses it; its positive button opens LaunchScreen and
		// finishes the list.
		list.findViewById(R.id.button_location).performClick();
		AlertDialog login = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(list.getString(R.string.login_dialog_message), shadowOf(login).getMessage());
		login.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> !login.isShowing());
		fling(row("Flood in town"));
		tap(R.id.image_watch);
		assertTrue(login.isShowing());
		login.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> true);
		assertEquals(LaunchScreen.class.getName(), next(tabs).getComponent().getClassName());
		assertTrue(list.isFinishing());

		// ann has no purchase but watches the flood. Unwatching goes through, while location asks
		// to subscribe. The positive button then opens the month-limit subscription screen in the
		// settings tab.
		ApiServer.Member ann = member(false);
		server.call("/member_favorites?action=toggle&type=3&itemid=" + flood + "&_auth=" + ann.auth);
		open(ann, "Flood in town");
		fling(row("Flood in town"));
		tap(R.id.image_watch);
		waitFor(() -> server.favourites(ann.id).isEmpty());
		list.findViewById(R.id.button_location).performClick();
		AlertDialog subscribe = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(list.getString(R.string.subscribe_dialog_message), shadowOf(subscribe).getMessage());
		subscribe.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> true);
		assertTrue(((SettingGroup) tabs.getCurrentActivity()).getCurrentActivity() instanceof SettingSubscribeMonthLimitScreen);
	}

	@Test
	public void alertParserDefaults() throws Exception {
		// Flat form: ids and severity come as strings or numbers. verified as 1 and
		// alert_subscribed as the string '1' are both read as true.
		Alert flat = AlertParser.parse(new JSONObject("{id: 7, title: 'T', category: 'Fire', category_icon: 'fire',"
				+ " country: 'Chile', severity_name: 'Severe', severity_id: '2', verified: 1, alert_subscribed: '1'}"), new Alert());
		assertEquals("7|Fire|fire|Chile|Severe|2|true|true", flat.getAlertID() + "|" + flat.getCategory() + "|"
				+ flat.getCategory_icon() + "|" + flat.getCountry() + "|" + flat.getSeverity() + "|" + flat.getSeverityID()
				+ "|" + flat.getIsVerified() + "|" + flat.getIsSubscribed());
		// Nested form: category, country and severity are objects. The icon name is the folder
		// above the thumbnail file, so icons/flood/pin.png gives flood. A boolean true in
		// alert_subscribed reads as false.
		Alert nested = AlertParser.parse(new JSONObject("{category: {title: 'Flood', content: {thumbnailpath: 'icons/flood/pin.png'}},"
				+ " country: {title: 'Peru'}, severity: {title: 'Minor', id: 4}, alert_subscribed: true}"), new Alert());
		assertEquals("Flood|flood|Peru|Minor|4|false", nested.getCategory() + "|" + nested.getCategory_icon() + "|"
				+ nested.getCountry() + "|" + nested.getSeverity() + "|" + nested.getSeverityID() + "|" + nested.getIsSubscribed());
		long before = System.currentTimeMillis();
		Alert empty = new Alert();
		empty.setCategory_icon("fire");
		// A thumbnail path with no folder leaves the icon set before parse unchanged. Missing
		// fields end up as an empty id and country, severity id 0, coming-from 6 and false flags.
		// The author is non-null, and the update time is no earlier than the call.
		AlertParser.parse(new JSONObject("{category: {content: {thumbnailpath: 'pin.png'}}, title: null}"), empty);
		assertEquals("||fire|null|0|6|false|false", empty.getAlertID() + "|" + empty.getCountry() + "|" + empty.getCategory_icon()
				+ "|" + empty.getTitle() + "|" + empty.getSeverityID() + "|" + empty.getComingFrom() + "|"
				+ empty.getIsVerified() + "|" + empty.getIsSubscribed());
		assertNotNull(empty.getAuthor());
		assertTrue(empty.getUpdateDate() >= before);
		// The same wall-clock time in Europe/Berlin, two hours ahead of UTC then, is 7,200,000 ms
		// earlier. A date that cannot be parsed gives the current time.
		assertEquals(1367402400000L, AlertParser.parseDate(new JSONObject("{date: '2013-05-01 10:00:00', timezone: 'UTC'}")));
		assertEquals(1367395200000L, AlertParser.parseDate(new JSONObject("{date: '2013-05-01 10:00:00', timezone: 'Europe/Berlin'}")));
		assertTrue(AlertParser.parseDate(new JSONObject("{date: 'soon'}")) >= before);
	}

	// ---- helpers ----

	private ApiServer.Member member(boolean subscribed) throws Exception {
		// Every call creates the same member. subscribed adds a server purchase with a far-future
		// expiry, which location and watching require.
		ApiServer.Member member = server.addMember("ann@example.org", "ann", "secret");
		if (subscribed) {
			server.call("/ajax?m=mobilesubscriptions&action=purchase&_auth=" + member.auth
					+ "&product_id=alert_notifications_6&original_transaction_id=GPA.1&udid=t"
					+ "&expires_date=2099-01-01%2000:00:00");
		}
		return member;
	}

	/** Makes the alert look updated the given minutes ago. */
	private void age(String id, int minutes) {
		// For 60 minutes this subtracts 3,600,000 ms from updated, which moves the alert down the
		// newest-first list.
		server.alert(id).updated -= minutes * 60000L;
	}

	/** Launches as a guest, or as the member signed in earlier, and waits for the listed titles. */
	private void open(ApiServer.Member member, String... titles) throws Exception {
		if (member != null) {
			// Writing the check, id and auth preferences gives the launch a session without the
			// login popup.
			prefs().edit().putBoolean("check", true).putString("id", member.id).putString("auth", member.auth).commit();
		}
		// Guests go through launch(null, null) and members through launch(). The tabs' current
		// activity is the alerts list.
		tabs = tabs(member == null ? launch(null, null) : launch());
		list = (ListScreen) tabs.getCurrentActivity();
		expect(titles);
	}

	private void expect(String... titles) throws Exception {
		try {
			// If polling times out, the check is repeated with assertEquals so the failure shows
			// the expected and actual titles.
			waitFor(() -> titles().equals(Arrays.asList(titles)));
		} catch (AssertionError e) {
			assertEquals(Arrays.asList(titles), titles());
		}
	}

	/** Titles of the rows on screen, top down. */
	private List<String> titles() {
		List<String> titles = new ArrayList<String>();
		ListView view = list.getListView();
		for (int i = 0; i < view.getChildCount(); i++) {
			// Children without a title view are skipped.
			TextView title = (TextView) view.getChildAt(i).findViewById(R.id.text_title);
			if (title != null) {
				titles.add(title.getText().toString());
			}
		}
		return titles;
	}

	private View row(String title) {
		ListView view = list.getListView();
		for (int i = 0; i < view.getChildCount(); i++) {
			View row = view.getChildAt(i);
			// A row tagged with HomeListSwipeItemWrapper (the swiped row) matches only a null
			// title. Any other row matches by its title text. Null is returned when nothing
			// matches.
			if (row.getTag() instanceof HomeListSwipeItemWrapper ? title == null
					: title != null && row.findViewById(R.id.text_title) != null && title.equals(text(row, R.id.text_title))) {
				return row;
			}
		}
		return null;
	}

	/** Opens the tab button's menu and picks the item with this title. */
	private void choose(int button, String title) throws Exception {
		View view = list.findViewById(button);
		view.performClick();
		// The menu is filled by the button's own context-menu listener. Each item whose title
		// matches is then handed to the list's item handler.
		ContextMenuBuilder menu = new ContextMenuBuilder(list);
		shadowOf(view).getOnCreateContextMenuListener().onCreateContextMenu(menu, view, null);
		for (int i = 0; i < menu.size(); i++) {
			if (menu.getItem(i).getTitle().toString().equals(title)) {
				list.onContextItemSelected(menu.getItem(i));
			}
		}
		waitFor(() -> true);
	}

	/** Flings the row sideways, and waits for its share and watch row. */
	private void fling(View row) throws Exception {
		long t = SystemClock.uptimeMillis();
		// A leftward drag along y 20: down at x 250, move to 180, up at 100, all within 20 ms. The
		// swiped row is then waited for.
		row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 250, 20, 0));
		row.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 180, 20, 0));
		row.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 20, 0));
		waitFor(() -> row(null) != null);
	}

	/** Taps the swiped row where the given icon is. */
	private void tap(int icon) throws Exception {
		Rect rect = new Rect();
		// The centre of the icon's hit rectangle is pressed on the swiped row.
		row(null).findViewById(icon).getHitRect(rect);
		press(row(null), rect.centerX(), rect.centerY());
	}

	private static void press(View row, int x, int y) throws Exception {
		long t = SystemClock.uptimeMillis();
		// Down and up 30 ms apart at one point read as a tap.
		row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		row.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, y, 0));
		waitFor(() -> true);
	}

	/** Drags the list down from its top and lets go. */
	private void pull() throws Exception {
		ListView view = list.getListView();
		long t = SystemClock.uptimeMillis();
		// Four points from y 5 to 250, 50 ms apart: down at the first, up at the last, moves in
		// between. The result is a 245-pixel downward drag from the top.
		int[] ys = { 5, 60, 150, 250 };
		for (int i = 0; i < ys.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, action, 100, ys[i], 0));
		}
		waitFor(() -> true);
	}
}
