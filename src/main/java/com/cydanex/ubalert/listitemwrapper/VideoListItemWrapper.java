/*
 * Fills one video row from a JSON item, looking up child views on first use and caching them.
 * displayItem sets a fixed label, the title, description and last-update text, and a comment count
 * built as in the update rows. The URL from the first "_activeContent" entry is shown as text, and
 * its thumbnail is loaded through the passed ImageLoader. Tapping the whole row then opens that
 * URL with an ACTION_VIEW intent, while an item without content clears the link, thumbnail and tap
 * handling.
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
import com.cydanex.ubalert.youtube.YoutubeUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoListItemWrapper {
	/**
	 * Row root; besides holding the child views it also receives the click listener set in
	 * displayItem.
	 */
	private View rowContents;
	private LinearLayout layoutComment;
	private ImageView videoThumb;
	private TextView txtLink, txtTitle, txtUpdate, txtDescription, txtLastUpdate, txtCommentsCount;
	
	public VideoListItemWrapper(View base) {
		rowContents = base;
	}
	
	public View getRowContents() {
		return rowContents;
	}
	
	public LinearLayout getLayoutComment() {
		// Cached after the first lookup; stays null and is looked up again on each call if the row
		// has no such id.
		if (layoutComment == null) {
			layoutComment = (LinearLayout) rowContents.findViewById(R.id.layout_comment);
		}
		return layoutComment;
	}
	
	public ImageView getVideoThumb() {
		if (videoThumb == null) {
			videoThumb = (ImageView) rowContents.findViewById(R.id.video_thumb);
		}
		return videoThumb;
	}
	
	public TextView getTextLink() {
		if (txtLink == null) {
			txtLink = (TextView) rowContents.findViewById(R.id.text_link);
		}
		return txtLink;
	}
	
	public TextView getTextTitle() {
		if (txtTitle == null) {
			txtTitle = (TextView) rowContents.findViewById(R.id.text_title);
		}
		return txtTitle;
	}
	
	public TextView getTextUpdate() {
		if (txtUpdate == null) {
			txtUpdate = (TextView) rowContents.findViewById(R.id.text_update);
		}
		return txtUpdate;
	}
	
	public TextView getTextDescription() {
		if (txtDescription == null) {
			txtDescription = (TextView) rowContents.findViewById(R.id.text_description);
		}
		return txtDescription;
	}
	
	public TextView getTextLastUpdate() {
		if (txtLastUpdate == null) {
			txtLastUpdate = (TextView) rowContents.findViewById(R.id.text_lastUpdate);
		}
		return txtLastUpdate;
	}
	
	public TextView getTextCommentsCount() {
		if (txtCommentsCount == null) {
			txtCommentsCount = (TextView) rowContents.findViewById(R.id.text_commentsCount);
		}
		return txtCommentsCount;
	}
	
	/**
	 * context is final because the anonymous click listener uses it, and that listener keeps a
	 * reference to it while it stays set on the row.
	 */
	public void displayItem(JSONObject item, ImageLoader imageLoader, final Context context) {
		TextView txtTitle = getTextTitle();
		TextView txtUpdate = getTextUpdate();
		TextView txtDescription = getTextDescription();
		TextView txtLastUpdate = getTextLastUpdate();
		TextView txtCommentsCount = getTextCommentsCount();
		final TextView txtLink = getTextLink();
		final ImageView videoThumb = getVideoThumb();
		
		// Fixed text, the same for every item.
		txtUpdate.setText("Update // Video");
		txtTitle.setText(Util.getJSONStringValue(item, "title", ""));
		txtLastUpdate.setText(item.optString("_updated_at2", "just now"));
		txtDescription.setText(Util.getJSONStringValue(item, "description", ""));
		
		// Only the first entry of "_activeContent" is used. When the array is missing or empty,
		// the link text, thumbnail and click listener are cleared.
		JSONArray arrayLinks = item.optJSONArray("_activeContent");
		if (arrayLinks != null && arrayLinks.length() > 0) {
			// Final so the click listener below can capture it. A missing "url" key, or a first
			// entry that is not an object, gives an empty string.
			final String videoUrl = Util.getJSONStringValue(arrayLinks.optJSONObject(0), "url", "");
			txtLink.setText(videoUrl);
			// The thumbnail address is derived from the video URL by YoutubeUtil, and fetching it
			// into videoThumb is left to imageLoader.
			imageLoader.loadImage(YoutubeUtil.getThumbUrl(videoUrl), videoThumb);
			
			// Replaces any listener from an earlier item, so a reused row opens the current item's
			// URL.
			getRowContents().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Uri uri = Uri.parse(videoUrl);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					try {
						context.startActivity(intent);
					} catch (ActivityNotFoundException e) {
						// no app on the device opens this link; the tap does nothing
					}
				}
			});
		} else {
			txtLink.setText("");
			videoThumb.setImageDrawable(null);
			getRowContents().setOnClickListener(null);
			// Setting a non-null listener marks the view clickable, and clearing the listener does
			// not undo that, so the flag is reset here.
			getRowContents().setClickable(false);
		}
		
		try {
			// Same rule as the update rows: a missing or non-object "_comments" shows "0
			// Comments", otherwise the object's key count is shown.
			JSONObject comment = item.getJSONObject("_comments");
			txtCommentsCount.setText(String.format("%d Comments", comment.length()));
		} catch (JSONException e) {
			txtCommentsCount.setText(String.format("%d Comments", 0));
		}
	}
}
