package cn.com.galvevio.sports_sony.client;

import org.json.JSONObject;

import cn.com.galvevio.http.SinaHttpResponse;

/**
 * Result code and message of a parsed server reply. The server's status code 0 (ok) is kept as
 * SinaHttpResponse.Success, the value the callers compare it with; any other code is kept as sent.
 */
public class BaseResult {

	private int code = SinaHttpResponse.Failed;
	private String msg = "";

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	/**
	 * Reads {"code":..,"msg":..}. A missing status leaves the code at Failed.
	 */
	public void setResultStatus(JSONObject status) {
		if (status == null) {
			setCode(SinaHttpResponse.Failed);
			return;
		}
		int c = status.optInt("code", -1);
		setCode(c == 0 ? SinaHttpResponse.Success : c);
		setMsg(status.optString("msg", ""));
	}
}
