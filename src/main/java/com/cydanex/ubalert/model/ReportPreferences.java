/*
 * Both methods use the same report_time_millis key, so the time saved by saveReportTimeMillis is
 * what getReportTimeMillis returns until the next save.
 */
package com.cydanex.ubalert.model;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The report draft's date and time, in the package-named preferences file that ReportDateScreen
 * reads directly.
 */
public class ReportPreferences {

    public static long getReportTimeMillis(final Context context, long defaultMillis) {
        final SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), context.MODE_PRIVATE);
        // defaultMillis comes back only while no time has been saved yet.
        return prefs.getLong("report_time_millis", defaultMillis);
    }

    public static void saveReportTimeMillis(final Context context, long millis) {
        final SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("report_time_millis", millis);
        // commit writes the file before returning, so the saved time outlasts the process ending
        // right after.
        editor.commit();
    }
}
