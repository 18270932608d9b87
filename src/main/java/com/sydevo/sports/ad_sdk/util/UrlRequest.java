/*
 * Builds the HTTP requests used to fetch sports ad data: a GET for a news-list position, and a
 * POST whose body is a JSON object built from an AdSdkParameter and the device. PostAdUrl relies
 * on writeJson, which first has setTargetingParam add a nested targeting object, then adds
 * rotation, timestamp, device and ad-unit fields. getStringContent is a separate helper that reads
 * a response stream into one string.
 */
package com.sydevo.sports.ad_sdk.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UrlRequest {

	public static String newsList_url = "http://sports.example/sports_client/sports_ad?";
	public static String ad_url = "http://ads.example/mobile/impress";

	/**
	 * The query parameters are joined onto newsList_url by HttpClientManager.format, and the
	 * resulting URL is logged before the GET is built.
	 */
	public static HttpUriRequest getNewsListAdUrl(String pos) {
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("app_key", "YOUR_APP_KEY"));
		parameters.add(new BasicNameValuePair("partner", "clear"));
		parameters.add(new BasicNameValuePair("pos", pos));
		String url = HttpClientManager.format(newsList_url, parameters);
		Log.i("getNewsListAdUrl", url);
		return new HttpGet(url);
	}

	public static HttpUriRequest PostAdUrl(Context context, AdSdkParameter parameter) {
		HttpPost httpRequest = new HttpPost(ad_url);
		try {
			httpRequest.addHeader("Content-Type", "application/x-www-form-urlencoded");
			httpRequest.addHeader("Accept-Language", "zh-cn");
			httpRequest.addHeader("Accept-Encoding", "gzip");
			// If the UTF-8 encoding fails, the exception is printed and the request is still
			// returned, with no body.
			StringEntity se = new StringEntity(writeJson(context, parameter), "UTF-8");
			httpRequest.setEntity(se);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return httpRequest;
	}

	/**
	 * Adds a targeting object to the request object passed in and returns that same object.
	 */
	private static JSONObject setTargetingParam(AdSdkParameter parameter, JSONObject request) {
		String v_sports1 = "";
		String v_sports2 = "";
		String v_sports3 = "";
		String v_sports4 = "";
		String adsFlag = parameter.getAds_flag();
		int start = -1;
		if (!TextUtils.isEmpty(adsFlag)) {
			start = adsFlag.indexOf("1006|");
		}
		if (-1 != start) {
			// Everything before the marker is dropped. For the flag 'x|1006|a|b', the split gives
			// ['1006','a','b'], so v_sports1 is '1006', v_sports2 is 'a', v_sports3 is 'b', and
			// v_sports4 stays empty. An empty flag or a missing marker leaves all four empty.
			adsFlag = adsFlag.substring(start, adsFlag.length());
			if (!TextUtils.isEmpty(adsFlag)) {
				String[] s = adsFlag.split("\\|");
				if (s != null) {
					if (s.length > 0) {
						v_sports1 = s[0];
					}
					if (s.length > 1) {
						v_sports2 = s[1];
					}
					if (s.length > 2) {
						v_sports3 = s[2];
					}
					if (s.length > 3) {
						v_sports4 = s[3];
					}
				}
			}
		}
		JSONObject object = new JSONObject();
		try {
			object.put("v_sports1", v_sports1);
			object.put("v_sports2", v_sports2);
			object.put("v_sports3", v_sports3);
			object.put("v_sports4", v_sports4);
			object.put("media_tags", parameter.getMedia_tags());
			object.put("v_length", parameter.getVideo_length());
			object.put("game_num", parameter.getGame_num());
			object.put("teamid", parameter.getTeam_id());
			request.put("targeting", object);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return request;
	}

	private static String writeJson(Context context, AdSdkParameter parameter) {
		JSONObject jsonObj = new JSONObject();

		jsonObj = setTargetingParam(parameter, jsonObj);

		// Random value from 1 to 1000000 inclusive, sent as a string.
		int rotate = ((int) (Math.random() * 1000000)) + 1;

		JSONArray adUnitIds = new JSONArray();
		// The id 'applivehead', matched ignoring case, expands into three ad units: the given id
		// plus 'applivehead2' and 'applivehead3'. Any other id is sent alone.
		if (parameter.getAdvertising_id().equalsIgnoreCase("applivehead")) {
			adUnitIds.put(parameter.getAdvertising_id());
			adUnitIds.put("applivehead2");
			adUnitIds.put("applivehead3");
		} else {
			adUnitIds.put(parameter.getAdvertising_id());
		}
		try {
			jsonObj.put("rotate_count", rotate + "");
			jsonObj.put("timestamp", System.currentTimeMillis() + "");
			jsonObj.put("device_id", getIMEI(context));
			jsonObj.put("device_platform", "2");
			jsonObj.put("device_type", "1");
			jsonObj.put("carrier", "1");
			jsonObj.put("client", "sportapp");
			jsonObj.put("adunit_id", adUnitIds);
			JSONArray sizes = new JSONArray();
			sizes.put(parameter.getSize());
			jsonObj.put("size", sizes);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObj.toString();
	}

	public static String getIMEI(Context ctx) {
		TelephonyManager mTelephonyMgr;
		// Without a context, the device id is sent as an empty string.
		if (ctx == null)
			return "";
		mTelephonyMgr = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);

		return mTelephonyMgr.getDeviceId();
	}

	/**
	 * Static synchronized, so calls run one at a time across the class. Returns null if reading
	 * fails, and the reader is closed either way. With addSeparator, the platform line separator
	 * follows every line, including the last.
	 */
	public synchronized static String getStringContent(java.io.Reader in, boolean addSeparator) {
		BufferedReader br = new BufferedReader(in);

		StringBuilder sb = new StringBuilder();
		String line = null;
		final String NL = System.getProperty("line.separator");
		try {
			while ((line = br.readLine()) != null) {
				sb.append(line);
				if (addSeparator)
					sb.append(NL);
			}
		} catch (Exception e) {

			e.printStackTrace();
			return null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {

				e.printStackTrace();
			}
		}

		return sb.toString();
	}
}
