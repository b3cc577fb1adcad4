package com.cydanex.ubalert.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

public class MyLocation {
	
	LocationManager locationManager;
	
	boolean gps_enabled=false;
	boolean network_enabled=false;
	
	LocationResult locationResult;
	public static abstract class LocationResult{
	    public abstract void gotLocation(Location location);
	}

	/**
	 * Delivers at most one fix: a cached fix synchronously, or the first live update. If neither
	 * provider is enabled, result is never called.
	 */
	public void getLocation(Context context, LocationResult result)
	{
	    // Reset so a reused instance does not keep provider state from an earlier call.
	    network_enabled=false;
	    gps_enabled=false;
	    //I use LocationResult callback class to pass location value from MyLocation to user code.
	    locationResult=result;
	    locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

	    //exceptions will be thrown if provider is not permitted.
	    try{gps_enabled=locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);}catch(Exception ex){}
	    try{network_enabled=locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);}catch(Exception ex){}

	    //don't start listeners if no provider is enabled
	    if(!gps_enabled && !network_enabled)
	        return;

	    Location net_loc=null, gps_loc=null;
	    if(gps_enabled)
	        gps_loc=locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
	    if(network_enabled)
	        net_loc=locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

	    //prefer the last GPS fix, fall back to the network one
	    if(gps_loc!=null){
	        // Runs on the caller's thread before getLocation returns, and no listener is
	        // registered.
	        locationResult.gotLocation(gps_loc);
	    }else if(net_loc!=null){
	        locationResult.gotLocation(net_loc);
	    }else{

	        if(gps_enabled)
	            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 60000, 0, locationListener);
	        if(network_enabled)
	            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 60000, 0, locationListener);
	    }
	    
	    }

	    /** Stops waiting for a live fix, so that the listener is no longer registered. */
	    public void cancel() {
	        if (locationManager != null)
	            locationManager.removeUpdates(locationListener);
	    }

	    /**
	     * One listener serves both providers, so removeUpdates stops both after the first non-null
	     * fix.
	     */
	    LocationListener locationListener = new LocationListener() {
	        public void onLocationChanged(Location location) {
	    		if (location != null) {
	    		    locationResult.gotLocation(location);
	    		    locationManager.removeUpdates(this);
	    		}
	        }
	        public void onProviderDisabled(String provider) {}
	        public void onProviderEnabled(String provider) {}
	        public void onStatusChanged(String provider, int status, Bundle extras) {}
	    };
	}
