/*
 * Caches lookups of a related-list row's title and location texts and its content, border and icon
 * layouts, each searched under the row on first request.
 */
package com.cydanex.ubalert.listitemwrapper;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydanex.ubalert.R;

public class RelatedListItemWrapper {

	private View rowContents;

	private TextView txtTitle;
	private TextView txtLocation;

	/**
	 * These layout fields are package-private, so code in the same package can read or set them
	 * without the lazy lookup.
	 */
	LinearLayout layoutContent;
	RelativeLayout layoutBorder;
	RelativeLayout layoutIcon;

	public RelatedListItemWrapper(View base) {
		rowContents = base;
	}
	
	public TextView getTextTitle() {
		if (txtTitle == null) {
			txtTitle = (TextView) rowContents.findViewById(R.id.text_title);
		}
		return txtTitle;
	}

	public TextView getTextLocation() {
		if (txtLocation == null) {
			txtLocation = (TextView) rowContents.findViewById(R.id.text_location);
		}
		return txtLocation;
	}
	
	public LinearLayout getLayoutContent() {
		if (layoutContent == null) {
			layoutContent = (LinearLayout) rowContents.findViewById(R.id.layout_content);
		}
		return layoutContent;
	}
	
	/**
	 * The border and icon ids are cast to RelativeLayout here, while CategoryListItemWrapper casts
	 * the same ids to ImageView, so the two wrappers use different row layouts.
	 */
	public RelativeLayout getLayoutBorder() {
		if (layoutBorder == null) {
			layoutBorder = (RelativeLayout) rowContents.findViewById(R.id.layout_border);
		}
		return layoutBorder;
	}
	
	public RelativeLayout getLayoutIcon() {
		if (layoutIcon == null) {
			layoutIcon = (RelativeLayout) rowContents.findViewById(R.id.layout_icon);
		}
		return layoutIcon;
	}
	
}
