/*
 * Base response parser keeping a result code, a message and a JSON object. parse builds the root
 * object, then result reads result.status into code and msg and decides between Empty and keeping
 * the result object. Subclasses override result or parse and read getCode() afterwards; the
 * constructor taking a string runs parse immediately, before subclass fields are initialized.
 */
package cn.com.galvevio.sports_sony.parser;

import android.text.TextUtils;

import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONException;
import org.json.JSONObject;

public class BasicParser {
	
	public static final int Success = 0;
	public static final int Error = -1;
	public static final int Failed = -2;
	public static final int Empty = -3;
	
	/**
	 * Starts as Error, so input without result or status reports failure with a null message.
	 */
	private int code = Error;
	private String msg;
	
	private JSONObject obj;
	
	
	protected HttpUriRequest httpUriRequest;
	
	public BasicParser() {
		
	}

	public BasicParser(String result) {
		parse(result);
	}

	public void parse(String result) {
		if (TextUtils.isEmpty(result)) {
			Errored();
		} else {
			try {
				// Kept as the root object; it is replaced by the result object only when data is
				// present and non-empty.
				obj = new JSONObject(result);
				if (obj.has("result")) {
					result(obj.optJSONObject("result"));
				}
			} catch (JSONException e) {
				Errored();
				e.printStackTrace();
			}
		}
	}
	
	void Errored() {
		code = Error;
		msg = "资源获取失败，请检查网络！";
	}

	void Failed() {
		code = Failed;
		msg = "资源获取失败，请稍后再试！";
	}

	void Success() {
		code = Success;
	}

	void Empty() {
		code = Empty;
		msg = "暂时没有数据!";
	}
	

	void result(JSONObject object) {
		if (object.has("status")) {
			status(object.optJSONObject("status"));
			if (object.has("data")) {
				String result = object.optString("data");
				// An empty string or exactly "[]" counts as empty; "{}" or "[ ]" does not.
				if (TextUtils.isEmpty(result) || result.equals("[]")) {
					Empty();
				} else {
					// Afterwards getObj() returns the result object, so subclasses read data
					// straight from it.
					setObj(object);
				}
			}
		} else {
			Failed();
		}
	}
	

	void status(JSONObject statusJsonObject) {
		// Expects an object with msg and code; a missing code reads as 0, which equals Success.
		msg = statusJsonObject.optString("msg");
		code = statusJsonObject.optInt("code");
	}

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

	public JSONObject getObj() {
		return obj;
	}

	public void setObj(JSONObject obj) {
		this.obj = obj;
	}

	
	public HttpUriRequest getHttpUriRequest() {
		return httpUriRequest;
	}

	public void setHttpUriRequest(HttpUriRequest httpUriRequest) {
		this.httpUriRequest = httpUriRequest;
	}
	
	
	
}
