/*
 * Copies the pay, usermob, callback, channel and sign query parameters of a URI into fields. Other
 * parameters are ignored, and absent ones leave their field null.
 */
package cn.com.galvevio.sports_sony.parser;

import custom.android.util.Config;

import java.net.URI;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

public class UnicomOrderParser {
	private String pay;
	private String usermob;
	private String callback;
	private String channel;
	private String sign;
	public UnicomOrderParser(URI uri) {
		List<NameValuePair> params = URLEncodedUtils.parse(uri, "utf-8");
		for (NameValuePair nameValuePair : params) {
			String key = nameValuePair.getName();
			// Each parameter name and value is written to the log through Config.e before it is
			// matched.
			Config.e(key + "=" + nameValuePair.getValue());
			// A repeated key overwrites the earlier value, so the last one is kept.
			if ("pay".equals(key)) {
				pay = nameValuePair.getValue();
			} else if ("usermob".equals(key)) {
				usermob = nameValuePair.getValue();
			} else if ("callback".equals(key)) {
				callback = nameValuePair.getValue();
			} else if ("channel".equals(key)) {
				channel = nameValuePair.getValue();
			} else if ("sign".equals(key)) {
				sign = nameValuePair.getValue();
			}
		}
	}
	public String getPay() {
		return pay;
	}
	public String getUsermob() {
		return usermob;
	}
	public String getCallback() {
		return callback;
	}
	public String getChannel() {
		return channel;
	}
	public String getSign() {
		return sign;
	}
	
	
}
