package cn.com.galvevio.utils;

import org.json.JSONObject;

/**
 * The "status" object of a comment-server reply: code (0 = ok) and msg, as sent.
 */
public class ResultStatus {

	private int code;
	private String msg;

	public ResultStatus(JSONObject status) {
		code = status.optInt("code", -1);
		msg = status.optString("msg", "");
	}

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}
}
