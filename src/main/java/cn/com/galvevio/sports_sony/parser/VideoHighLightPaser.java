/*
 * Builds a list of video NewsItems from the "data" array during construction, using setVideoItem.
 * An empty or missing array sets code -3 and a message and leaves the list empty.
 */
package cn.com.galvevio.sports_sony.parser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoHighLightPaser extends BasicParser {
	private List<NewsItem> list;

	public VideoHighLightPaser(String res) {
		super(res);
		// list is created after super(res), so it exists even when the base code is non-zero.
		list = new ArrayList<NewsItem>();
		if (getCode() == 0) {
			setVideoList(getObj().optJSONArray("data"));
		}
	}

	private void setVideoList(JSONArray obj) {
		if (obj == null || obj.length() == 0) {
			setCode(-3);
			setMsg("暂时木有相关视频啦！");
			return;
		}
		
		for (int i = 0; i < obj.length(); i++) {
			JSONObject data = obj.optJSONObject(i);
			NewsItem item = new NewsItem().setVideoItem(data);
			list.add(item);
		}
	}
	
	public List<NewsItem> getList() {
		return list;
	}
}
