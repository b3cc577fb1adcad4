/*
 * Fills a comment row from a JSON item with the update time, description, comments count and
 * author line. displayItem reaches each child view through its getter, which searches the row only
 * while the cached field is null.
 */
package com.cydanex.ubalert.listitemwrapper;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydanex.ubalert.R;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentListItemWrapper {

	private View rowContents;

	private LinearLayout layoutComment;
	private TextView txtTitle;
	private TextView txtDescription;
	private TextView txtUpdate;
	private TextView txtCommentsCount;

	public CommentListItemWrapper(View base) {
		rowContents = base;
	}

	/**
	 * ellipsizeDescription only turns two-line end ellipsizing on, so a reused row that had it on
	 * keeps it when it is later bound with false.
	 */
	public void displayItem(JSONObject item, boolean ellipsizeDescription) {
		TextView txtTitle = getTextTitle();
		TextView txtDescription = getTextDescription();
		TextView txtLastUpdate = getTextUpdate();

		final TextView txtCommentsCount = getTextCommentsCount();

		txtLastUpdate.setText(item.optString("_updated_at2", "just now"));
		if (ellipsizeDescription) {
			txtDescription.setMaxLines(2);
			txtDescription.setEllipsize(TextUtils.TruncateAt.END);
		}
		txtDescription.setText(item.optString("description", ""));

		// The count is the number of keys in the "_comments" object, so two keys give "2
		// Comments"; a missing or non-object value makes getJSONObject throw, and the row shows "0
		// Comments".
		try {
			final JSONObject comments = item.getJSONObject("_comments");
			txtCommentsCount.setText(String.format("%d Comments",
					comments.length()));
		} catch (JSONException e) {
			txtCommentsCount.setText(String.format("%d Comments", 0));
		}

		String userName = item.optString("author", "");
		
		// A "member" object overrides "author" even when it has no "login", which leaves the name
		// empty.
		JSONObject memberObject = item.optJSONObject("member");
		if (memberObject != null) {
			userName = memberObject.optString("login", "");
		}

		// Any name containing "Guest" (case-sensitive) is replaced by the member's city and
		// country, giving "Guest | , " when there is no member object.
		if (userName.contains("Guest")) {
			String city = "";
			String country = "";
			if (memberObject != null) {
				city = memberObject.optString("city", "");
				country = memberObject.optString("country", "");
			}
			userName = String.format("Guest | %s, %s", city, country);
		}
		txtTitle.setText(userName);
	}

	public TextView getTextTitle() {
		if (txtTitle == null) {
			txtTitle = (TextView) rowContents.findViewById(R.id.text_title);
		}
		return txtTitle;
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
			txtUpdate = (TextView) rowContents
					.findViewById(R.id.text_lastUpdate);
		}
		return txtUpdate;
	}

	public TextView getTextCommentsCount() {
		if (txtCommentsCount == null) {
			txtCommentsCount = (TextView) rowContents
					.findViewById(R.id.text_commentsCount);
		}
		return txtCommentsCount;
	}

	public LinearLayout getLayoutComment() {
		if (layoutComment == null) {
			layoutComment = (LinearLayout) rowContents
					.findViewById(R.id.layout_comment);
		}
		return layoutComment;
	}

}
