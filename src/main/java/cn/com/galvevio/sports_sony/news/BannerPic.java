/*
 * Holds a picture string with its width and height read from JSON; a null object or missing keys
 * leave null or empty strings and zero sizes.
 */
package cn.com.galvevio.sports_sony.news;

import java.io.Serializable;

import org.json.JSONObject;

public class BannerPic implements Serializable {
	
	public String pic;
	public int width;
	public int height;
	
	public BannerPic() {
		
	}
	
	public BannerPic(JSONObject jsonObject) {
		if(jsonObject != null) {
			pic = jsonObject.optString("pic");
			width = jsonObject.optInt("width");
			height = jsonObject.optInt("height");
		}
	}

}
