/*
 * Holds one hot-news entry read from a JSON object, flattening the optional nested "comment" and
 * "video" objects into plain fields. Every value is read with optString or optInt, so missing keys
 * give empty strings or 0, while the no-argument constructor leaves everything null or 0. Setters
 * let callers overwrite the title, url, image, show count and content type after parsing. The ad
 * fields are filled only through their setters.
 */
package cn.com.galvevio.sports_sony.parser;

import org.json.JSONObject;

/**
 * 热点新闻Item
 * 
 **/
public class NewsHotItem {
	private String id;
	private String category;
	private String order;
	private String ptime;
	private String mtime;
	private String url;

	/**
	 * Neither ad_src nor adimage is read from JSON; both stay null until their setters are called.
	 */
	private String ad_src;
    private String adimage;
	private int total_count;
	private int show_count;
	private String comment_id;

	private String title;
	private String content;
	private String hdcontent;
	private String image;
	private String sid;
	private String album_id;
	private String summary;
    private String images;
    private String channel_id;
    private String createdatetime;
    private String ipad_vid;
    private String vid;

	private String ipad;
	private String android_url;
	private int video_length;
	private String video_type;
	private int play_times;
    private String content_type;
    private String title_en;
    /**
     * Source object kept for toString; null when the item is built with the no-argument
     * constructor.
     */
    private JSONObject mJson;
    
    
    public NewsHotItem() {}
    
	/**
	 * A null argument leaves every field at its default, and toString then falls back to Object's
	 * form.
	 */
	public NewsHotItem(JSONObject jsonObj) {
		if (jsonObj != null) {
			mJson = jsonObj;
			id = jsonObj.optString("id");
			category = jsonObj.optString("category");
			order = jsonObj.optString("order");
			ptime = jsonObj.optString("ptime");
			mtime = jsonObj.optString("mtime");

			url = jsonObj.optString("url");

			// total_count and show_count stay 0 unless a "comment" object is present.
			if (jsonObj.has("comment")) {
				parseComment(jsonObj.optJSONObject("comment"));
			}
            comment_id = jsonObj.optString("comment_id");
			title = jsonObj.optString("title");
			content = jsonObj.optString("content");

            hdcontent = jsonObj.optString("hdcontent");
            image = jsonObj.optString("image");
            sid = jsonObj.optString("sid");
            album_id = jsonObj.optString("album_id");
            summary = jsonObj.optString("summary");
            images = jsonObj.optString("images");
            channel_id = jsonObj.optString("channel_id");
            createdatetime = jsonObj.optString("createdatetime");
            ipad_vid = jsonObj.optString("ipad_vid");
            vid = jsonObj.optString("vid");


            // The video fields stay null or 0 when there is no "video" object.
            if (jsonObj.has("video")) {
				parseVideo(jsonObj.optJSONObject("video"));
			}
            // The key uses a hyphen, "content-type", while the field uses an underscore.
            content_type = jsonObj.optString("content-type");
            title_en = jsonObj.optString("title_en");
		}
	}

	/**
	 * A "comment" value that is not a JSON object arrives here as null and changes nothing.
	 */
	private void parseComment(JSONObject jsonObj) {
		if (jsonObj != null) {
			total_count = jsonObj.optInt("total_count");
			show_count = jsonObj.optInt("show_count");
		}
	}

	/**
	 * A "video" value that is not a JSON object arrives here as null, leaving the video fields
	 * unset.
	 */
	private void parseVideo(JSONObject jsonObj) {
		if (jsonObj != null) {
			ipad = jsonObj.optString("ipad");
			android_url = jsonObj.optString("android_url");
			video_length = jsonObj.optInt("video_length");
			video_type = jsonObj.optString("video_type");
			play_times = jsonObj.optInt("play_times");
		}
	}

	public String getId() {
		return id;
	}

	public String getCategory() {
		return category;
	}

	public String getOrder() {
		return order;
	}

	public String getPtime() {
		return ptime;
	}

	public String getMtime() {
		return mtime;
	}

	public void setUrl(String url) {
		this.url = url;
	}
	
	public String getUrl() {
		return url;
	}

	public int getTotal_count() {
		return total_count;
	}

	public void setShow_count(int show_count) {
		this.show_count = show_count;
	}
	
	public int getShow_count() {
		return show_count;
	}

	public String getComment_id() {
		return comment_id;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

    public String getHdcontent() {
        return hdcontent;
    }

    public String getImage() {
        return image;
    }

    public String getSid() {
        return sid;
    }

    public String getAlbum_id() {
        return album_id;
    }

    public String getSummary() {
        return summary;
    }

    public String getImages() {
        return images;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public String getCreatedatetime() {
        return createdatetime;
    }

    public String getIpad_vid() {
        return ipad_vid;
    }

    public String getVid() {
        return vid;
    }

    public String getIpad() {
		return ipad;
	}

	public String getAndroid_url() {
		return android_url;
	}

	public int getVideo_length() {
		return video_length;
	}

	public String getVideo_type() {
		return video_type;
	}

	public int getPlay_times() {
		return play_times;
	}

	public void setContent_type(String content_type) {
		this.content_type = content_type;
	}
	
	public String getContent_type() {
		return content_type;
	}

	public void setImage(String image) {
		this.image = image;
	}

    public String getTitle_en() {
        return title_en;
    }

    /**
     * Returns the JSON the item was built from, if any.
     */
    @Override
	public String toString() {
		return mJson != null ? mJson.toString() : super.toString();
	}

	public String getAd_src() {
        return ad_src;
    }

    public void setAd_src(String ad_src) {
        this.ad_src = ad_src;
    }

    public String getAdimage() {
        return adimage;
    }

    public void setAdimage(String adimage) {
        this.adimage = adimage;
    }
}
