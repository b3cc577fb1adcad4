package com.cydanex.ubalert.common;

import java.io.IOException;
import java.util.List;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;

import com.cydanex.ubalert.entity.LocationInfo;

/**
 * Looks a place name up through the platform geocoder. The result is true when a place was
 * found; mSearchedLocation then holds it. Callers override onPostExecute.
 */
public class SearchDataTask extends AsyncTask<Void, Void, Boolean> {

	private Context mContext;
	private String mQuery;

	/** The place found; set only when the result is true. */
	protected LocationInfo mSearchedLocation;

	public SearchDataTask(Context context, String query) {
		mContext = context;
		mQuery = query;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		List<Address> addresses;
		try {
			addresses = new Geocoder(mContext).getFromLocationName(mQuery, 1);
		} catch (IOException e) {
			// no geocoding service or no network
			return false;
		}
		if (addresses == null || addresses.isEmpty()) {
			return false;
		}
		Address address = addresses.get(0);
		if (!address.hasLatitude() || !address.hasLongitude()) {
			return false;
		}
		LocationInfo info = new LocationInfo();
		info.location = new Location("geocoder");
		info.location.setLatitude(address.getLatitude());
		info.location.setLongitude(address.getLongitude());
		info.strTitle = address.getFeatureName();
		StringBuilder lines = new StringBuilder();
		for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
			if (i > 0) {
				lines.append(", ");
			}
			lines.append(address.getAddressLine(i));
		}
		info.strAddress = lines.toString();
		mSearchedLocation = info;
		return true;
	}

	@Override
	protected void onPostExecute(Boolean found) {
	}
}
