/*
 * Models one news entry built from JSON: initNews copies top-level keys and the nested comment and
 * video objects into string and int fields, then derives itemType from content-type. getNewsItem
 * unwraps a result/data envelope to reach that object. Only seven fields travel through the
 * Parcelable form, so a parcelled copy loses id, type, the video data and the rest. Read state
 * lives in a static list of URLs shared by every instance, so it follows the url rather than the
 * object.
 */
package cn.com.galvevio.sports_sony.news;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import cn.com.galvevio.utils.ConstantData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsItem implements Parcelable {

	public enum Type {
		text, video, slide, VideoCarousel, VideoLive, other
	}

	private String model = null;
	private String id = null;
	private String category = null;
	private String order = null;
	private String ptime = null;
	private String mtime = null;
	private String url = null;
	private String total_count = null;
	private String show_count = null;
	private String title = null;
	private String content = null;
	private String hdcontent = null;
	private String image = null;
	private String createdatetime = null;
	private String images = null;

	private String content_type = null;
	private String sid = null;

	private String ipad = null;
	private String android_url = null;

	private int video_length = 0;
	private String video_type = null;
	private int play_times = 0;
	private String m3u8 = null;
	private String android = null;
	private String summary = null;
	private String ipad_vid = null;

	private List<String> slideImages = null;

	/**
	 * Child items; the List constructor adds the given items into this list instead of keeping the
	 * caller's list.
	 */
	private ArrayList<NewsItem> newsList = new ArrayList<NewsItem>();

	/**
	 * Null until SetNewsItemType runs with a non-null type while ConstantData.CLIENT_ID is
	 * non-blank.
	 */
	Type itemType;
	protected boolean isReaded = false;

	private String comment_id = null;
	private Bitmap bitmap = null;
	private String ads_flag = null; // 广告标志
	private String ovx = null;

	private int channel_id;

	public NewsItem() {

	}

	public NewsItem(String model) {
		setModel(model);
	}

	/**
	 * A null or empty list leaves newsList empty and every other field at its default.
	 */
	public NewsItem(List<NewsItem> newsItem) {
		if (newsItem != null && !newsItem.isEmpty())
			this.newsList.addAll(newsItem);
	}

	public NewsItem(JSONObject jsonObject) {
		setModel(model);
		if (jsonObject != null) {
			init(jsonObject);
		}
	}

	/**
	 * URLs marked read, shared by all instances for the life of the process; entries are only
	 * added, never removed.
	 */
	private static List<String> readedList = new ArrayList<String>();

	private void init(JSONObject jsonObject) {
		if (jsonObject != null) {
			initNews(jsonObject);
		}
	}

	private void initAuto(String model, JSONObject jsonObject) {
		if (jsonObject != null) {
			initNews(jsonObject);
		}
	}

	/**
	 * optString returns an empty string for a missing key, so after parsing the top-level string
	 * fields are non-null; summary and slideImages are not read here.
	 */
	private void initNews(JSONObject jsonObject) {
		if (jsonObject != null) {

			this.id = jsonObject.optString("id");
			this.url = jsonObject.optString("url");
			this.createdatetime = jsonObject.optString("createdatetime");
			this.title = jsonObject.optString("title");
			this.content = jsonObject.optString("content");
			this.image = jsonObject.optString("image");
			this.category = jsonObject.optString("category");
			this.order = jsonObject.optString("order");
			this.ptime = jsonObject.optString("ptime");
			this.mtime = jsonObject.optString("mtime");
			this.ipad_vid = jsonObject.optString("ipad_vid");

			// The counts come from a nested comment object; when it is absent, total_count and
			// show_count stay null.
			JSONObject comment = jsonObject.optJSONObject("comment");
			if (comment != null) {
				this.total_count = comment.optString("total_count");
				this.show_count = comment.optString("show_count");
			}

			this.hdcontent = jsonObject.optString("hdcontent");
			this.channel_id = jsonObject.optInt("channel_id");
			this.images = jsonObject.optString("images");

			// The JSON key is hyphenated; the type is derived right after reading it, so itemType
			// matches content_type once parsing ends.
			this.content_type = jsonObject.optString("content-type");
			SetNewsItemType(content_type);
			this.sid = jsonObject.optString("sid");

			// video may be null
			JSONObject video = jsonObject.optJSONObject("video");
			// Without a video object, ipad, android_url, video_type and ads_flag stay null, and
			// video_length and play_times stay 0.
			if (video != null) {
				this.ipad = video.optString("ipad");
				this.android_url = video.optString("android_url");
				this.video_length = video.optInt("video_length");
				this.video_type = video.optString("video_type");
				this.play_times = video.optInt("play_times");
				this.ads_flag = video.optString("ads_flag");
			}

			this.m3u8 = jsonObject.optString("m3u8");
			this.android = jsonObject.optString("android");
			// A non-empty ovx takes precedence over android in getAndroid.
			this.ovx = jsonObject.optString("ovx");

			this.comment_id = jsonObject.optString("comment_id");
		}
	}

	/**
	 * Replaces the slide list with a one-element list; a null image leaves the current list as it
	 * is.
	 */
	private void setSlideImages(String image) {
		if (image != null) {
			this.slideImages = new ArrayList<String>();
			this.slideImages.add(image);
		}
	}

	/**
	 * Returns the first non-null object in result.data when data is an array, or result.data
	 * itself otherwise. Null, empty or malformed input, a missing result, or an array holding no
	 * objects gives null; when data is neither array nor object, an item with no fields set is
	 * returned instead of null.
	 */
	public static NewsItem getNewsItem(String json) {
		if (json != null && !json.equals("")) {
			try {
				JSONObject jSONObj_root = new JSONObject(json);
				final JSONObject jSONObj_Result = jSONObj_root
						.optJSONObject("result");
				if (jSONObj_Result != null) {
					JSONArray jSONArray_Data = jSONObj_Result
							.optJSONArray("data");
					if (jSONArray_Data != null) {
						JSONObject jSONObj = null;
						// Stops at the first element that is an object: for data [1, {...}, {...}]
						// the item is built from the second element.
						for (int i = 0; i < jSONArray_Data.length(); i++) {
							jSONObj = jSONArray_Data.optJSONObject(i);
							if (jSONObj != null) {
								break;
							}
						}
						if (jSONObj != null) {
							return new NewsItem(jSONObj);
						}
					} else {
						JSONObject jSONObj = jSONObj_Result
								.optJSONObject("data");
						return new NewsItem(jSONObj);
					}
				}
			} catch (Exception e) {
			}

		}
		return null;
	}

	public String getAds_flag() {
		return ads_flag;
	}

	public void setAds_flag(String ads_flag) {
		this.ads_flag = ads_flag;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public String getComment_id() {
		return comment_id;
	}

	public void setComment_id(String comment_id) {
		this.comment_id = comment_id;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getCreatedatetime() {
		return createdatetime;
	}

	public void setCreatedatetime(String createdatetime) {
		this.createdatetime = createdatetime;
	}

	public String getTitle() {
		return title;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public String getPtime() {
		return ptime;
	}

	public void setPtime(String ptime) {
		this.ptime = ptime;
	}

	public String getMtime() {
		return mtime;
	}

	public void setMtime(String mtime) {
		this.mtime = mtime;
	}

	public String getTotal_count() {
		return total_count;
	}

	public void setTotal_count(String total_count) {
		this.total_count = total_count;
	}

	public String getShow_count() {
		return show_count;
	}

	public void setShow_count(String show_count) {
		this.show_count = show_count;
	}

	public String getHdcontent() {
		return hdcontent;
	}

	public void setHdcontent(String hdcontent) {
		this.hdcontent = hdcontent;
	}

	public int getChannel_id() {
		return channel_id;
	}

	public void setChannel_id(int channel_id) {
		this.channel_id = channel_id;
	}

	public String getImages() {
		return images;
	}

	public void setImages(String images) {
		this.images = images;
	}

	public String getContent_type() {
		return content_type;
	}

	public void setContent_type(String content_type) {
		this.content_type = content_type;
	}

	public String getIpad() {
		return ipad;
	}

	public void setIpad(String ipad) {
		this.ipad = ipad;
	}

	public String getAndroid_url() {
		return android_url;
	}

	public void setAndroid_url(String android_url) {
		this.android_url = android_url;
	}

	public String getM3u8() {
		return m3u8;
	}

	public void setM3u8(String m3u8) {
		this.m3u8 = m3u8;
	}

	public String getOvx() {
		return ovx;
	}

	public String getAndroid() {
		// With ovx "a" and android "b" this returns "a"; with ovx null or empty it returns "b".
		return !TextUtils.isEmpty(getOvx()) ? getOvx() : android;
	}

	public void setAndroid(String android) {
		this.android = android;
	}

	public void setSlideImages(List<String> slideImages) {
		this.slideImages = slideImages;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public ArrayList<NewsItem> getNewsList() {
		return newsList;
	}

	public void setNewsList(ArrayList<NewsItem> newsList) {
		this.newsList = newsList;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public List<String> getSlideImages() {
		return slideImages;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getIpad_vid() {
		return ipad_vid;
	}

	public void setIpad_vid(String ipad_vid) {
		this.ipad_vid = ipad_vid;
	}

	/**
	 * video, slide and text map to the Type of the same name, the codes 101 and 102 map to
	 * VideoCarousel and VideoLive, and any other string, including an empty one, maps to other. A
	 * null type leaves itemType unchanged.
	 */
	public void SetNewsItemType(String type) {
		if (type != null) {
			// no type is set when the client id is blank
			if (ConstantData.CLIENT_ID == null || ConstantData.CLIENT_ID.trim().length() == 0)
			{
				return;
			}
			if (type.equals("video")) {//普通视频
				itemType = Type.video;
			} else if (type.equals("slide")) {
				this.itemType = Type.slide;
			} else if (type.equals("text")) {
				this.itemType = Type.text;
			} else if (type.equals("101")) {//轮播视频
				this.itemType = Type.VideoCarousel;
			} else if (type.equals("102")) {//直播视频
				this.itemType = Type.VideoLive;
			} else {
				this.itemType = Type.other;
			}
		}
	}

	public Type getItemType() {
		return itemType;
	}

	public void setItemType(Type itemType) {
		this.itemType = itemType;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// CREATOR reads these back in exactly this order, so adding, removing or reordering a
		// field here needs the same change in createFromParcel, or values land in the wrong
		// fields. The raw android field is written, not getAndroid().
		dest.writeString(title);
		dest.writeString(image);
		dest.writeString(url);
		dest.writeString(comment_id);
		dest.writeString(mtime);
		dest.writeString(android);
		dest.writeString(show_count);
	}

	public static final Parcelable.Creator<NewsItem> CREATOR = new Parcelable.Creator<NewsItem>() {
		@Override
		public NewsItem createFromParcel(Parcel source) {
			// Only the seven parcelled fields are restored; itemType, id, the video fields and
			// newsList keep their defaults, while isReaded still works because it looks up url in
			// the static list.
			NewsItem Model = new NewsItem();
			Model.setTitle(source.readString());
			Model.setImage(source.readString());
			Model.setUrl(source.readString());
			Model.setComment_id(source.readString());
			Model.setMtime(source.readString());
			Model.setAndroid(source.readString());
			Model.setShow_count(source.readString());

			return Model;
		}

		@Override
		public NewsItem[] newArray(int size) {
			return new NewsItem[size];
		}
	};

	public int getVideo_length() {
		return video_length;
	}

	public void setVideo_length(int video_length) {
		this.video_length = video_length;
	}

	public String getVideo_type() {
		return video_type;
	}

	public void setVideo_type(String video_type) {
		this.video_type = video_type;
	}

	public int getPlay_times() {
		return play_times;
	}

	public void setPlay_times(int play_times) {
		this.play_times = play_times;
	}

	public boolean isReaded() {
		// Two items with the same url share read state; a null url matches only after a null url
		// has been marked.
		return readedList.contains(this.url);
	}

	/**
	 * Passing false does nothing, so an item cannot be marked unread; a url is added at most once.
	 */
	public void setReaded(boolean isReaded) {
		if (isReaded) {
			if (isReaded && !readedList.contains(this.url))
				readedList.add(this.url);
		}
	}

}
