/*
 * Reads a play URL response into url, isvideo and overstep. Absent keys leave null or 0. An empty
 * string or a parse error leaves all three unset. URL_OIDEO holds 1.
 */
package cn.com.galvevio.sports_sony.parser;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UnicomPlayUrlParser {
	public static final int URL_OIDEO = 1;
	private String url;
	private int isvideo;
	private int overstep;
	
	public UnicomPlayUrlParser(String res){
		if(!TextUtils.isEmpty(res)){
			try {
				JSONObject obj = new JSONObject(res);
				if(obj.has("url")){
					url = obj.optString("url");
				}
				if(obj.has("isvideo")){
					isvideo = obj.getInt("isvideo");
				}
				if(obj.has("overstep")){
					overstep = obj.getInt("overstep");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	public String getUrl() {
		return url;
	}
	public int getIsvideo() {
		return isvideo;
	}
	public int getOverstep() {
		return overstep;
	}
	
	
}
