/*
 * Caches lookups of a category row's description text and its border and icon images, each found
 * under the row view on its first getter call and kept for later calls.
 */
package com.cydanex.ubalert.listitemwrapper;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydanex.ubalert.R;

public class CategoryListItemWrapper {

	private View rowContents;

	ImageView layoutBorder;
	ImageView layoutIcon;
	private TextView txtDescription;

	public CategoryListItemWrapper(View base) {
		rowContents = base;
	}

	/**
	 * A getter searches the row only while its field is still null, so later binds of a reused row
	 * skip the view-tree search.
	 */
	public TextView getTextDescription() {
		if (txtDescription == null) {
			txtDescription = (TextView) rowContents
					.findViewById(R.id.text_description);
		}
		return txtDescription;
	}

	public ImageView getLayoutBorder() {
		if (layoutBorder == null) {
			layoutBorder = (ImageView) rowContents
					.findViewById(R.id.layout_border);
		}
		return layoutBorder;
	}

	public ImageView getLayoutIcon() {
		if (layoutIcon == null) {
			layoutIcon = (ImageView) rowContents.findViewById(R.id.layout_icon);
		}
		return layoutIcon;
	}
}
