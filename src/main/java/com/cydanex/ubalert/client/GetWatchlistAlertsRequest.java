/*
 * Requests the user's watchlist alerts: the parent alerts request built with the fixed arguments
 * 0, 99 and 0L, plus subscribed=1.
 */
package com.cydanex.ubalert.client;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetWatchlistAlertsRequest extends GetAlertsRequest {

    public GetWatchlistAlertsRequest() {
        super(0, 99, 0L);
    }
    
    @Override
    protected void setParams(List<NameValuePair> params) {
        super.setParams(params);
        params.add(new BasicNameValuePair("subscribed", "1"));
    }

}
