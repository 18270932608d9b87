/*
 * Reads a bare {"ad":[...]} reply and keeps one string as teamAdTitle: the first src entry of an
 * ad's first content entry.
 */
package com.sydevo.sports.ad_sdk.util;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeamADParser extends ADParser {

	private String teamAdTitle;

	public TeamADParser() {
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

		// Runs even after a parse failure; with no ads it only sets Error again.
		initData();
	}

	private void initData() {
		if (adlist == null || adlist.size() == 0) {
			setCode(ADParser.Error);
			return;
		}

		List<ADItem.ContentItem> contentList;
		// Each qualifying ad overwrites teamAdTitle, so the last one wins. One src entry is enough
		// here, unlike the two that FocusADParser needs.
		for (ADItem adItem : adlist) {
			contentList = adItem.getContentList();

			if (contentList == null || contentList.size() == 0) {
				setCode(Error);
				continue;
			}

			if (contentList.get(0).getSrc() != null
					&& contentList.get(0).getSrc().size() != 0) {
				teamAdTitle = contentList.get(0).getSrc().get(0);
			} else {
				setCode(Error);
			}

		}
	}

	public String getTeamAdTitle() {
		return teamAdTitle;
	}

}
