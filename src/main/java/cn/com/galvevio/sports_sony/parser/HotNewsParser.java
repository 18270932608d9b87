/*
 * Turns a hot-news JSON response into a list of NewsModelItem groups, one per element of the
 * "data" array, but only when the inherited parsing reports code 0. getList returns every group,
 * while getNewsList picks one group's news list depending on whether the focus list or the main
 * list is wanted.
 */
package cn.com.galvevio.sports_sony.parser;

import cn.com.galvevio.sports_sony.news.NewsModelItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 热点新闻解析
 * 
 **/
public class HotNewsParser extends BasicParser {
	private List<cn.com.galvevio.sports_sony.news.NewsItem> newslist, focuslist;

	private List<NewsModelItem> modellist;

	public HotNewsParser(String json) {
		super(json);
		if (getCode() == 0) {
			parseData(getObj().optJSONArray("data"));
		}
	}

	private void parseData(JSONArray jsonArray) {
		// An empty or absent array sets code -3 and a fixed message, yet the list is still created
		// below, so getList returns an empty list rather than null once this method has run.
		if (jsonArray == null || jsonArray.length() == 0) {
			setCode(-3);
			setMsg("\u6682\u65f6\u6ca1\u6709\u76f8\u5173\u65b0\u95fb\u5566!");
		}
		modellist = new ArrayList<NewsModelItem>();
		for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
			JSONObject obj = jsonArray.optJSONObject(i);
			NewsModelItem item = new NewsModelItem(obj);
			modellist.add(item);
		}
	}

	public List<NewsModelItem> getList() {
		return modellist;
	}

	/**
	 * With two or more groups, the focus list is group 0 and the main list is group 1; with
	 * exactly one group, the focus list is null and the main list is group 0; with no groups, or
	 * when parsing never ran, both are null.
	 */
	public List<cn.com.galvevio.sports_sony.news.NewsItem> getNewsList(boolean isFocusList) {
		return isFocusList ? modellist != null && modellist.size() > 1 ? modellist
				.get(0).getList() : null
				: modellist != null && modellist.size() > 1 ? modellist.get(1)
						.getList() : modellist != null && !modellist.isEmpty() ? modellist
						.get(0).getList() : null;
	}
}
