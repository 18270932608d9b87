/*
 * Reads an order-status response: the integer "status" and a "data" object whose order fields are
 * kept as strings. As a side effect it may save an end time through SinaUrl. With type "1" and an
 * end time present it saves the "endtime" value; with type "0" it saves "0".
 */
package cn.com.galvevio.sports_sony.parser;

import android.text.TextUtils;

import cn.com.galvevio.sports_sony.utils.SinaUrl;

import org.json.JSONException;
import org.json.JSONObject;

public class UnicomIsOrderParser {
	/**
	 * The value stays -2 when the response is empty, has no "status", or fails to parse. Compare
	 * it with STATUS_ORDER (0) and STATUS_ENORDER (-1).
	 */
	private int status = -2;
	public final static int STATUS_ENORDER = -1;
	public final static int STATUS_ORDER = 0;

	private String usermob;
	private String cpid;
	private String spid;
	private String type;
	private String ordertime;
	private String canceltime;
	private String endtime;
	private String iscard;
	private String channelcode;

	public UnicomIsOrderParser(String res) {
		if (!TextUtils.isEmpty(res)) {
			try {
				JSONObject obj = new JSONObject(res);
				if (obj.has("status")) {
					// getInt throws on a non-numeric status, and the catch then skips the data
					// block too.
					status = obj.getInt("status");
				}
				JSONObject data = obj.optJSONObject("data");
				if (data != null) {
					parseData(data);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void parseData(JSONObject obj) {
		usermob = obj.optString("usermob");
		cpid = obj.optString("cpid");
		spid = obj.optString("spid");
		type = obj.optString("type");
		ordertime = obj.optString("ordertime");
		canceltime = obj.optString("canceltime");
		endtime = obj.optString("endtime");
		iscard = obj.optString("iscard");
		channelcode = obj.optString("channelcode");
		if (!TextUtils.isEmpty(type)) {
			boolean orderType = type.equals("1");
			// With type "1" and a non-empty endtime, that value is saved and the method returns.
			// With type "1" but no endtime, nothing is saved, because the next check only matches
			// "0".
			if (!TextUtils.isEmpty(endtime) & orderType) {
				SinaUrl.saveCancelOrderEndTime(endtime);
				return;
			}
		}

		if (!TextUtils.isEmpty(type) && type.equals("0")) {
			SinaUrl.saveCancelOrderEndTime("0");
		}
	}

	public int getStatus() {
		return status;
	}

	public String getUsermob() {
		return usermob;
	}

	public String getCpid() {
		return cpid;
	}

	public String getSpid() {
		return spid;
	}

	public String getType() {
		return type;
	}

	public String getOrdertime() {
		return ordertime;
	}

	public String getCanceltime() {
		return canceltime;
	}

	public String getEndtime() {
		return endtime;
	}

	public String getIscard() {
		return iscard;
	}

	public String getChannelcode() {
		return channelcode;
	}

}
