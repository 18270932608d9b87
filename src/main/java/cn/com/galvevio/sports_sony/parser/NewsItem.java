/*
 * Holds one news or video entry as strings, filled from a JSON object by one of two builders.
 * setNewsItem reads a news record. When "pub_time" is empty it treats the object as a second
 * layout: the time comes from "createtime", the image from "img" with a fixed fallback, and
 * news_type is derived from "media_type" or the url prefix. setVideoItem reads a video record
 * under different key names and marks the item as video. Both return this, so a caller can write
 * new NewsItem().setNewsItem(obj). A null object leaves every field unset.
 */
package cn.com.galvevio.sports_sony.parser;

import android.text.TextUtils;

import org.json.JSONObject;

public class NewsItem {
	private String id, time_length, title, video_type, match_time, ipad_vid,
	play_times, image, url, news_type, pub_time, comment_count,
	ads_flag, desc,short_title,adimage;
	/**
	 * Only setVideoItem sets this flag, so items built by setNewsItem keep false.
	 */
	private boolean isVideo;
	
	public NewsItem setNewsItem(JSONObject obj) {
		if (obj != null) {
			id = obj.optString("id");
			news_type = obj.optString("news_type");
			url = obj.optString("url");
			title = obj.optString("title");
			image = obj.optString("image");
			video_type = obj.optString("video_type");
			// The video_info fields are only filled when the key exists; otherwise match_time,
			// ipad_vid, time_length and play_times stay null for news items.
			if (obj.has("video_info")) {
				parseVideoInfo(obj.optJSONObject("video_info"));
			}
			comment_count = obj.optString("comment_count");
			pub_time = obj.optString("pub_time");
			// optString returns "" for a missing key, so an absent pub_time also takes this
			// branch.
			if (TextUtils.isEmpty(pub_time)) {
				pub_time = obj.optString("createtime");
				// This overwrites the image read above from "image".
				image = obj.optString("img");
				if(TextUtils.isEmpty(image)){
					image = "http://img.example/ty/temp/up/2013-06-24/U9380P6T64D93271F1322DT20130624114022.png";
				}
				String media_type = obj.optString("media_type");
				if ("sp".equals(media_type)) {
					// 视频新闻
					news_type = "1";
				} else if (url.startsWith("http://slide")) {
					news_type = "2";
				} else if (url.startsWith("http://blog")) {
					news_type = "4";
				} else {
					// 普通新闻
					news_type = "3";
				}
			}
		}
		return this;
	}

	private void parseVideoInfo(JSONObject obj) {
		if (obj != null) {
			match_time = obj.optString("match_time");
			ipad_vid = obj.optString("ipad_vid");
			time_length = obj.optString("time_length");
			play_times = obj.optString("play_times");
		}
	}

	public NewsItem setVideoItem(JSONObject obj){
		if (obj != null) {
			isVideo = true;
			news_type = "1";
			// The keys differ from setNewsItem: "href" gives the url, "imagelink" the image,
			// "pubdate" the time, "comment" the comment count and "hot" the play count. news_type
			// is always "1" here.
			time_length = obj.optString("time_length");
			short_title = obj.optString("short_title");
			desc = obj.optString("desc");
			url = obj.optString("href");
			title = obj.optString("title");
			image = obj.optString("imagelink");
			ipad_vid = obj.optString("ipad_vid");
			video_type = obj.optString("video_type");
			match_time = obj.optString("match_time");
			pub_time = obj.optString("pubdate");
			comment_count = obj.optString("comment");
			play_times = obj.optString("hot");
			ads_flag = obj.optString("ads_flag");
			return this;
		}
		return this;
	}
	
	public String getAds_flag() {
		return ads_flag;
	}

	public void setAds_flag(String ads_flag) {
		this.ads_flag = ads_flag;
	}

	public String getId() {
		return id;
	}

	public void setNews_type(String news_type) {
		this.news_type = news_type;
	}

	public String getNews_type() {
		return news_type;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getImage() {
		return image;
	}


	public String getVideo_type() {
		return video_type;
	}

	public String getMatch_time() {
		return match_time;
	}

	public String getIpad_vid() {
		return ipad_vid;
	}

	public String getTime_length() {
		return time_length;
	}

	public String getPlay_times() {
		return play_times;
	}

	public String getPub_time() {
		return pub_time;
	}

	public String getComment_count() {
		return comment_count;
	}

	public String getShort_title() {
		return short_title;
	}

	public String getDesc() {
		return desc;
	}

	public String getAdimage() {
		return adimage;
	}

	public void setAdimage(String adimage) {
		this.adimage = adimage;
	}

	public boolean isVideo() {
		return isVideo;
	}
	
	
	
	
}
