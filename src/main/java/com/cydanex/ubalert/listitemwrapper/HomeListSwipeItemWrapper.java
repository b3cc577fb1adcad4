/*
 * Caches the Facebook, Twitter, mail and watch images of a home list swipe row, each looked up
 * under the row view on first request and kept for reuse.
 */
package com.cydanex.ubalert.listitemwrapper;

import android.view.View;
import android.widget.ImageView;

import com.cydanex.ubalert.R;

public class HomeListSwipeItemWrapper {

	/**
	 * Root for all lookups; getRowContents returns it so the caller can reach the row itself.
	 */
	private View rowContents;
	
	private ImageView imgFacebook;
	private ImageView imgTwitter;
	private ImageView imgMail;
	private ImageView imgWatch;
	
	public HomeListSwipeItemWrapper(View base) {
		rowContents = base;
	}
	
	public View getRowContents() {
		return rowContents;
	}
	
	public ImageView getImageFacebook() {
		if (imgFacebook == null) {
			imgFacebook = (ImageView) rowContents.findViewById(R.id.image_facebook);
		}
		return imgFacebook;
	}
	
	public ImageView getImageTwitter() {
		if (imgTwitter == null) {
			imgTwitter = (ImageView) rowContents.findViewById(R.id.image_twitter);
		}
		return imgTwitter;
	}
	
	public ImageView getImageMail() {
		if (imgMail == null) {
			imgMail = (ImageView) rowContents.findViewById(R.id.image_mail);
		}
		return imgMail;
	}
	
	public ImageView getImageWatch() {
		if (imgWatch == null) {
			imgWatch = (ImageView) rowContents.findViewById(R.id.image_watch);
		}
		return imgWatch;
	}
}
