package com.cydanex.ubalert.geodesy;

/** Angle utility */
public class Angle {
    /**
     * Multiplying by this factor converts degrees to radians; dividing by it converts back.
     */
    private static final double PiOver180 = Math.PI / 180.0;

    private Angle() {
    }

    /** convert degrees to radians */
    public static double toRadians(final double degrees) {
        return PiOver180 * degrees;
    }

    /** convert radians to degrees */
    public static double toDegrees(final double radians) {
        return radians / PiOver180;
    }
}
