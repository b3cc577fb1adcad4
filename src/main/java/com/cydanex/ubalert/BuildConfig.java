package com.cydanex.ubalert;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
