/*
 * Loads one page of the live feed for an alert from /hazards?, asking for getHazardAllItems in
 * related mode, newest first. The caller supplies the alert id, page and page size. After the task
 * runs, getRowsResult gives that page's rows and getTotalItems the pager total the server
 * reported.
 */
package com.cydanex.ubalert.client;

import com.cydanex.ubalert.common.Constant;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadLiveFeedRequest extends RequestAsyncTask {

    private String alertId;
    private int page;
    private int pageSize;
    /**
     * Stays 0 when the answer has no pager object or no TOTAL key, since optInt falls back to 0.
     */
    private int totalItems;
    /**
     * Null until a response that holds a rows array has been parsed.
     */
    private JSONArray rowsResult;

    public LoadLiveFeedRequest(String alertId, int page, int pageSize) {
        this.alertId = alertId;
        this.page = page;
        this.pageSize = pageSize;
    }

    public JSONArray getRowsResult() {
        return rowsResult;
    }

    public int getTotalItems() {
        return totalItems;
    }

    @Override
    protected void setParams(List<NameValuePair> params) {
        super.setParams(params);
        params.add(new BasicNameValuePair("action", "getHazardAllItems"));
        params.add(new BasicNameValuePair("page", Integer.toString(page)));
        params.add(new BasicNameValuePair("page_size", Integer.toString(pageSize)));
        params.add(new BasicNameValuePair("related_mode", "1"));
        params.add(new BasicNameValuePair("dir", "DESC"));
        params.add(new BasicNameValuePair("id", alertId));
        params.add(new BasicNameValuePair("_auth", Constant.USER_AUTHORIZATION));
    }

    @Override
    protected String getParamsPrefix() {
        return "/hazards?";
    }

    @Override
    protected boolean parseResponseAsync(JSONObject responseObject) {
        // The pager is read before the rows, so totalItems can be set even when the call then
        // fails for lack of rows.
        JSONObject pagerObject = responseObject.optJSONObject("pager");
        if (pagerObject != null) {
            totalItems = pagerObject.optInt("TOTAL");
        }
        // An answer without "rows", such as an error, is a failure.
        try {
            rowsResult = responseObject.getJSONArray("rows");
        } catch (JSONException e) {
            return false;
        }
        return true;
    }
}
