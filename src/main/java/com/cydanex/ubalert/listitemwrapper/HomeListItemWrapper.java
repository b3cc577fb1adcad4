/*
 * Holds the row view of a home list entry and hands out its border, map, alert, watch and user
 * images and its title, category, location, verified and update texts. Each getter finds its view
 * under the row on its first call and caches it in a field. The class only looks views up; the
 * caller sets their content. getRowContents returns the row itself.
 */
package com.cydanex.ubalert.listitemwrapper;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydanex.ubalert.R;

public class HomeListItemWrapper {
	
	/**
	 * The row passed in at construction; every lookup searches under it, so one wrapper serves one
	 * row for its lifetime.
	 */
	private View rowContents;
	private ImageView layoutBorder;
	private ImageView layoutMap;
	private TextView txtTitle;
	private TextView txtCategory;
	private TextView txtLocation;
	private TextView txtVerified;
	private TextView txtUpdate;
	private ImageView imgAlert;
	private ImageView imgWatch;
	private ImageView imgUser;
	
	public HomeListItemWrapper(View base) {
		this.rowContents = base;
	}
	
	public View getRowContents() {
		return rowContents;
	}

	/**
	 * A lookup that finds nothing leaves the field null, so the search runs again on the next
	 * call.
	 */
	public ImageView getLayoutBorder() {
		if (layoutBorder == null) {
			layoutBorder = (ImageView) rowContents.findViewById(R.id.layout_border);
		}
		return layoutBorder;
	}
	
	public ImageView getLayoutMap() {
		if (layoutMap == null) {
			layoutMap = (ImageView) rowContents.findViewById(R.id.layout_map);
		}
		return layoutMap;
	}
	
	public TextView getTextTitle() {
		if (txtTitle == null) {
			txtTitle = (TextView) rowContents.findViewById(R.id.text_title);
		}
		return txtTitle;
	}
	
	public TextView getTextCategory() {
		if (txtCategory == null) {
			txtCategory = (TextView) rowContents.findViewById(R.id.text_category);
		}
		return txtCategory;
	}
	
	public TextView getTextLocation() {
		if (txtLocation == null) {
			txtLocation = (TextView) rowContents.findViewById(R.id.text_location);
		}
		return txtLocation;
	}
	
	public TextView getTextVerified() {
		if (txtVerified == null) {
			txtVerified = (TextView) rowContents.findViewById(R.id.text_verified);
		}
		return txtVerified;
	}
	
	public TextView getTextUpdate() {
		if (txtUpdate == null) {
			txtUpdate = (TextView) rowContents.findViewById(R.id.text_update);
		}
		return txtUpdate;
	}
	
	public ImageView getImageAlert() {
		if (imgAlert == null) {
			imgAlert = (ImageView) rowContents.findViewById(R.id.image_alert);
		}
		return imgAlert;
	}
	
	public ImageView getImageWatch() {
		if (imgWatch == null) {
			imgWatch = (ImageView) rowContents.findViewById(R.id.image_watch);
		}
		return imgWatch;
	}
	
	public ImageView getImageUser(){
		if(imgUser == null){
			imgUser = (ImageView)rowContents.findViewById(R.id.image_user);
		}
		return imgUser;
	}
}
