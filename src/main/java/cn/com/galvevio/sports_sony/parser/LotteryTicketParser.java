/*
 * Reads a "user" flag and a "userCenterUrl" string from a JSON text; malformed JSON is printed and
 * leaves both fields null.
 */
package cn.com.galvevio.sports_sony.parser;

import org.json.JSONObject;

/**
 * 彩票解析
 * 
 **/
public class LotteryTicketParser {
	private String user = null;
	private String userCenterUrl = null;

	public LotteryTicketParser(String json) {
		if (json != null) {
			try {
				JSONObject jsonObj = new JSONObject(json);
				if (jsonObj != null) {
					setUser(jsonObj.optString("user"));
					setUserCenterUrl(jsonObj.optString("userCenterUrl"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Any non-null value other than "false" gives true, so a missing key, which optString turns
	 * into an empty string, also gives true; only null or "false" gives false.
	 */
	public boolean getUser() {
		return user != null && !user.equals("false") ? user.equals("true") ? true
				: true
				: false;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getUserCenterUrl() {
		return userCenterUrl;
	}

	public void setUserCenterUrl(String userCenterUrl) {
		this.userCenterUrl = userCenterUrl;
	}
}
