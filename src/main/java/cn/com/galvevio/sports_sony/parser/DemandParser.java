/*
 * Reads a top-level status integer and url from a response; status stays -1 when the input is
 * empty, malformed or has no status key.
 */
package cn.com.galvevio.sports_sony.parser;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DemandParser {
	
	private int status = -1;
	private String url;
	
	public DemandParser(String result) {
		if (!TextUtils.isEmpty(result)) {
			try {
				JSONObject obj = new JSONObject(result);
				if (obj.has("status")) {
					// getInt throws for a non-numeric status, which also skips reading url.
					status = obj.getInt("status");
				}
				if (obj.has("url")) {
					url = obj.optString("url");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public int getStatus() {
		return status;
	}

	public String getUrl() {
		return url;
	}
	
	
}
