/*
 * Loads the choices for one report field, either hazard categories or severities, from /ajax? with
 * action getAllApi and a limit of 999. The parent's parseResponseAsync first decides whether the
 * answer is a success. Only then is the data array mapped into ReportField objects, which
 * getReportFields returns.
 */
package com.cydanex.ubalert.client;

import com.cydanex.ubalert.common.Util;
import com.cydanex.ubalert.entity.ReportField;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadReportFieldsRequest extends RequestAsyncTask {

    /**
     * Values for the constructor's fieldName, sent as the m parameter.
     */
    public static final String FIELD_CATEGORIES = "hazards_categories";
    public static final String FIELD_SEVERITIES = "hazards_severities";

    private String fieldName;
    private List<ReportField> reportFields = new ArrayList<ReportField>();

    public LoadReportFieldsRequest(String fieldName) {
        this.fieldName = fieldName;
    }

    public List<ReportField> getReportFields() {
        return reportFields;
    }

    @Override
    protected void setParams(List<NameValuePair> params) {
        super.setParams(params);
        params.add(new BasicNameValuePair("m", fieldName));
        params.add(new BasicNameValuePair("action", "getAllApi"));
        params.add(new BasicNameValuePair("limit", "999"));
    }

    @Override
    protected String getParamsString(List<NameValuePair> params) {
        return "/ajax?" + URLEncodedUtils.format(params, "utf-8");
    }

    @Override
    protected boolean parseResponseAsync(JSONObject responseObject) {
        boolean isSuccess = super.parseResponseAsync(responseObject);
        if (isSuccess) {
            // Reset to false so that a JSON error below turns a server success into a failure.
            isSuccess = false;
            try {
                JSONArray categoriesArray = responseObject.getJSONArray("data");
                // Cleared only after data is known to be an array, so an answer without one leaves
                // any earlier list untouched.
                reportFields.clear();
                for (int i = 0; i < categoriesArray.length(); i++) {
                    JSONObject categoryObject = categoriesArray.getJSONObject(i);
                    ReportField reportField = new ReportField();
                    // A missing id or title falls back to 0 or an empty string, the defaults
                    // passed to Util's helpers.
                    reportField.setId(Util.getJSONIntValue(categoryObject, "id", 0));
                    reportField.setTitle(Util.getJSONStringValue(categoryObject, "title", ""));
                    JSONObject contentObject = categoryObject.optJSONObject("content");
                    if (contentObject != null) {
                        String categoryIcon = contentObject.optString("thumbnailpath", "");
                        // The icon is the second segment of thumbnailpath when split on slashes.
                        // For example, "img/fire.png" gives "fire.png", while a path with no slash
                        // sets no icon.
                        if (categoryIcon.split("/").length > 1) {
                            reportField.setIcon(categoryIcon.split("/")[1]);
                        }
                    }
                    reportFields.add(reportField);
                }
                isSuccess = true;
            } catch (JSONException e) {
            }
        }
        return isSuccess;
    }
}
