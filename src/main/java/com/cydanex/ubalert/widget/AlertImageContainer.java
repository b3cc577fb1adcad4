/*
 * Layout that fills its child views from one Alert: a border colour from the severity, a map image
 * through the given loader, a category icon and a verified marker. Each child is looked up by id
 * and skipped when absent, so a layout may include only some of them.
 */
package com.cydanex.ubalert.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cydanex.ubalert.R;
import com.cydanex.ubalert.common.AlertMapLoader;
import com.cydanex.ubalert.common.Util;
import com.cydanex.ubalert.entity.Alert;

public class AlertImageContainer extends RelativeLayout {

	public AlertImageContainer(Context context) {
		super(context);
	}

	public AlertImageContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AlertImageContainer(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Children must already be inflated, or every lookup returns null and nothing is shown;
	 * mapLoader is used only when a layout_map view exists.
	 */
	public void display(Alert alert, AlertMapLoader mapLoader) {
		ImageView borderView = (ImageView)this.findViewById(R.id.layout_border);
		if (borderView != null) {
			borderView.setBackgroundColor(Util.getAlertBorderColor(alert.getSeverityID()));
		}
		
		ImageView mapImageView = (ImageView)this.findViewById(R.id.layout_map);
		if (mapImageView != null) {
			mapLoader.loadImage(alert, mapImageView);
		}
		
		ImageView alertImageView = (ImageView)this.findViewById(R.id.image_alert);
		int resourceId = Util.getAlertIcon(alert.getCategory_icon());
		// A zero resource id from Util.getAlertIcon leaves whatever icon the view already had.
		if (alertImageView != null && resourceId != 0) {
			alertImageView.setImageDrawable(getResources().getDrawable(resourceId));
		}
		
		View checkView = this.findViewById(R.id.verified_icon);
		if (checkView != null) {
			// GONE rather than INVISIBLE, so the marker takes no space when the alert is
			// unverified.
			checkView.setVisibility(alert.getIsVerified()? View.VISIBLE : View.GONE);
		}
	}

}
