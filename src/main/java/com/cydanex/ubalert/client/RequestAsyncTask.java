/*
 * Base for the app's server calls: each request is an AsyncTask that builds a query in the
 * background, sends it as an HTTP GET and turns the JSON reply into a success flag. Subclasses add
 * parameters by overriding setParams, and calling super first keeps api=1 at the head of the
 * query. They pick an endpoint with getParamsPrefix and may override the JSON-object parse to pull
 * out extra fields. On the UI thread, onPostExecute closes any progress dialog and calls the
 * listener's onSuccess or onFail unless the task was cancelled.
 */
package com.cydanex.ubalert.client;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.cydanex.ubalert.common.Constant;
import com.cydanex.ubalert.util.ClientUtils;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestAsyncTask extends AsyncTask<Void, Void, Boolean> {
	protected RequestListener listener;
	protected ProgressDialog progressDialog;

	public void setListener(RequestListener listener) {
		this.listener = listener;
	}

	public void showProgress(Context context) {
		progressDialog = ProgressDialog.show(context, null, null);
	}

	@Override
	protected Boolean doInBackground(Void... voids) {
		// This stays false when the network call throws an IOException, which the listener sees as
		// onFail.
		boolean result = false;
		List<NameValuePair> params = new LinkedList<NameValuePair>();
		setParams(params);
		String paramsString = getParamsString(params);
		String url = ClientUtils.createSecureUrl(Constant.getServerUrl(), paramsString);

		HttpGet request = new HttpGet(url);
		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpResponse response = httpClient.execute(request);

			String responseString = EntityUtils.toString(response.getEntity());
			result = parseResponseAsync(responseString);
		} catch (IOException ioException) {
			ioException.printStackTrace();
		}
		return result;
	}

	/**
	 * The query is the endpoint prefix followed by the UTF-8 form-encoded parameters in the order
	 * they were added; for the base class this gives "/?api=1".
	 */
	protected String getParamsString(List<NameValuePair> params) {
		return getParamsPrefix() + URLEncodedUtils.format(params, "utf-8");
	}

	protected String getParamsPrefix() {
		return "/?";
	}

	@Override
	protected void onPostExecute(Boolean isSuccess) {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		if (!isCancelled() && listener != null) {
			if (isSuccess) {
				listener.onSuccess();
			} else {
				listener.onFail();
			}
		}
	}

	@Override
	protected void onCancelled() {
		// A cancelled request gets no onPostExecute, so its progress dialog is closed here.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	protected void setParams(List<NameValuePair> params) {
		params.add(new BasicNameValuePair("api", Integer.toString(1)));
	}

	/**
	 * Accepts a reply whose payload sits under "data" or, failing that, under "response". Only a
	 * JSON error moves on to the second key: a "data" object without a result field still yields
	 * false, and "response" is not tried.
	 */
	protected boolean parseResponseAsync(String responseString) {
		boolean result = false;
		try {
			JSONObject responseObject = new JSONObject(responseString).getJSONObject("data");
			result = parseResponseAsync(responseObject);
		} catch (JSONException jsonException) {
			try {
				JSONObject responseObject = new JSONObject(responseString).getJSONObject("response");
				result = parseResponseAsync(responseObject);
			} catch (JSONException responseException) {
				result = false;
			}
		}
		return result;
	}

	/**
	 * A boolean result is used as it is, a numeric result such as 42 counts as success, and
	 * anything else is a failure.
	 */
	protected boolean parseResponseAsync(JSONObject responseObject) {
		boolean result = false;
		try {
			result = responseObject.getBoolean("result");
		} catch (JSONException jsonException) {
			try {
				responseObject.getLong("result");
				result = true;
			} catch (JSONException numberException) {
				result = false;
			}
		}
		return result;
	}

	public interface RequestListener {
		public void onSuccess();

		public void onFail();
	}
}
