/*
 * Base parser that ProtocolTask fills from a server reply. It carries the outgoing request, a
 * status code, the raw data object and the parsed ADItem list. The default parse expects
 * {"result":{"status":{"code":n},"data":{"ad":[...]}}}. Subclasses override parse for other
 * layouts but reuse parseAd, which builds adlist and, through sendDetectToSax, submits each ad's
 * pv URLs to the shared pool.
 */
package com.sydevo.sports.ad_sdk.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ADParser {

	public static final int Sucess = 0;
	public static final int Error = -1;

	protected List<ADItem> adlist;
	/**
	 * Starts at Error (-1), so a parser that never receives a reply reports failure.
	 */
	protected int code = -1;
	protected JSONObject data;
	protected HttpUriRequest httpUriRequest;

	public ADParser() {
		super();
	}

	public HttpUriRequest getHttpUriRequest() {
		return httpUriRequest;
	}

	public void setHttpUriRequest(HttpUriRequest httpUriRequest) {
		this.httpUriRequest = httpUriRequest;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public JSONObject getData() {
		return data;
	}

	protected void parse(String json) {
		if (TextUtils.isEmpty(json)) {
			setCode(Error);
		} else {
			try {
				JSONObject obj = new JSONObject(json);
				// Without a "result" key nothing is parsed, and code keeps its earlier value, such
				// as Sucess from ProtocolTask.
				if (obj.has("result")) {
					obj = obj.optJSONObject("result");
					result(obj);
				}
			} catch (JSONException e) {
				setCode(Error);
				e.printStackTrace();
			}
		}
	}

	protected void result(JSONObject jsonObj) {

		if (jsonObj.has("status")) {
			JSONObject objStatus = jsonObj.optJSONObject("status");
			// Replaces any earlier code with the server's value. {"status":{"code":0}} yields
			// Sucess, and a status object with no code key also reads as 0.
			code = objStatus.optInt("code");
		} else {
			setCode(Error);
		}

		if (jsonObj.has("data")) {

			data = jsonObj.optJSONObject("data");
			if (data.has("ad")) {
				JSONArray JsonArray_data = data.optJSONArray("ad");
				parseAd(JsonArray_data);
			}
		}
	}

	public void parseAd(JSONArray jsonArray) {

		// An empty or absent array leaves adlist as it was, which is null if it was never filled.
		if (jsonArray == null || jsonArray.length() == 0) {
			setCode(Error);
			return;
		}

		adlist = new ArrayList<ADItem>();
		for (int i = 0; i < jsonArray.length(); i++) {
			adlist.add(new ADItem(jsonArray.optJSONObject(i)));
		}

		sendDetectToSax();
	}

	protected void sendDetectToSax() {
		if (adlist == null || adlist.size() == 0) {
			return;
		}

		for (ADItem item : adlist) {
			if (item.getContentList() != null
					&& item.getContentList().size() > 0) {
				// Only the first content entry of each ad has its pv URLs requested.
				List<String> listurl = item.getContentList().get(0).getPv();
				for (String url : listurl) {
					RequestRunnable request = new RequestRunnable(url);
					ExecutorUtil.getPlural().execute(request);
				}
			}
		}
	}

	/**
	 * Does the same for a caller-supplied URL list: each URL becomes one RequestRunnable on the
	 * four-thread pool.
	 */
	public void sendDetectToSax(List<String> list) {
		if (list == null || list.size() == 0) {
			return;
		}
		for (String i : list) {
			RequestRunnable request = new RequestRunnable(i);
			ExecutorUtil.getPlural().execute(request);
		}
	}

	public List<ADItem> getAdlist() {
		return adlist;
	}
}
