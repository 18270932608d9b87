package com.sydevo.sports.ad_sdk.util;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

/**
 * Sends one GET to an impression or monitor URL; the answer's body is ignored.
 */
public class RequestRunnable implements Runnable {

	private String mUrl;

	public RequestRunnable(String url) {
		mUrl = url;
	}

	@Override
	public void run() {
		if (mUrl == null || mUrl.length() == 0) {
			return;
		}
		try {
			HttpResponse response = HttpClientManager.getHttpClient().execute(new HttpGet(mUrl));
			if (response.getEntity() != null) {
				response.getEntity().consumeContent();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}
}
