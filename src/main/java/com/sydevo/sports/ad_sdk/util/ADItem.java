/*
 * Turns one JSON ad object into an id plus a list of content entries, each holding two text
 * settings, an integer and five string lists read from same-named JSON arrays. All parsing happens
 * in the constructors, and ADParser.parseAd builds one ADItem per element of its ad array. The
 * getters return the stored lists themselves, not copies. Missing keys yield defaults rather than
 * exceptions because only org.json opt* accessors are used.
 */
package com.sydevo.sports.ad_sdk.util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ADItem {

	private String id;
	private List<ContentItem> contentList = new ArrayList<ADItem.ContentItem>();

	public ADItem() {
		super();
	}

	/**
	 * A null object leaves id null and contentList empty. An absent "id" reads as "", and a
	 * missing or non-array "content" leaves the list empty.
	 */
	public ADItem(JSONObject jsonObj) {
		if (jsonObj != null) {
			id = jsonObj.optString("id");

			JSONArray JsonArray_content = jsonObj.optJSONArray("content");
			parseContent(JsonArray_content);
		}
	}

	private void parseContent(JSONArray jsonArray) {
		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.length(); i++) {
				// optJSONObject yields null for elements that are not objects, and the ContentItem
				// constructor then leaves every field null.
				contentList.add(new ContentItem(jsonArray.optJSONObject(i)));
			}
		}
	}

	public String getId() {
		return id;
	}

	public List<ContentItem> getContentList() {
		return contentList;
	}

	/**
	 * Inner, non-static class, so each instance belongs to an enclosing ADItem.
	 */
	public class ContentItem {
		private String lineitem_id;
		private String close;
		private int freq;
		private List<String> monitor;
		private List<String> src;
		private List<String> link;
		private List<String> type;
		private List<String> pv;

		/**
		 * Example: {"freq":3,"src":["a","b"]} gives freq 3, close "", src [a,b] and empty monitor,
		 * link, type and pv lists. A missing or non-numeric freq reads as 0.
		 */
		public ContentItem(JSONObject jsonObj) {
			if (jsonObj != null) {
				lineitem_id = jsonObj.optString("lineitem_id");
				close = jsonObj.optString("close");
				freq = jsonObj.optInt("freq");

				JSONArray JsonArray_monitor = jsonObj.optJSONArray("monitor");
				monitor = new ArrayList<String>();
				if (JsonArray_monitor != null) {
					for (int i = 0; i < JsonArray_monitor.length(); i++) {
						// optString turns non-string elements such as numbers into their text
						// form.
						monitor.add(JsonArray_monitor.optString(i));
					}
				}

				JSONArray JsonArray_src = jsonObj.optJSONArray("src");
				src = new ArrayList<String>();
				if (JsonArray_src != null) {
					for (int i = 0; i < JsonArray_src.length(); i++) {
						src.add(JsonArray_src.optString(i));
					}
				}

				JSONArray JsonArray_link = jsonObj.optJSONArray("link");
				link = new ArrayList<String>();
				if (JsonArray_link != null) {
					for (int i = 0; i < JsonArray_link.length(); i++) {
						link.add(JsonArray_link.optString(i));
					}
				}

				JSONArray JsonArray_type = jsonObj.optJSONArray("type");
				type = new ArrayList<String>();
				if (JsonArray_type != null) {
					for (int i = 0; i < JsonArray_type.length(); i++) {
						type.add(JsonArray_type.optString(i));
					}
				}

				JSONArray JsonArray_pv = jsonObj.optJSONArray("pv");
				pv = new ArrayList<String>();
				if (JsonArray_pv != null) {
					for (int i = 0; i < JsonArray_pv.length(); i++) {
						pv.add(JsonArray_pv.optString(i));
					}
				}
			}
		}

		public String getLineitem_id() {
			return lineitem_id;
		}

		public String getClose() {
			return close;
		}

		public int getFreq() {
			return freq;
		}

		public List<String> getMonitor() {
			return monitor;
		}

		public List<String> getSrc() {
			return src;
		}

		public List<String> getLink() {
			return link;
		}

		public List<String> getType() {
			return type;
		}

		public List<String> getPv() {
			return pv;
		}
	}
}
