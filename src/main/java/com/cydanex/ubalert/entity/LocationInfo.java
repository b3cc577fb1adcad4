/*
 * Mutable holder tying a location to its address, title, int id and map drawable.
 */
package com.cydanex.ubalert.entity;

import android.graphics.drawable.Drawable;
import android.location.Location;

public class LocationInfo {

	public int iUid;
	public String strAddress;
	public Location location;
	public Drawable mMapImage;
	public String strTitle;
}
