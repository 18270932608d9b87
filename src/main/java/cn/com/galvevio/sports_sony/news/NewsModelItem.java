package cn.com.galvevio.sports_sony.news;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One section of the headline reply, {model, data:[item]}: its items read as NewsItem.
 */
public class NewsModelItem {

	private List<NewsItem> list = new ArrayList<NewsItem>();

	public NewsModelItem(JSONObject jsonObject) {
		if (jsonObject != null) {
			JSONArray data = jsonObject.optJSONArray("data");
			for (int i = 0; data != null && i < data.length(); i++) {
				list.add(new NewsItem(data.optJSONObject(i)));
			}
		}
	}

	public List<NewsItem> getList() {
		return list;
	}
}
