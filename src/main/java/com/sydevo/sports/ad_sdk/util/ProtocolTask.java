/*
 * Runs a parser's prepared request off the UI thread and returns the filled parser to the
 * listener. doInBackground runs the HttpUriRequest of params[0] on the shared client, reads the
 * body and calls parse. onPostExecute, which AsyncTask runs on the main thread, forwards the
 * result. The request must be set on the parser before execute.
 */
package com.sydevo.sports.ad_sdk.util;

import android.os.AsyncTask;

import com.sydevo.sports.ad_sdk.listener.AdSdkListenter;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;

public class ProtocolTask extends AsyncTask<ADParser, ADParser, ADParser> {

	private HttpClient mHttpClient;
	AdSdkListenter listener;

	public ProtocolTask() {
		super();
		mHttpClient = HttpClientManager.getHttpClient();
	}

	public void setOnProtocolTaskListener(AdSdkListenter listener) {
		this.listener = listener;
	}

	@Override
	protected ADParser doInBackground(ADParser... params) {

		ADParser parser = params[0];

		try {
			HttpResponse response = mHttpClient
					.execute(parser.getHttpUriRequest());
			String json = HttpClientManager.getStringContent(response);

			// Set before parse so that subclass parsers can only lower it to Error. A non-200
			// reply leaves the body null, and parse then sets Error.
			if (response.getStatusLine().getStatusCode() == 200) {
				parser.setCode(ADParser.Sucess);
			}
			parser.parse(json);
		} catch (ClientProtocolException e) {
			// On an I/O failure parse is skipped, and the parser comes back with its earlier code.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return parser;
	}

	@Override
	protected void onPostExecute(ADParser result) {
		super.onPostExecute(result);
		if (listener != null) {
			listener.onPostExecute(result);
		}
	}
}
