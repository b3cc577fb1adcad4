/*
 * Keeps a latitude/longitude pair in canonical form: latitude in [-90, 90] and longitude in (-180,
 * 180]. The constructor and both setters re-run canonicalize after every write. Ordering compares
 * longitude first, then latitude. Equality uses exact double comparison of both stored values.
 */
package com.cydanex.ubalert.geodesy;

import java.io.Serializable;

/** Represents a location in global geographic coordinates defined by latitude and longitude. */
public class GlobalCoordinates implements Comparable<GlobalCoordinates>, Serializable {
    private double mLatitude;
    private double mLongitude;

    /**
     * Latitude is first wrapped into [-180, 180) and then folded past a pole, which shifts
     * longitude by 180; longitude is wrapped last. For example, (100, 10) becomes latitude 80 and
     * longitude 190, and 190 wraps to -170. Java's % keeps the sign of a negative operand, which
     * is why the result is adjusted by +360 when negative.
     */
    private void canonicalize() {
        final double PI = 180;
        mLatitude = (mLatitude + PI) % 360;
        if (mLatitude < 0) {
            mLatitude += 360;
        }
        mLatitude -= PI;
        if (mLatitude > PI / 2.0) {
            mLatitude = PI - mLatitude;
            mLongitude += PI;
        } else if (mLatitude < -PI / 2.0) {
            mLatitude = -PI - mLatitude;
            mLongitude += PI;
        }
        mLongitude = (mLongitude + PI) % (2.0 * PI);
        // Using <= maps an exact -180 onto +180: 0 % 360 is 0, which becomes 360 and then 180.
        if (mLongitude <= 0) {
            mLongitude += 2.0 * PI;
        }
        mLongitude -= PI;
    }

    public GlobalCoordinates(final double latitude, final double longitude) {
        mLatitude = latitude;
        mLongitude = longitude;
        canonicalize();
    }

    public double getLatitude() {
        return mLatitude;
    }

    /**
     * Both fields can change here, because a latitude past a pole also moves longitude by 180.
     */
    public void setLatitude(final double latitude) {
        mLatitude = latitude;
        canonicalize();
    }

    public double getLongitude() {
        return mLongitude;
    }

    public void setLongitude(final double longitude) {
        mLongitude = longitude;
        canonicalize();
    }

    @Override
    public int compareTo(final GlobalCoordinates other) {
        int retval;
        if (mLongitude < other.mLongitude) {
            retval = -1;
        } else if (mLongitude > other.mLongitude) {
            retval = 1;
        } else if (mLatitude < other.mLatitude) {
            retval = -1;
        } else if (mLatitude > other.mLatitude) {
            retval = 1;
        } else {
            retval = 0;
        }
        return retval;
    }

    @Override
    public int hashCode() {
        // The int cast and multiplication wrap silently on overflow. Equal coordinates still hash
        // equally, because both values are canonical.
        return (int) (mLongitude * mLatitude * 1000000 + 1021) * 1000033;
    }

    @Override
    public boolean equals(final Object obj) {
        boolean result = false;
        if (obj instanceof GlobalCoordinates) {
            final GlobalCoordinates other = (GlobalCoordinates) obj;
            if (mLongitude == other.mLongitude
                    && mLatitude == other.mLatitude) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public String toString() {
        // For latitude -12.5 and longitude 30, this produces "12.5S;30.0E;". A value of zero is
        // written as N or E.
        StringBuffer buffer = new StringBuffer();
        buffer.append(Math.abs(mLatitude));
        buffer.append(mLatitude >= 0 ? 'N' : 'S');
        buffer.append(';');
        buffer.append(Math.abs(mLongitude));
        buffer.append(mLongitude >= 0 ? 'E' : 'W');
        buffer.append(';');
        return buffer.toString();
    }
}
