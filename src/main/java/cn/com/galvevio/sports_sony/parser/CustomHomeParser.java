/*
 * Reads the home page choices into a list of CustomHomeItem. The list is filled only when the base
 * parser reports code 0, and stays empty otherwise or when data is missing.
 */
package cn.com.galvevio.sports_sony.parser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Reads the home page's choices (asset customhome.json):
 * {result:{status,data:[{position,id,title,description,checked}]}}.
 */
public class CustomHomeParser extends BasicParser {

	private List<CustomHomeItem> list = new ArrayList<CustomHomeItem>();

	public CustomHomeParser(String json) {
		super(json);
		if (getCode() == 0) {
			JSONArray data = getObj().optJSONArray("data");
			for (int i = 0; data != null && i < data.length(); i++) {
				list.add(new CustomHomeItem(data.optJSONObject(i)));
			}
		}
	}

	public List<CustomHomeItem> getList() {
		return list;
	}
}
