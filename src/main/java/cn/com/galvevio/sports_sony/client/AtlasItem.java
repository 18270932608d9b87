/*
 * Holds one image URL taken from a JSON object's "img_url" key; a null object leaves it null.
 */
package cn.com.galvevio.sports_sony.client;

import org.json.JSONObject;

public class AtlasItem {
	private String img_url;

	public AtlasItem(JSONObject jsonObj) {
		if(jsonObj!=null){
			img_url = jsonObj.optString("img_url");
		}
	}

	public String getImg_url() {
		return img_url;
	}
	
}
