package com.android.widget;

public final class Manifest {
    public static final class permission {
        /**
         * The permission name uses the com.cydanex.ubalert prefix, not this class's package.
         */
        public static final String C2D_MESSAGE="com.cydanex.ubalert.permission.C2D_MESSAGE";
    }
}
