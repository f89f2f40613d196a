/*
 * Builds one request per call and sends it with a new DefaultHttpClient. The call blocks the
 * calling thread until the reply is read. POST puts the params in a UTF-8 form body, and any other
 * method value appends them as a query string.
 */
package com.welvonex.voyage_app.network;

import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import android.util.Log;

/**
 * Makes the app's calls to the event server: GET or a form POST, returning the reply body, or null when the
 * call fails.
 */
public class ServiceHandler {

	public final static int GET = 1;
	public final static int POST = 2;

	public String makeServiceCall(String url, int method) {
		// This is the same as passing null params, so no body and no query string are added.
		return this.makeServiceCall(url, method, null);
	}

	public String makeServiceCall(String url, int method, List<NameValuePair> params) {
		try {
			HttpUriRequest request;
			// Only POST is matched here, so any other value, not just GET, takes the GET branch.
			if (method == POST) {
				HttpPost httpPost = new HttpPost(url);
				if (params != null) {
					httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
				}
				request = httpPost;
			} else {
				if (params != null) {
					// For url /api and params a=1, b=2, the request goes to /api?a=1&b=2.
					url += "?" + URLEncodedUtils.format(params, "utf-8");
				}
				request = new HttpGet(url);
			}
			// A new client per call means no connections or cookies carry over between calls.
			HttpResponse httpResponse = new DefaultHttpClient().execute(request);
			HttpEntity httpEntity = httpResponse.getEntity();
			// The body is returned whatever the status code is, and a reply with no entity gives
			// null.
			return httpEntity == null ? null : EntityUtils.toString(httpEntity, "UTF-8");
		} catch (Exception e) {
			// Every failure, whether network, protocol or encoding, is logged with the url and
			// becomes null, so callers must check for null.
			Log.e("ServiceHandler", "Call failed: " + url, e);
			return null;
		}
	}
}
