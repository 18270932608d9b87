/*
 * Models one status from a timeline JSON response. The JSON constructor reads the top-level
 * fields, then copies picture URLs and retweeted text from the nested "retweeted_status" object
 * and author fields from the nested "user" object. Because optString yields an empty string for
 * absent keys, a String field stays null only when its source object is null. The two Bitmaps are
 * never filled from JSON; callers set them after loading the images.
 */
package cn.com.galvevio.sports_sony.weibo;

import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;

import org.json.JSONObject;

public class WeiboItem {
	// 微博正文
	private String text = null;
	// 被转发的转微博的正文
	private String text_retweeted = null;
	// 该微博的转发数
	private String reposts_count = null;
	// 该微博的评论数
	private String comments_count = null;

	private String weibo_id = null;

	public String getWeibo_id() {
		return weibo_id;
	}

	public void setWeibo_id(String weibo_id) {
		this.weibo_id = weibo_id;
	}

	// 微博来源
	private String source = null;
	// 微博创建时间
	private String created_at = null;
	// 微博缩略图
	private String thumbnail_pic = null;
	// 用户头像的url
	private String profile_image_url = null;
	// 是否加V
	private boolean verified = false;
	// 微博发布者名字
	private String screen_name = null;
	// 用户头像图片
	private Bitmap icon_user;
	// 微博中图片
	private Bitmap icon_middle;

	private String bmiddle_pic = null;

	public String getBmiddle_pic() {
		return bmiddle_pic;
	}

	public void setBmiddle_pic(String bmiddle_pic) {
		this.bmiddle_pic = bmiddle_pic;
	}

	public WeiboItem() {

	}

	/**
	 * A null object leaves every field at its default (null strings, verified false). WeiboParser
	 * relies on this, since optJSONObject returns null for array entries that are not objects.
	 */
	public WeiboItem(JSONObject obj) {

		if (obj != null) {
			text = obj.optString("text");
			reposts_count = obj.optString("reposts_count");
			comments_count = obj.optString("comments_count");
			source = obj.optString("source");
			weibo_id = obj.optString("id");
			// The source usually arrives as an HTML anchor; Html.fromHtml turns it into plain
			// text, and an empty source is kept as it is.
			if (!TextUtils.isEmpty(source)) {
				source = Html.fromHtml(source).toString();
			}
			created_at = obj.optString("created_at");

			// These two helpers fill fields only when their nested object exists, so the order
			// between them does not matter.
			setRetweeted_status(obj);
			setUser(obj);
		}

	}

	/**
	 * Thumbnail and middle-size picture URLs are taken only from the retweeted status, so a post
	 * with no retweet keeps thumbnail_pic and bmiddle_pic null.
	 */
	private void setRetweeted_status(JSONObject obj) {

		JSONObject retweeted_status = obj.optJSONObject("retweeted_status");
		if (retweeted_status != null) {
			text_retweeted = retweeted_status.optString("text");
			thumbnail_pic = retweeted_status.optString("thumbnail_pic");
			bmiddle_pic = retweeted_status.optString("bmiddle_pic");
		}

	}

	/**
	 * verified falls back to false when the user object or its "verified" key is missing, because
	 * optBoolean defaults to false.
	 */
	private void setUser(JSONObject obj) {

		JSONObject user = obj.optJSONObject("user");
		if (user != null) {
			screen_name = user.optString("screen_name");
			profile_image_url = user.optString("profile_image_url");
			verified = user.optBoolean("verified");
		}
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getText_retweeted() {
		return text_retweeted;
	}

	public void setText_retweeted(String text_retweeted) {
		this.text_retweeted = text_retweeted;
	}

	public String getReposts_count() {
		return reposts_count;
	}

	public void setReposts_count(String reposts_count) {
		this.reposts_count = reposts_count;
	}

	public String getComments_count() {
		return comments_count;
	}

	public void setComments_count(String comments_count) {
		this.comments_count = comments_count;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getCreated_at() {
		return created_at;
	}

	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}

	public String getThumbnail_pic() {
		return thumbnail_pic;
	}

	public void setThumbnail_pic(String thumbnail_pic) {
		this.thumbnail_pic = thumbnail_pic;
	}

	public String getProfile_image_url() {
		return profile_image_url;
	}

	public void setProfile_image_url(String profile_image_url) {
		this.profile_image_url = profile_image_url;
	}

	public boolean isVerified() {
		return verified;
	}

	public void setVerified(boolean verified) {
		this.verified = verified;
	}

	public String getScreen_name() {
		return screen_name;
	}

	public void setScreen_name(String screen_name) {
		this.screen_name = screen_name;
	}

	public Bitmap getIcon_user() {
		return icon_user;
	}

	public void setIcon_user(Bitmap icon_user) {
		this.icon_user = icon_user;
	}

	public Bitmap getIcon_middle() {
		return icon_middle;
	}

	public void setIcon_middle(Bitmap icon_middle) {
		this.icon_middle = icon_middle;
	}

}
