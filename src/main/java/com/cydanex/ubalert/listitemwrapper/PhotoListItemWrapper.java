/*
 * Binds a photo entry into a row: update time, title, comments count, and a gallery of thumbnails
 * built from "_activeContent". displayItem first resets what a recycled row shows. It then adds
 * one ImageView per entry through makeGallery and records each path in photoUrls. The row click
 * and each thumbnail click open LargePhotosScreen with that list, and a thumbnail also passes its
 * index.
 */
package com.cydanex.ubalert.listitemwrapper;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydanex.ubalert.R;
import com.cydanex.ubalert.activity.LargePhotosScreen;
import com.cydanex.ubalert.common.ImageLoader;
import com.cydanex.ubalert.common.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoListItemWrapper {

	private View rowContents;

	private TextView txtUpdate;
	private TextView txtDescription;
	private TextView txtLastUpdate;
	private TextView txtCommentsCount;
	private LinearLayout layoutComment;
	private LinearLayout layoutGallery;
	
	/**
	 * The row click and every thumbnail click pass this same list to LargePhotosScreen.
	 * displayItem clears it before it adds the item's entries.
	 */
	private final ArrayList<String> photoUrls = new ArrayList<String>();
	
	public PhotoListItemWrapper(View base) {
		rowContents = base;
	}

	public void displayItem(JSONObject item, ImageLoader imageLoader,
			final Context context) {
		LinearLayout layoutGallery = getLayoutGallery();
		final TextView txtUpdate = getTextUpdate();
		TextView txtDescription = getTextDescription();
		TextView txtLastUpdate = getTextLastUpdate();
		TextView txtCommentsCount = getTextCommentsCount();

		// A reused row first loses the photos, count and row click of the item it showed before.
		photoUrls.clear();
		layoutGallery.removeAllViews();
		txtUpdate.setText("");
		rowContents.setOnClickListener(null);
		rowContents.setClickable(false);

		txtLastUpdate.setText(item.optString("_updated_at2", "just now"));
		// The description view shows the item's "title"; null is the default passed to Util.
		txtDescription.setText(Util.getJSONStringValue(item, "title", null));
		try {
			JSONObject comments = item.getJSONObject("_comments");
			txtCommentsCount.setText(String.format("%d Comments",
					comments.length()));
		} catch (JSONException e) {
			txtCommentsCount.setText(String.format("%d Comments", 0));
		}

		try {
			final JSONArray activeContent = item.optJSONArray("_activeContent");
			// A missing "_activeContent" counts as zero photos: no update text and no row click.
			final int len = activeContent != null ? activeContent.length() : 0;
			if (len != 0) {
				txtUpdate.setText(String.format("Update // Photo(%d)", len));

				// Each entry is read as a JSON object whose "_contentPathCdn" gives the image
				// path; an entry that is not an object makes getJSONObject throw into the catch
				// below.
				for (int i = 0; i < len; i++) {
					JSONObject curObj = activeContent.getJSONObject(i);
					String strImagePath = curObj.optString("_contentPathCdn");
					if (strImagePath != null) {
						makeGallery(layoutGallery, strImagePath, imageLoader,
								context, i);
						photoUrls.add(strImagePath);
					}
				}
				// The row click is attached only when at least one path was collected, so a row
				// without photos stays unclickable after the reset above.
				if (photoUrls.size() > 0) {
					rowContents.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context,
									LargePhotosScreen.class);
							intent.putStringArrayListExtra(LargePhotosScreen.EXTRA_PHOTO_URLS,
									photoUrls);
							context.startActivity(intent);
						}
					});
				}
			}
		} catch (Exception e) {
			// After any exception the count reads "Photo(0)", while thumbnails and paths added
			// before the failing entry stay in place.
			txtUpdate.setText(String.format("Update // Photo(%d)", 0));
		}
	}
	
	public LinearLayout getLayoutGallery() {
		if (layoutGallery == null) {
			layoutGallery = (LinearLayout) rowContents
					.findViewById(R.id.layout_gallery);
		}
		return layoutGallery;
	}
	
	public TextView getTextUpdate() {
		if (txtUpdate == null) {
			txtUpdate = (TextView) rowContents.findViewById(R.id.text_update);
		}
		return txtUpdate;
	}
	
	public TextView getTextDescription() {
		if (txtDescription == null) {
			txtDescription = (TextView) rowContents
					.findViewById(R.id.text_description);
		}
		return txtDescription;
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

	/**
	 * Builds one thumbnail, a 140 by 96 pixel ImageView stretched to fit with a 5 pixel left
	 * margin, and adds it to the gallery before its image load starts.
	 */
	private void makeGallery(LinearLayout layoutGallery, String strImagePath,
			ImageLoader imageLoader, final Context context, final int position) {
		ImageView img = new ImageView(context);
		img.setScaleType(ImageView.ScaleType.FIT_XY);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(140, 96);
		params.setMargins(5, 0, 0, 0);
		img.setLayoutParams(params);
		// The click passes the shared photoUrls list, read at click time, together with position,
		// the entry's index in "_activeContent", as the visible-photo position.
		img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, LargePhotosScreen.class);
				intent.putStringArrayListExtra(LargePhotosScreen.EXTRA_PHOTO_URLS, photoUrls);
				intent.putExtra(LargePhotosScreen.EXTRA_VISIBLE_PHOTO_POSITION, position);
				context.startActivity(intent);
			}
		});
		layoutGallery.addView(img);
		imageLoader.loadImage(strImagePath, img);
	}
}
