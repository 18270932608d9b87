/*
 * Serializable user profile parsed from the users/show JSON. WeiboModel caches it to storage
 * through TokenKeeper.
 */
package cn.com.galvevio.sports_sony.weibo;

import java.io.Serializable;

import org.json.JSONObject;

public class WeiboUser implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String screen_name;
	private String name;
	private String profile_image_url;
	private String description;

	/**
	 * A null object leaves every field null; missing keys become empty strings, and a numeric id
	 * is kept as its text form. Returns this so it can be chained after construction.
	 */
	public WeiboUser setValue(JSONObject jsonObj) {
		if (jsonObj != null) {
			id = jsonObj.optString("id");
			screen_name = jsonObj.optString("screen_name");
			name = jsonObj.optString("name");

			profile_image_url = jsonObj.optString("profile_image_url");
			description = jsonObj.optString("description");

		}
		return this;

	}

	/**
	 * Changing serialVersionUID makes a previously stored user unreadable.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getId() {
		return id;
	}

	public String getScreen_name() {
		return screen_name;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getProfile_image_url() {
		return profile_image_url;
	}

}
