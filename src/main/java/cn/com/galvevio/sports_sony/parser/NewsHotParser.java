/*
 * Turns a hot-news response into a model array and two item lists. parse reads the top-level
 * "data" array; parseData records each group's "model" string and passes the group's own "data"
 * array to parseItem. parseItem sends items with category "1" to focusList and every other item to
 * newsList. addFocusAD and addListAd then splice one ad item into those lists and return this, so
 * calls can chain. They belong after parse, because parse only appends.
 */
package cn.com.galvevio.sports_sony.parser;

import android.text.TextUtils;

import cn.com.galvevio.sports_sony.utils.SinaUrl;

import com.sydevo.sports.ad_sdk.util.FocusADParser;
import com.sydevo.sports.ad_sdk.util.NewsAdParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsHotParser extends BasicParser {
	private List<NewsHotItem> focusList = new ArrayList<NewsHotItem>();

	private String[] model;
	private List<NewsHotItem> newsList = new ArrayList<NewsHotItem>();

	public NewsHotParser() {

	}

	@Override
	public void parse(String res) {
		super.parse(res);
		if (getCode() == 0) {
			JSONArray arr = getObj().optJSONArray("data");
			parseData(arr);
		}
	}

	private void parseData(JSONArray arr) {
		// model gets one slot per group, so model[i] matches group i even when that group has no
		// "data" key.
		model = new String[arr.length()];
		for (int i = 0; i < arr.length(); i++) {
			JSONObject obj = arr.optJSONObject(i);
			model[i] = obj.optString("model");
			if (obj.has("data")) {
				JSONArray data = obj.optJSONArray("data");
				parseItem(data);
			}
		}
	}

	private void parseItem(JSONArray arr) {
		for (int i = 0; i < arr.length(); i++) {
			JSONObject obj = arr.optJSONObject(i);
			NewsHotItem item = new NewsHotItem(obj);
			String category = item.getCategory();
			// Putting the literal first also handles a null category, and such an item lands in
			// newsList.
			if ("1".equals(category)) {
				focusList.add(item);
			} else {
				newsList.add(item);
			}
		}
	}

	/**
	 * Puts the focus ad at index 1, or at the end of a shorter list. Index 0 of the ad list is the
	 * title and index 1 the image.
	 */
	public NewsHotParser addFocusAD(FocusADParser parser) {
		NewsHotItem item = null;
		if (parser.getCode() == 0) {
			item = new NewsHotItem();
			item.setImage(parser.getFocusADList().get(1));
			item.setTitle(parser.getFocusADList().get(0));
			if (!TextUtils.isEmpty(parser.getFocusLink())) {
				item.setUrl(parser.getFocusLink());
				item.setContent_type("ad_focus");
			}
		}

		if (item != null) {
			// Math.min keeps the index within 0..size. An empty list takes the ad at 0, and a list
			// of five takes it at 1, right after the first focus item.
			focusList.add(Math.min(1, focusList.size()), item);
		}
		return this;
	}

	/**
	 * Puts the list ad at index 2, or at the end of a shorter list. A null parser or a non-zero
	 * code leaves the list unchanged.
	 */
	public NewsHotParser addListAd(NewsAdParser parser) {
		if (parser != null) {
			if (parser.getCode() == 0) {
				NewsHotItem item = new NewsHotItem();
				item.setContent_type("ad_news");
				item.setAd_src(parser.getSrc().get(0));
				item.setAdimage(parser.getSrc().get(1));
				item.setImage(parser.getImage());
				item.setTitle(parser.getTitle());
				item.setUrl(SinaUrl.getADNewsHotList(parser.getPartner(),
						parser.getPos()));

				// For example, with three news items the ad goes to index 2, and with one item it
				// goes to index 1, the end.
				newsList.add(Math.min(2, newsList.size()), item);
			}
		}
		return this;
	}

	public List<NewsHotItem> getFocusList() {
		return focusList;
	}

	public String[] getModel() {
		return model;
	}

	public List<NewsHotItem> getNewsList() {
		return newsList;
	}

}
