/*
 * Keeps two app-wide yes/no flags in the private shared preferences file named after the package,
 * the same file LocationPreferences writes to, so every key name must stay distinct there. Both
 * read methods return false when their key was never written.
 */
package com.cydanex.ubalert.model;

import android.content.Context;
import android.content.SharedPreferences;

public class GeneralPreferences {

    public static void savePushNotificationAllowed(final Context context, boolean isEnabled) {
        final SharedPreferences toggle = context.getSharedPreferences(context.getPackageName(), context.MODE_PRIVATE);
        SharedPreferences.Editor editor = toggle.edit();
        editor.putBoolean("setting_push_notification", isEnabled);
        // commit writes synchronously before returning, so a read right after sees the new value.
        editor.commit();
    }

    public static boolean isPushNotificationAllowed(final Context context) {
        final SharedPreferences toggle = context.getSharedPreferences(context.getPackageName(), context.MODE_PRIVATE);
        return toggle.getBoolean("setting_push_notification", false);
    }

    /**
     * Only ever stores true; no method here clears the flag once it is set.
     */
    public static void savePurchaseTransfered(final Context context) {
        final SharedPreferences pt = context.getSharedPreferences(context.getPackageName(), context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pt.edit();
        editor.putBoolean("purchase_transferred", true);
        editor.commit();
    }

    public static boolean wasPurchaseTransferred(final Context context) {
        final SharedPreferences pt = context.getSharedPreferences(context.getPackageName(), context.MODE_PRIVATE);
        return pt.getBoolean("purchase_transferred", false);
    }
}
