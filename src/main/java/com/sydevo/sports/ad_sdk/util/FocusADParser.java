/*
 * Reads a bare {"ad":[...]} reply, without ADParser's "result" wrapper. From the first content
 * entry of an ad it keeps the src list, the first link and the monitor list.
 */
package com.sydevo.sports.ad_sdk.util;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FocusADParser extends ADParser {

	private List<String> focusMonitor;
	private List<String> focusADList;
	private String focusLink;

	public FocusADParser() {
		super();
	}

	@Override
	protected void parse(String json) {
		try {
			if (json == null) {
				// A null body goes into the same catch as malformed JSON, so both set Error.
				throw new JSONException("No response body");
			}
			JSONObject obj = new JSONObject(json);
			JSONArray JsonArray_adlist = obj.optJSONArray("ad");
			parseAd(JsonArray_adlist);
		} catch (JSONException e) {
			setCode(Error);
			e.printStackTrace();
		}

		// Runs even after a failure; with no ads it only sets Error.
		initData();
	}

	private void initData() {
		if (adlist == null || adlist.size() == 0) {
			setCode(Error);
			return;
		}

		List<ADItem.ContentItem> contentList;
		// Each ad overwrites the fields, so with several ads the last one holding a value wins.
		for (ADItem adItem : adlist) {
			contentList = adItem.getContentList();
			if (contentList == null || contentList.size() == 0) {
				setCode(Error);
				continue;
			}
			// The src list needs at least two entries. A single entry sets Error, yet link and
			// monitor are still copied from the same ad.
			if (contentList.get(0).getSrc() != null
					&& contentList.get(0).getSrc().size() > 1) {
				focusADList = contentList.get(0).getSrc();
			} else {
				setCode(Error);
			}
			if (contentList.get(0).getLink() != null
					&& contentList.get(0).getLink().size() > 0) {
				focusLink = contentList.get(0).getLink().get(0);
			}
			if (contentList.get(0).getMonitor() != null) {
				focusMonitor = contentList.get(0).getMonitor();
			}
		}
	}

	public List<String> getFocusMonitor() {
		return focusMonitor;
	}

	public List<String> getFocusADList() {
		return focusADList;
	}

	public String getFocusLink() {
		return focusLink;
	}

}
