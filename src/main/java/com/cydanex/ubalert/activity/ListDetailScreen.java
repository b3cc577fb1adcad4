/*
 * Shows one alert in four stacked views switched by tab buttons, and lets the user post updates,
 * links, photos and videos, or watch, share, comment on or report the alert. onCreate builds the
 * views and forms and finds the alert, either from the "alertId" extra or from Constant.alert. It
 * draws that alert with showAlert, then asks for fresh details; their result replaces both the
 * field and Constant.alert and is drawn again. VIEW_TYPE is public and static, so the last tab
 * shown carries over to the next instance and can also be set before the screen starts. Posts run
 * as request tasks whose listeners toast on failure and, on success, usually switch to the feed
 * tab, which reloads the live feed.
 */
package com.cydanex.ubalert.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.activeandroid.query.Select;
import com.cydanex.ubalert.R;
import com.cydanex.ubalert.UBAlertApp;
import com.cydanex.ubalert.billing.Purchase;
import com.cydanex.ubalert.client.AddContentToAlertRequest;
import com.cydanex.ubalert.client.AddToFavoriteRequest;
import com.cydanex.ubalert.client.GetAlertDetailsRequest;
import com.cydanex.ubalert.client.LoadLiveFeedRequest;
import com.cydanex.ubalert.client.PostImageAsyncTask;
import com.cydanex.ubalert.client.PostLinkRequest;
import com.cydanex.ubalert.client.PostUpdateRequest;
import com.cydanex.ubalert.client.PostVideoUrlRequest;
import com.cydanex.ubalert.client.ReportSpamRequest;
import com.cydanex.ubalert.client.RequestAsyncTask;
import com.cydanex.ubalert.common.AlertMapLoader;
import com.cydanex.ubalert.common.Constant;
import com.cydanex.ubalert.common.ImageLoader;
import com.cydanex.ubalert.common.UiUtils;
import com.cydanex.ubalert.common.Util;
import com.cydanex.ubalert.entity.Alert;
import com.cydanex.ubalert.facebook.FacebookManager;
import com.cydanex.ubalert.listadapter.FeedListAdapter;
import com.cydanex.ubalert.twitter.TwitterApp;
import com.cydanex.ubalert.widget.AlertImageContainer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Details of Constant.alert, or of the alert named by the "alertId" extra, which then becomes
 * Constant.alert. VIEW_TYPE picks the view shown first (event, quick facts, live feed or
 * contribute) and follows the tab buttons.
 */
public class ListDetailScreen extends Activity {
	/**
	 * These index into views and tabButtons, so both arrays in onCreate must keep this order.
	 */
	public static final int TYPE_EVENT = 0;
	public static final int TYPE_FACTS = 1;
	public static final int TYPE_FEED = 2;
	public static final int TYPE_CONTRIBUTE = 3;

	/**
	 * Static, so it outlives this instance: showView records every switch here and onCreate opens
	 * on it.
	 */
	public static int VIEW_TYPE = TYPE_EVENT;

	/** Contribute forms, in the spinner's order. */
	private static final int FORM_UPDATE = 0;
	private static final int FORM_LINK = 1;
	private static final int FORM_PHOTO = 2;
	private static final int FORM_VIDEO = 3;

	/**
	 * Request code of the picture chooser, matched in onActivityResult.
	 */
	private static final int SELECT_PHOTO = 1;
	/**
	 * Dialog ids given to showDialog and switched on in onCreateDialog.
	 */
	private static final int BUY_SUBSCRIPTION_DIALOG = 1337;
	private static final int LOGIN_DIALOG = 1338;
	/**
	 * Rows asked for on the single page the live feed loads; page 1 is the only page requested.
	 */
	private static final int FEED_PAGE_SIZE = 50;

	/**
	 * The alert drawn here. loadDetails replaces it with the loaded one, and onResume copies it
	 * back into the shared Constant.alert.
	 */
	private Alert alert;

	private View[] views;
	private View[] tabButtons;
	private View[] forms;
	private Spinner spinner;

	private ImageLoader imageLoader;
	private AlertMapLoader alertMapLoader = new AlertMapLoader();
	/**
	 * Backing list read by the adapter; loadLiveFeed clears and refills it in place, so the
	 * adapter keeps the same reference.
	 */
	private List<JSONObject> feedItems = new ArrayList<JSONObject>();
	private FeedListAdapter feedAdapter;
	/**
	 * The latest feed load, kept so that a newer load can cancel it.
	 */
	private LoadLiveFeedRequest loadLiveFeedRequest;

	/**
	 * Path of the picked photo, set in onActivityResult; it stays null until a pick succeeds, and
	 * postPhoto refuses to post while it is empty.
	 */
	private String photoPath;
	/**
	 * Kept in a field so the listener and background task in shareOnTwitter reach the instance
	 * that was authorized.
	 */
	private TwitterApp twitter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_detail);

		FrameLayout container = (FrameLayout) findViewById(R.id.container);
		// The four views are stacked in one FrameLayout, and showView hides every one but the
		// selected view.
		views = new View[] { View.inflate(this, R.layout.list_detail_event, null),
				View.inflate(this, R.layout.list_detail_quickfacts, null),
				View.inflate(this, R.layout.list_detail_feed, null),
				View.inflate(this, R.layout.contribute_update, null) };
		for (View view : views) {
			container.addView(view);
		}
		// Same order as views, so a button's index is also its view type.
		tabButtons = new View[] { findViewById(R.id.button_event), findViewById(R.id.button_facts),
				findViewById(R.id.button_feed), findViewById(R.id.button_contribute) };
		for (int i = 0; i < tabButtons.length; i++) {
			// Copied to a final local because the anonymous listener cannot capture the loop
			// counter.
			final int viewType = i;
			tabButtons[i].setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					showView(viewType);
				}
			});
		}

		// The feed adapter shares this loader, and onPause clears its cache.
		imageLoader = new ImageLoader();
		feedAdapter = new FeedListAdapter(this, imageLoader, feedItems);
		((ListView) findViewById(R.id.listView)).setAdapter(feedAdapter);

		// The contribute forms and header buttons are wired once here; their listeners read the
		// field alert only when clicked, so it may still be unset at this point.
		initContribute();
		initButtons();

		// A push names the alert by id: the stored row is reused when there is one, and the details
		// request fills it either way.
		String alertId = getIntent().getStringExtra("alertId");
		if (alertId != null) {
			// ActiveAndroid query for the stored row with this id; executeSingle gives the first
			// match, or null when there is none.
			Alert stored = new Select().from(Alert.class).where("alertID = ?", alertId).executeSingle();
			if (stored == null) {
				stored = new Alert();
				stored.setAlertID(alertId);
			}
			Constant.alert = stored;
		}
		// Without the extra, the alert is whatever the calling screen left in Constant.alert.
		alert = Constant.alert;

		// Drawn first from what is known locally, then again when loadDetails answers.
		showAlert();
		showView(VIEW_TYPE);
		loadDetails();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Other screens may have picked another alert meanwhile.
		Constant.alert = alert;
	}

	@Override
	public void onPause() {
		// Cached bitmaps are dropped whenever the screen leaves the foreground.
		imageLoader.clearCache();
		super.onPause();
	}

	private void loadDetails() {
		// The request starts from the current alert, which may hold only its id when it came from
		// the extra.
		final GetAlertDetailsRequest request = new GetAlertDetailsRequest(alert);
		request.setListener(new RequestAsyncTask.RequestListener() {
			public void onSuccess() {
				onDetailsLoaded(request.getAlert());
			}

			public void onFail() {
				// A failed parse may still have filled some fields.
				onDetailsLoaded(request.getAlert());
			}
		});
		request.execute();
	}

	/**
	 * The field and the shared Constant.alert both take the loaded object, so screens opened from
	 * here see the same one.
	 */
	private void onDetailsLoaded(Alert loadedAlert) {
		alert = loadedAlert;
		Constant.alert = alert;
		showAlert();
	}

	private void showView(int viewType) {
		// Recorded statically so that the next instance opens on this tab.
		VIEW_TYPE = viewType;
		for (int i = 0; i < views.length; i++) {
			views[i].setVisibility(i == viewType ? View.VISIBLE : View.GONE);
			tabButtons[i].setSelected(i == viewType);
		}
		// Each visit to the feed tab reloads the feed, including repeat taps on its button and the
		// switch after a post.
		if (viewType == TYPE_FEED) {
			loadLiveFeed();
		}
	}

	/**
	 * Fills both the event view and the quick-facts view from the field alert. It runs once at
	 * create and again with each details result, so it draws whatever fields are set at that
	 * moment.
	 */
	private void showAlert() {
		((AlertImageContainer) findViewById(R.id.image_container)).display(alert, alertMapLoader);
		setText(R.id.text_title, alert.getTitle());
		// For example severity High, category Flood and country Peru give "High // Flood // Peru".
		setText(R.id.text_category, String.format("%s // %s // %s", alert.getSeverity(), alert.getCategory(),
				alert.getCountry()));
		setText(R.id.text_occured, String.format("Occured: %s", Util.formatCreateTime(alert.getHappenDate())));
		((TextView) findViewById(R.id.text_verified)).setText(alert.getIsVerified() ? R.string.verified
				: R.string.rumored);
		setText(R.id.text_update, "Updated " + alert.getUpdateAgo());
		((ImageView) findViewById(R.id.image_user)).setImageResource(UiUtils.getUserIconResource(alert));
		setText(R.id.info_casualties, getString(R.string.info_casualties) + " " + alert.getCasualties());
		setText(R.id.info_evacuated, getString(R.string.info_evacuated) + " " + alert.getEvacuated());
		setText(R.id.info_injured, getString(R.string.info_injured) + " " + alert.getInjured());
		setText(R.id.info_missing, getString(R.string.info_missing) + " " + alert.getMissing());
		String description = alert.getDescription_full();
		setText(R.id.text_event, TextUtils.isEmpty(description) ? getString(R.string.no_description) : description);

		setText(R.id.facts_region, alert.getCountry());
		setText(R.id.facts_severity, alert.getSeverity());
		setText(R.id.facts_category, alert.getCategory());
		// For example 3 casualties, 12 injured, 40 evacuated and 1 missing give "Casualties 3,
		// Injured 12, Evacuated 40, Missing 1".
		setText(R.id.facts_impact, String.format("Casualties %d, Injured %d, Evacuated %d, Missing %d",
				alert.getCasualties(), alert.getInjured(), alert.getEvacuated(), alert.getMissing()));
		String sourceUrl = alert.getSource_url();
		// The source name, then a space and the URL only when a URL is set; with an empty URL the
		// name stands alone.
		setText(R.id.facts_source, UiUtils.getSourceName(alert.getComingFrom())
				+ (TextUtils.isEmpty(sourceUrl) ? "" : " " + sourceUrl));
		setText(R.id.facts_author, UiUtils.getUsername(alert.getAuthor()));
		((ImageView) findViewById(R.id.user_icon)).setImageResource(UiUtils.getUserIconResource(alert));
		// Magnitude and depth are known only for earthquakes (category 9).
		int quakeVisibility = alert.getCategoryID() == 9 ? View.VISIBLE : View.GONE;
		int[] quakeViews = { R.id.facts_magnitude_separator, R.id.facts_magnitude_label, R.id.facts_magnitude,
				R.id.facts_depth_separator, R.id.facts_depth_label, R.id.facts_depth };
		for (int id : quakeViews) {
			findViewById(id).setVisibility(quakeVisibility);
		}
		// Filled whatever the category is; the category only decides whether they are visible.
		setText(R.id.facts_magnitude, String.valueOf(alert.getMagnitude()));
		setText(R.id.facts_depth, String.valueOf(alert.getDepth()));

		// The selected state mirrors the stored subscription flag, and updateWatchlist keeps it in
		// step after each toggle.
		findViewById(R.id.button_watch).setSelected(alert.getIsSubscribed());
	}

	private void setText(int viewId, String text) {
		((TextView) findViewById(viewId)).setText(text);
	}

	private void loadLiveFeed() {
		// Only the latest load may fill the list.
		if (loadLiveFeedRequest != null) {
			loadLiveFeedRequest.cancel(true);
		}
		final View progress = findViewById(R.id.live_feed_progress);
		progress.setVisibility(View.VISIBLE);

		// The newest FEED_PAGE_SIZE rows only, starting from page 1.
		final LoadLiveFeedRequest request = new LoadLiveFeedRequest(alert.getAlertID(), 1, FEED_PAGE_SIZE);
		request.setListener(new RequestAsyncTask.RequestListener() {
			public void onSuccess() {
				progress.setVisibility(View.GONE);
				// The list is replaced rather than appended to, so a reload never shows a row
				// twice.
				feedItems.clear();
				JSONArray rows = request.getRowsResult();
				// A missing rows array leaves the list empty; optJSONObject adds null for any
				// entry that is not an object.
				for (int i = 0; rows != null && i < rows.length(); i++) {
					feedItems.add(rows.optJSONObject(i));
				}
				feedAdapter.notifyDataSetChanged();
			}

			public void onFail() {
				progress.setVisibility(View.GONE);
				Toast.makeText(ListDetailScreen.this, R.string.load_live_feed_error, Toast.LENGTH_SHORT).show();
			}
		});
		// Stored before execute, so the next call can cancel this request.
		loadLiveFeedRequest = request;
		request.execute();
	}

	private void initContribute() {
		// Must stay in the order of the FORM_ constants and of the spinner labels below.
		forms = new View[] { View.inflate(this, R.layout.contribute_update_alert, null),
				View.inflate(this, R.layout.contribute_update_link, null),
				View.inflate(this, R.layout.contribute_update_photo, null),
				View.inflate(this, R.layout.contribute_update_video, null) };
		FrameLayout content = (FrameLayout) findViewById(R.id.layout_content);
		for (View form : forms) {
			content.addView(form);
		}

		spinner = (Spinner) findViewById(R.id.spinner);
		// A label's position is the index of its form, and the submit switch relies on this.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
				new String[] { "Update", "Link", "Photo", "Video" });
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				showForm(position);
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// Shows the update form before the spinner reports any selection.
		showForm(FORM_UPDATE);

		forms[FORM_PHOTO].findViewById(R.id.image_photo).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Any image type, through the system chooser; the result returns to
				// onActivityResult under SELECT_PHOTO.
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				startActivityForResult(Intent.createChooser(intent, "Select Picture"), SELECT_PHOTO);
			}
		});

		findViewById(R.id.button_submit).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The spinner's position decides, so the form posted is the one selected.
				switch (spinner.getSelectedItemPosition()) {
				case FORM_UPDATE:
					postUpdate();
					break;
				case FORM_LINK:
					postLink();
					break;
				case FORM_PHOTO:
					postPhoto();
					break;
				case FORM_VIDEO:
					postVideo();
					break;
				}
			}
		});
	}

	/**
	 * Shows the form at formIndex and hides the rest; an index outside 0 to 3 hides them all.
	 */
	private void showForm(int formIndex) {
		for (int i = 0; i < forms.length; i++) {
			forms[i].setVisibility(i == formIndex ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Searches inside the given form, so only that form's view is read.
	 */
	private String getText(View form, int viewId) {
		return ((TextView) form.findViewById(viewId)).getText().toString();
	}

	private void postUpdate() {
		View form = forms[FORM_UPDATE];
		// The four counts are passed as typed, as strings, with no check made here.
		final PostUpdateRequest request = new PostUpdateRequest(getText(form, R.id.text_updateDescription),
				alert.getAlertID());
		request.setCasualties(getText(form, R.id.text_casualties));
		request.setEvacuated(getText(form, R.id.text_evacuated));
		request.setInjured(getText(form, R.id.text_injured));
		request.setMissing(getText(form, R.id.text_missing));
		// The progress dialog is set up before execute so it covers the whole request.
		request.showProgress(this);
		request.setListener(new RequestAsyncTask.RequestListener() {
			public void onSuccess() {
				onContributed(request.isAnonymous());
			}

			public void onFail() {
				toast(R.string.post_update_error);
			}
		});
		request.execute();
	}

	private void postLink() {
		View form = forms[FORM_LINK];
		// Trimmed first, so a link made only of spaces counts as empty and nothing is sent.
		String link = getText(form, R.id.text_linkAddress).trim();
		if (TextUtils.isEmpty(link)) {
			toast(R.string.link_empty_error);
			return;
		}
		final PostLinkRequest request = new PostLinkRequest(alert.getAlertID(), link,
				getText(form, R.id.text_linkDescription));
		request.showProgress(this);
		request.setListener(new RequestAsyncTask.RequestListener() {
			public void onSuccess() {
				onContributed(request.isAnonymous());
			}

			public void onFail() {
				toast(R.string.post_link_error);
			}
		});
		request.execute();
	}

	/**
	 * An anonymous post (a guest's) is only acknowledged; otherwise the feed is shown reloaded.
	 */
	private void onContributed(boolean anonymous) {
		if (anonymous) {
			toast(R.string.post_update_anonymous);
		} else {
			showView(TYPE_FEED);
		}
	}

	private void postPhoto() {
		// Stops when no photo was picked or when getPath could not resolve one and returned null.
		if (TextUtils.isEmpty(photoPath)) {
			toast(R.string.photo_path_empty);
			return;
		}
		// Read before the upload starts, so text edited while it runs does not change the title
		// attached.
		final String description = getText(forms[FORM_PHOTO], R.id.text_photoDescription);
		final PostImageAsyncTask upload = new PostImageAsyncTask(photoPath);
		upload.showProgress(this);
		upload.setListener(new RequestAsyncTask.RequestListener() {
			public void onSuccess() {
				// Two steps: the upload yields a content id, and only then is that id attached to
				// the alert as type 1.
				addContent(1, upload.getId(), description, R.string.photo_posted, R.string.post_photo_error);
			}

			public void onFail() {
				toast(R.string.post_photo_error);
			}
		});
		upload.execute();
	}

	private void postVideo() {
		View form = forms[FORM_VIDEO];
		final String description = getText(form, R.id.text_videoDescription);
		// The URL goes as typed, with no empty check, and the description doubles as the attached
		// title.
		final PostVideoUrlRequest request = new PostVideoUrlRequest(description, getText(form, R.id.text_url));
		request.showProgress(this);
		request.setListener(new RequestAsyncTask.RequestListener() {
			public void onSuccess() {
				// The video's content id is attached as type 2 once the URL post succeeds.
				addContent(2, request.getId(), description, R.string.video_posted, R.string.post_video_error);
			}

			public void onFail() {
				toast(R.string.post_video_error);
			}
		});
		request.execute();
	}

	/**
	 * Adds uploaded content to this alert; content type 1 is a photo, 2 a video, as in the feed.
	 */
	private void addContent(int contentType, String contentId, String title, final int postedId, final int errorId) {
		AddContentToAlertRequest request = new AddContentToAlertRequest(contentType, alert.getAlertID(), contentId,
				title);
		request.showProgress(this);
		request.setListener(new RequestAsyncTask.RequestListener() {
			public void onSuccess() {
				toast(postedId);
				// Switching to the feed tab reloads it, so the new content shows up.
				showView(TYPE_FEED);
			}

			public void onFail() {
				toast(errorId);
			}
		});
		request.execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Facebook results are passed on first, whatever the request code, before the photo pick
		// is checked.
		FacebookManager.onActivityResult(this, requestCode, resultCode, data);
		// A cancelled chooser, or a result with no URI, leaves photoPath and the preview as they
		// were.
		if (requestCode == SELECT_PHOTO && resultCode == RESULT_OK && data != null && data.getData() != null) {
			photoPath = getPath(data.getData());
			// Link rows in the feed have an image_photo too: take the photo form's own.
			ImageView imagePhoto = (ImageView) forms[FORM_PHOTO].findViewById(R.id.image_photo);
			// The preview is scaled to the image view's current width.
			imagePhoto.setImageBitmap(Util.getResizedBitmap(photoPath, imagePhoto.getWidth(), this));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * A file URI is its own path; a media URI is resolved through its DATA column.
	 */
	private String getPath(Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		// Only the DATA column is asked for; a null cursor or an empty one leaves path null.
		Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null,
				null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
			// Closed on every path where a cursor was returned.
			cursor.close();
		}
		return path;
	}

	private void initButtons() {
		findViewById(R.id.button_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		findViewById(R.id.button_comment).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// CommentAlertScreen shows comment_alert and reads Constant.alert for the user icon.
				Constant.comment_alert = alert;
				Constant.alert = alert;
				startActivity(new Intent(ListDetailScreen.this, CommentAlertScreen.class));
			}
		});

		findViewById(R.id.button_watch).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				updateWatchlist();
			}
		});

		findViewById(R.id.button_share).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				share();
			}
		});

		findViewById(R.id.button_spam).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				reportSpam();
			}
		});
	}

	/**
	 * The list's rule: removing from the watchlist is always allowed, adding needs an active
	 * purchase, and without one a registered user is offered the subscription and anyone else the
	 * sign-in.
	 */
	private void updateWatchlist() {
		// The newest active purchase for the current user id, or null when there is none.
		Purchase activePurchase = UBAlertApp.getInstance().getStore()
				.getLatestActivePurchaseByUserId(Constant.USER_ID);
		// The "check" flag in the package-named preferences separates a registered user from a
		// guest; when it is missing, the user counts as a guest.
		boolean userRegistered = getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("check", false);

		// Example: an alert not yet watched with no purchase shows the subscription offer to a
		// registered user and the sign-in to a guest; an alert already watched is switched off
		// without checking any purchase.
		if (!alert.getIsSubscribed() && activePurchase == null) {
			showDialog(userRegistered ? BUY_SUBSCRIPTION_DIALOG : LOGIN_DIALOG);
		} else {
			// The flag flips and is saved locally, the button follows it, and AddToFavoriteRequest
			// is sent without a listener, so the screen does not wait for its answer.
			alert.setIsSubscribed(!alert.getIsSubscribed());
			alert.save();
			findViewById(R.id.button_watch).setSelected(alert.getIsSubscribed());
			new AddToFavoriteRequest(alert.getAlertID()).execute();
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// The platform builds each managed dialog once per id and reuses it on later showDialog
		// calls; an unknown id gives null.
		switch (id) {
		case BUY_SUBSCRIPTION_DIALOG:
			return new AlertDialog.Builder(this).setMessage(R.string.subscribe_dialog_message)
					.setPositiveButton(R.string.subscribe_dialog_yes, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// This screen closes first, and the subscription screen is then opened
							// through the live ListScreen instance.
							finish();
							ListScreen.getInstance().openSubscriptionScreen();
						}
					}).setNegativeButton(R.string.subscribe_dialog_no, null).create();
		case LOGIN_DIALOG:
			return new AlertDialog.Builder(this).setMessage(R.string.login_dialog_message)
					.setPositiveButton(R.string.login_dialog_yes, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// Like the list's sign-in offer, the home screens close and the launch
							// screen opens.
							Intent intent = new Intent(ListDetailScreen.this, LaunchScreen.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
							startActivity(intent);
							finish();
						}
					}).setNegativeButton(R.string.login_dialog_no, null).create();
		}
		return null;
	}

	private void share() {
		new AlertDialog.Builder(this).setItems(new CharSequence[] { "Email", "Facebook", "Twitter" },
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// which is the index of the tapped row: 0 is email, 1 is Facebook, and any
						// other value is Twitter.
						if (which == 0) {
							// Plain-text ACTION_SEND with the title as subject and the alert's URL
							// as body, started directly without a chooser.
							Intent emailIntent = new Intent(Intent.ACTION_SEND);
							emailIntent.putExtra(Intent.EXTRA_SUBJECT, alert.getTitle());
							emailIntent.setType("text/plain");
							emailIntent.putExtra(Intent.EXTRA_TEXT, alert.getUrl());
							startActivity(emailIntent);
						} else if (which == 1) {
							// Posting waits for the login; facebookListener posts the alert once
							// it succeeds.
							FacebookManager.loginWithFacebook(ListDetailScreen.this, facebookListener);
						} else {
							shareOnTwitter();
						}
					}
				}).show();
	}

	/**
	 * The failure toast goes through runOnUiThread, so it shows on whichever thread reports the
	 * failure.
	 */
	private final FacebookManager.FBLoginDialogListener facebookListener = new FacebookManager.FBLoginDialogListener() {
		public void onLoginSuccess(String userName, String fbUserID, String gender, String accessToken) {
			FacebookManager.postAlert(ListDetailScreen.this, alert);
		}

		public void onLoginFailed() {
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(ListDetailScreen.this, "Failed to post record to Facebook.", Toast.LENGTH_LONG)
							.show();
				}
			});
		}
	};

	private void shareOnTwitter() {
		// A new client is made for each share, and authorize starts the sign-in whose outcome
		// reaches the listener below.
		twitter = new TwitterApp(this, "YOUR_TWITTER_CONSUMER_KEY", "YOUR_TWITTER_CONSUMER_SECRET");
		twitter.setListener(new TwitterApp.TwDialogListener() {
			public void onComplete(String value) {
				// The status update is a network call, so it runs in the background and only the
				// toast comes back to the UI thread.
				new AsyncTask<Void, Void, Boolean>() {
					@Override
					protected Boolean doInBackground(Void... params) {
						try {
							// The tweet is the title, a space, then the alert's URL.
							twitter.updateStatus(alert.getTitle() + " " + alert.getUrl());
							return true;
						} catch (Exception e) {
							e.printStackTrace();
							return false;
						}
					}

					@Override
					protected void onPostExecute(Boolean sent) {
						Toast.makeText(ListDetailScreen.this, sent ? "Data sent successfully." : "Failed to send data.",
								Toast.LENGTH_LONG).show();
					}
				}.execute();
			}

			public void onError(String value) {
				Toast.makeText(ListDetailScreen.this, "Twitter connection failed", Toast.LENGTH_LONG).show();
			}
		});
		twitter.authorize();
	}

	/**
	 * After a spam report the list drops this alert: the result asks it to reload, and
	 * Constant.alert still points at the alert to remove.
	 */
	private void reportSpam() {
		ReportSpamRequest request = new ReportSpamRequest(alert.getAlertID());
		request.showProgress(this);
		request.setListener(new RequestAsyncTask.RequestListener() {
			public void onSuccess() {
				toast(R.string.spam_report_sent);
				// Set again after the request, because other screens may have changed it while it
				// was running.
				Constant.alert = alert;
				Intent data = new Intent();
				// Delivered only to a caller that started this screen for a result.
				data.putExtra(ListScreen.EXTRA_RELOAD_ALERTS, true);
				setResult(RESULT_OK, data);
				finish();
			}

			public void onFail() {
				toast(R.string.internal_error);
			}
		});
		request.execute();
	}

	private void toast(int textId) {
		Toast.makeText(this, textId, Toast.LENGTH_SHORT).show();
	}
}
