/*
 * Parses a news list response into NewsItem objects built by setNewsItem, keeping array order. It
 * can afterwards splice one list ad into the result. A missing or empty "data" array changes the
 * parser's code to -3 with a message, instead of leaving an empty success.
 */
package cn.com.galvevio.sports_sony.parser;

import cn.com.galvevio.sports_sony.utils.SinaUrl;

import com.sydevo.sports.ad_sdk.util.NewsAdParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsParser extends BasicParser {
	private List<NewsItem> list;

	public NewsParser() {
		list = new ArrayList<NewsItem>();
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
		// parseData only runs when the base code is 0, so -3 here marks "no news" after an
		// otherwise good response.
		if (arr != null && arr.length() != 0) {
			for (int i = 0; i < arr.length(); i++) {
				JSONObject obj = arr.optJSONObject(i);
				NewsItem item = new NewsItem().setNewsItem(obj);
				list.add(item);
			}
		} else {
			setCode(-3);
			setMsg("暂时没有相关新闻啦!");
		}

	}

	/**
	 * The ad goes in at index 3, or at the end of a shorter list.
	 */
	public NewsParser addListAd(NewsAdParser parser) {
		if (parser != null) {
			if (parser.getCode() == 0) {
				NewsItem item = new NewsItem();
				// news_type "ad_news" marks this item as an ad. ads_flag holds the first src entry
				// and adimage the second.
				item.setNews_type("ad_news");
				item.setAds_flag(parser.getSrc().get(0));
				item.setAdimage(parser.getSrc().get(1));
				item.setImage(parser.getImage());
				item.setTitle(parser.getTitle());
				item.setUrl(SinaUrl.getADNewsHotList(parser.getPartner(),
						parser.getPos()));

				// For example, a list of two items takes the ad at index 2, which is the end.
				list.add(Math.min(3, list.size()), item);
			}
		}
		return this;
	}
	
	public List<NewsItem> getList() {
		return list;
	}

}
