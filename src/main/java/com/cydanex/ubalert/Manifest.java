/*
 * Holds the push message permission name as a string constant.
 */
package com.cydanex.ubalert;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.cydanex.ubalert.permission.C2D_MESSAGE";
    }
}
