/*
 * Reads a bare {"ad":[...]} reply and turns the first content entry of each ad into a PlayItem
 * holding a video URL, a click URL and a monitor list. Error is sticky, because nothing in
 * initData resets code. Once any ad fails a check, that ad and every later one are left out of
 * list. A parser whose code was never set to Sucess adds no items at all.
 */
package com.sydevo.sports.ad_sdk.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayParser extends ADParser {

	private List<PlayItem> list;
	/**
	 * Counts ads whose first src entry is non-empty, whether or not the item reaches list.
	 * Example: ads A, B (no link) and C, each with a video URL, give list [A], count 3 and code
	 * Error.
	 */
	private int count = 0;

	public PlayParser() {
		super();
	}

	@Override
	protected void parse(String json) {
		try {
			if (json == null) {
				throw new JSONException("No response body");
			}
			JSONObject obj = new JSONObject(json);
			JSONArray JsonArray_adlist = obj.optJSONArray("ad");
			parseAd(JsonArray_adlist);
		} catch (JSONException e) {
			setCode(Error);
			e.printStackTrace();
		}

		initData();
	}

	private void initData() {
		if (adlist == null || adlist.size() == 0) {
			setCode(Error);
			return;
		}

		// list is null when there are no ads; otherwise it becomes a fresh list.
		list = new ArrayList<PlayParser.PlayItem>();
		List<ADItem.ContentItem> itemList;
		for (ADItem item : adlist) {
			PlayItem playItem = new PlayItem();
			itemList = item.getContentList();
			if (itemList == null || itemList.size() == 0) {
				setCode(Error);
				continue;
			}

			if (itemList.get(0) != null && itemList.get(0).getSrc() != null
					&& itemList.get(0).getSrc().size() != 0) {
				playItem.setVideoUrl(itemList.get(0).getSrc().get(0));
				if (!TextUtils.isEmpty(playItem.getVideoUrl())) {
					count++;
				}

			} else {
				setCode(Error);
			}

			if (itemList.get(0).getLink() != null
					&& itemList.get(0).getLink().size() != 0) {
				playItem.setClickUrl(itemList.get(0).getLink().get(0));
			} else {
				setCode(Error);
			}
			
			if (itemList.get(0).getMonitor() == null) {
				setCode(Error);
			} else {
				playItem.setMonitor(itemList.get(0).getMonitor());
			}
			
			if (Error != getCode()) {				
				list.add(playItem);
			}
		}
	}

	public int getCount() {
		return count;
	}
	
	public List<PlayItem> getList() {
		return list;
	}

	public class PlayItem {

		private String videoUrl;
		private String clickUrl;
		private List<String> monitor;
		
		public String getVideoUrl() {
			return videoUrl;
		}

		public void setVideoUrl(String videoUrl) {
			this.videoUrl = videoUrl;
		}

		public String getClickUrl() {
			return clickUrl;
		}

		public void setClickUrl(String clickUrl) {
			this.clickUrl = clickUrl;
		}

		public List<String> getMonitor() {
			return monitor;
		}

		public void setMonitor(List<String> monitor) {
			this.monitor = monitor;
		}

	}

}
