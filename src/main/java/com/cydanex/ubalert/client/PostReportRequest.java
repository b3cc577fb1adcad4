/*
 * Sends a new hazard report to /hazards?, built from draft values saved in the app's private
 * SharedPreferences file named after the package. setParams reads every field when the request is
 * built, so the preferences must be written before the task runs, and defaults fill any value that
 * is absent. parseResponseAsync stores the result value as the new alert id for getAlertId. An
 * answer without result counts as failure.
 */
package com.cydanex.ubalert.client;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.cydanex.ubalert.common.Constant;
import com.cydanex.ubalert.model.ReportPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class PostReportRequest extends RequestAsyncTask {

    private Context context;
    private String alertId;

    public PostReportRequest(Context context) {
        this.context = context;
    }

    public String getAlertId() {
        return alertId;
    }

    @Override
    protected void setParams(List<NameValuePair> params) {
        super.setParams(params);
        params.add(new BasicNameValuePair("action", "add"));
        final SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // Defaults: "Add" for title and description, 0 for category and severity, source 1, "0"
        // for each impact count, and 0 for radius, magnitude and depth.
        String title = sharedPreferences.getString("report_title", "Add");
        String description = sharedPreferences.getString("report_description", "Add");
        int category = sharedPreferences.getInt("report_category_id", 0);
        int severity = sharedPreferences.getInt("report_severity_id", 0);
        int sourceid = sharedPreferences.getInt("report_source_id", 1);
        String sourceURL = sharedPreferences.getString("report_source_url", "");
        String casualties = sharedPreferences.getString("report_impact_casualties", "0");
        String missing = sharedPreferences.getString("report_impact_missing", "0");
        String evacuated = sharedPreferences.getString("report_impact_evacuated", "0");
        String injured = sharedPreferences.getString("report_impact_injured", "0");
        float magnitude = sharedPreferences.getFloat("report_magnitude_value", 0);
        float depth = sharedPreferences.getFloat("report_magnitude_depth", 0);
        // True means the radius is in kilometres and is sent as radiustype km; false sends mi.
        boolean iskm = sharedPreferences.getBoolean("report_location_measure", true);
        double radius = sharedPreferences.getFloat("report_location_radius", 0);
        // Coordinates are stored as floats and widened to double, so they carry only float
        // precision. Without saved values, the current position from Constant is used.
        double latitude = sharedPreferences.getFloat("report_location_latitude",
                (float) Constant.CURRENT_LATITUDE);
        double longitude = sharedPreferences.getFloat("report_location_longitude",
                (float) Constant.CURRENT_LONGITUDE);
        Date dt = new Date();
        // ReportPreferences gives the saved report time, with the current time passed as its
        // fallback.
        dt.setTime(ReportPreferences.getReportTimeMillis(context, System.currentTimeMillis()));
        // The time is formatted in GMT with the pattern MMM dd, yyyy h:mm a, and the month name
        // follows the device's default locale.
        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy h:mm a");
        TimeZone gmtZone = TimeZone.getTimeZone("GMT");
        sdf.setTimeZone(gmtZone);
        String date = sdf.format(dt);
        params.add(new BasicNameValuePair("_auth", Constant.USER_AUTHORIZATION));
        params.add(new BasicNameValuePair("latitude", Double.toString(latitude)));
        params.add(new BasicNameValuePair("longitude", Double.toString(longitude)));
        // Urgency is always sent as 3, whatever the draft holds.
        params.add(new BasicNameValuePair("urgencyid", "3"));
        params.add(new BasicNameValuePair("title", title));
        params.add(new BasicNameValuePair("categoryid", Integer.toString(category)));
        params.add(new BasicNameValuePair("severityid", Integer.toString(severity)));
        params.add(new BasicNameValuePair("comingfrom", Integer.toString(sourceid)));
        params.add(new BasicNameValuePair("description", description));
        params.add(new BasicNameValuePair("casualties", casualties));
        params.add(new BasicNameValuePair("evacuated", evacuated));
        params.add(new BasicNameValuePair("injured", injured));
        params.add(new BasicNameValuePair("missing", missing));
        params.add(new BasicNameValuePair("happendate", date));
        params.add(new BasicNameValuePair("radius", Double.toString(radius)));
        params.add(new BasicNameValuePair("radiustype", iskm ? "km" : "mi"));
        params.add(new BasicNameValuePair("sourceurl", sourceURL));
        params.add(new BasicNameValuePair("submit", "1"));
        // With no stored authorization, the request goes out as a guest report and also carries
        // the current position as guest_lat and guest_lon.
        if (TextUtils.isEmpty(Constant.USER_AUTHORIZATION)) {
            params.add(new BasicNameValuePair("guest_lat", Double.toString(Constant.CURRENT_LATITUDE)));
            params.add(new BasicNameValuePair("guest_lon", Double.toString(Constant.CURRENT_LONGITUDE)));
        }
        // earthquake category carries depth and magnitude
        if (category == 9) {
            params.add(new BasicNameValuePair("characteristics[8]", Float.toString(depth)));
            params.add(new BasicNameValuePair("characteristics[7]", Float.toString(magnitude)));
        }
    }

    @Override
    protected String getParamsPrefix() {
        return "/hazards?";
    }

    @Override
    protected boolean parseResponseAsync(JSONObject responseObject) {
        try {
            // The result value becomes the new alert id. The parent's verdict is not consulted, so
            // the presence of result alone decides success.
            alertId = responseObject.getString("result");
        } catch (JSONException e) {
            return false;
        }
        return true;
    }
}
