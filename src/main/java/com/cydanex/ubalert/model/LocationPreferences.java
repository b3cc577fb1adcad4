/*
 * Holds an alert area as a centre point, a radius with its unit and a minimum severity, and writes
 * it to or reads it back from the package-named shared preferences file. Callers fill an instance
 * through the setters and call save, or get a filled copy from load. Nothing checks the values, so
 * callers must keep any range rules themselves.
 */
package com.cydanex.ubalert.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class LocationPreferences {

    public static final String RADIUS_TYPE_KM = "km";
    public static final String RADIUS_TYPE_MI = "mi";

    private double latitude;
    private double longitude;
    private float radius;
    private String radiusType;
    private int minSeverity;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public String getRadiusType() {
        return radiusType;
    }

    public void setRadiusType(String radiusType) {
        this.radiusType = radiusType;
    }

    public int getMinSeverity() {
        return minSeverity;
    }

    public void setMinSeverity(int minSeverity) {
        this.minSeverity = minSeverity;
    }

    /**
     * TextUtils.equals accepts null, so a null radiusType gives false and is handled like miles.
     */
    public boolean isKmRadiusType() {
        return TextUtils.equals(radiusType, LocationPreferences.RADIUS_TYPE_KM);
    }

    public void save(final Context context) {
        final SharedPreferences toggle = context.getSharedPreferences(context.getPackageName(), context.MODE_PRIVATE);
        SharedPreferences.Editor editor = toggle.edit();
        // SharedPreferences has no double type, so the coordinates are narrowed to float and come
        // back with only about seven significant digits.
        editor.putFloat("setting_location_latitude", (float) latitude);
        editor.putFloat("setting_location_longitude", (float) longitude);
        editor.putFloat("setting_location_radius", radius);
        // Passing null here removes the key, so the next load returns the miles default. The
        // prefixes mix setting_ and settings_, and load must use exactly the same strings.
        editor.putString("settings_location_radius_type", radiusType);
        editor.putInt("settings_severity_level", minSeverity);
        editor.commit();
    }

    public static LocationPreferences load(final Context context) {
        final SharedPreferences toggle = context.getSharedPreferences(context.getPackageName(), context.MODE_PRIVATE);
        LocationPreferences locationPreferences = new LocationPreferences();
        // When nothing was saved, load gives 1.0 for both coordinates, a radius of 500, miles and
        // severity 0.
        locationPreferences.setLatitude(toggle.getFloat("setting_location_latitude", 1.0f));
        locationPreferences.setLongitude(toggle.getFloat("setting_location_longitude", 1.0f));
        locationPreferences.setRadius(toggle.getFloat("setting_location_radius", 500));
        locationPreferences.setRadiusType(toggle.getString("settings_location_radius_type", LocationPreferences.RADIUS_TYPE_MI));
        locationPreferences.setMinSeverity(toggle.getInt("settings_severity_level", 0));

        return locationPreferences;
    }
}
