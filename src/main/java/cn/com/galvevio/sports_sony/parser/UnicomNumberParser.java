/*
 * Gets a phone number and a flow-warning flag, either from a JSON string or from the query
 * parameters of a URI. In both cases the number is URL-decoded. flowwarn starts at 1 and keeps
 * that value unless the input supplies one.
 */
package cn.com.galvevio.sports_sony.parser;

import android.text.TextUtils;

import java.net.URI;
import java.net.URLDecoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class UnicomNumberParser {
	private String mob;
	private int flowwarn = 1;

	public UnicomNumberParser(String res) {
		if (!TextUtils.isEmpty(res)) {
			try {
				JSONObject obj = new JSONObject(res);
				mob = obj.optString("mob");
				// A missing "mob" becomes "" from optString, and it decodes to "".
				mob = URLDecoder.decode(mob);
				if (obj.has("flowwarn")) {
					// optInt gives 0 for a non-numeric value. The URI constructor differs: there a
					// bad value keeps the previous flowwarn.
					flowwarn = obj.optInt("flowwarn");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public UnicomNumberParser(URI uri) {
		List<NameValuePair> params = URLEncodedUtils.parse(uri, "utf-8");
		for (NameValuePair nameValuePair : params) {
			String key = nameValuePair.getName();
			if ("mob".equals(key)) {
				// If the query repeats "mob", the last occurrence wins.
				mob = nameValuePair.getValue();
				mob = URLDecoder.decode(mob);
			} else if ("flowwarn".equals(key)) {
				// Integer.valueOf throws NumberFormatException on a non-numeric value, and the
				// current flowwarn is kept in that case.
				try {
					flowwarn = Integer.valueOf(nameValuePair.getValue());
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public int getFlowwarn() {
		return flowwarn;
	}

	public String getMob() {
		return mob;
	}
}
