/*
 * Parses one push-message JSON object into flat fields. Display fields come from the "mps" object,
 * app-id from the top level, and routing data (id, type, match_id, msg, push_time, hash, t) from
 * extra._data. Values are read with opt methods, so missing keys give empty strings or 0. A whole
 * missing section, or a null argument, leaves its fields null or 0.
 */
package cn.com.galvevio.sports_sony.service;

import org.json.JSONObject;

public class MpsRecData {
	private String sound;
	private String title;
	private String content;
	private int display;
	private String act_button;
	private String app_id;
	private int handle_by_app;

	private String id;
	private String type;
	private String match_id;
	private String msg;
	private String push_time;
	private String hash;

	/**
	 * Copied from extra._data.t; SinaMsgService passes it on as the third element of the push log
	 * extra.
	 */
	private String t;

	public MpsRecData(JSONObject jsonObj) {
		if (jsonObj == null) {
			return;
		}
		// Each nested block is read only when its key exists, and it must then hold a JSON object,
		// because optJSONObject returns null for any other value.
		if (jsonObj.has("mps")) {
			JSONObject obj = jsonObj.optJSONObject("mps");
			sound = obj.optString("sound");
			title = obj.optString("title");
			content = obj.optString("content");
			display = obj.optInt("display");
			act_button = obj.optString("act-button");
		}
		app_id = jsonObj.optString("app-id");
		if (jsonObj.has("extra")) {
			JSONObject obj = jsonObj.optJSONObject("extra");
			// Stays 0 when "extra" is absent or has no numeric handle_by_app.
			handle_by_app = obj.optInt("handle_by_app");
			if (obj.has("_data")) {
				JSONObject data = obj.optJSONObject("_data");
				id = data.optString("id");
				type = data.optString("type");
				match_id = data.optString("match_id");
				msg = data.optString("msg");
				push_time = data.optString("push_time");
				hash = data.optString("hash");
				t = data.optString("t");
			}
		}
	}

	public String getT() {
		return t;
	}

	public String getSound() {
		return sound;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public int getDisplay() {
		return display;
	}

	public String getAct_button() {
		return act_button;
	}

	public String getApp_id() {
		return app_id;
	}

	public int getHandle_by_app() {
		return handle_by_app;
	}

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public String getMatch_id() {
		return match_id;
	}

	public String getMsg() {
		return msg;
	}

	public String getPush_time() {
		return push_time;
	}

	public String getHash() {
		return hash;
	}
}
