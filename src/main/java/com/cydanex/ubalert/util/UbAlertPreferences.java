/*
 * Persists a few flags and timestamps in the app's private SharedPreferences file, which is named
 * after the package. Save and read methods come in pairs that share the same key strings. Each
 * save uses commit, which writes synchronously before returning, so a read right after it sees the
 * new value.
 */
package com.cydanex.ubalert.util;

import android.content.Context;
import android.content.SharedPreferences;

public class UbAlertPreferences {
    public static void savePurchaseUpdateTime(Context context, String subscribeId, long dateTime) {
        SharedPreferences prefs = context.getSharedPreferences(
                context.getPackageName(), Context.MODE_PRIVATE);
        
        SharedPreferences.Editor editor = prefs.edit();
        // The key is per subscription, e.g. id "42" becomes "subscriptions_update_time_42"; a null
        // id becomes the suffix "null".
        editor.putLong("subscriptions_update_time_"+subscribeId, dateTime);
        editor.commit();
    }
    
    public static long getPurhcaseUpdateTime(Context context, String subscribeId) {
        SharedPreferences prefs = context.getSharedPreferences(
                context.getPackageName(), Context.MODE_PRIVATE);
        
        // Returns 0 when nothing has been saved for this id.
        return prefs.getLong("subscriptions_update_time_"+subscribeId, 0);
    }
    
    public static void saveCheckedPurchases(Context context, boolean checked) {
        SharedPreferences prefs = context.getSharedPreferences(
                context.getPackageName(), Context.MODE_PRIVATE);
        
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("checked_purchases", checked);
        editor.commit();
    }
    
    public static boolean checkedPurchases(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                context.getPackageName(), Context.MODE_PRIVATE);
        
        // Defaults to true until saveCheckedPurchases stores a value.
        return prefs.getBoolean("checked_purchases", true);
    }
    
    public static void saveDbCleaned(Context context, boolean dbCleaned) {
        SharedPreferences prefs = context.getSharedPreferences(
                context.getPackageName(), Context.MODE_PRIVATE);
        
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("db_cleaned", dbCleaned);
        editor.commit();
    }
    
    public static boolean wasDbCleaned(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                context.getPackageName(), Context.MODE_PRIVATE);
        
        // Defaults to false until saveDbCleaned stores a value.
        return prefs.getBoolean("db_cleaned", false);
    }
}
