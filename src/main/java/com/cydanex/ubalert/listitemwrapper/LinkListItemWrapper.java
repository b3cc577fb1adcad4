/*
 * Binds a link entry from JSON into a row: update time, description, comments count, a title and
 * URL, an optional photo, and a row click that opens the URL. Views come from getters that search
 * the row once and cache the result, and displayItem pulls all of them before filling them. The
 * click listener captures the URL and the context passed to displayItem. Each bind replaces the
 * previous listener, so a reused row opens the link of the item it currently shows.
 */
package com.cydanex.ubalert.listitemwrapper;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydanex.ubalert.R;
import com.cydanex.ubalert.common.ImageLoader;
import com.cydanex.ubalert.common.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class LinkListItemWrapper {

	private View rowContents;

	private TextView txtTitleLink;
	private TextView txtLink;
	private TextView txtDescription;
	private TextView txtUpdate;
	private TextView txtLastUpdate;
	private TextView txtCommentsCount;
	private ImageView imgPhoto;
	private LinearLayout layoutComment;

	public LinkListItemWrapper(View base) {
		rowContents = base;
	}

	public void displayItem(JSONObject item, ImageLoader imageLoader,
			final Context context) {
		getTextUpdate();
		TextView txtDescription = getTextDescription();
		TextView txtLastUpdate = getTextLastUpdate();
		TextView txtCommentsCount = getTextCommentsCount();
		TextView txtTitleLink = getTextTitleLink();
		TextView txtLink = getTextLink();
		ImageView imgLink = getImagePhoto();

		txtLastUpdate.setText(item.optString("_updated_at2", "just now"));
		txtDescription.setText(item.optString("lDescription", ""));
		try {
			// The count is the number of keys in "_comments"; if the key is missing or is not an
			// object, getJSONObject throws and the row shows "0 Comments".
			JSONObject comments = item.getJSONObject("_comments");
			txtCommentsCount.setText(String.format("%d Comments",
					comments.length()));
		} catch (JSONException e) {
			txtCommentsCount.setText(String.format("%d Comments", 0));
		}
		String linkText = Util.getJSONStringValue(item, "lTitle", "");
		// The URL lookup passes null as its default, and the click handler below returns at once
		// when linkURL is null.
		final String linkURL = Util.getJSONStringValue(item, "lURL", null);
		String title = "";
		// An empty "lTitle" makes the URL serve as the title, so lTitle "" with lURL "u" shows "u"
		// in both text views.
		if (!linkText.equals("")) {
			title = linkText;
		} else {
			title = linkURL;
		}
		txtLink.setText(linkURL);
		txtTitleLink.setText(title);

		try {
			String photoURL = Util.getJSONStringValue(item, "img_url", "");
			if (!photoURL.equals("")) {
				// Only a non-empty "img_url" starts a load into the photo view; an empty one
				// leaves the view as it was.
				imageLoader.loadImage(photoURL, imgLink);
			}
		} catch (Exception e) {
			// the photo is optional; the row is shown without it
		}

		getRowContents().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// An item without a URL, or a URL that no app on the device opens, does nothing.
				if (linkURL == null)
					return;
				Uri uri = Uri.parse(linkURL);
				// ACTION_VIEW lets the system choose an app that handles the URI.
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				try {
					context.startActivity(intent);
				} catch (ActivityNotFoundException e) {
				}
			}
		});
	}
	
	public View getRowContents() {
		return rowContents;
	}

	public TextView getTextTitleLink() {
		if (txtTitleLink == null) {
			txtTitleLink = (TextView) rowContents
					.findViewById(R.id.text_titleLink);
		}
		return txtTitleLink;
	}

	public TextView getTextLink() {
		if (txtLink == null) {
			txtLink = (TextView) rowContents.findViewById(R.id.text_link);
		}
		return txtLink;
	}

	public TextView getTextDescription() {
		if (txtDescription == null) {
			txtDescription = (TextView) rowContents
					.findViewById(R.id.text_description);
		}
		return txtDescription;
	}

	public TextView getTextUpdate() {
		if (txtUpdate == null) {
			txtUpdate = (TextView) rowContents.findViewById(R.id.text_update);
		}
		return txtUpdate;
	}

	public TextView getTextLastUpdate() {
		if (txtLastUpdate == null) {
			txtLastUpdate = (TextView) rowContents
					.findViewById(R.id.text_lastUpdate);
		}
		return txtLastUpdate;
	}

	public TextView getTextCommentsCount() {
		if (txtCommentsCount == null) {
			txtCommentsCount = (TextView) rowContents
					.findViewById(R.id.text_commentsCount);
		}
		return txtCommentsCount;
	}

	public ImageView getImagePhoto() {
		if (imgPhoto == null) {
			imgPhoto = (ImageView) rowContents.findViewById(R.id.image_photo);
		}
		return imgPhoto;
	}

	public LinearLayout getLayoutComment() {
		if (layoutComment == null) {
			layoutComment = (LinearLayout) rowContents
					.findViewById(R.id.layout_comment);
		}
		return layoutComment;
	}
}
