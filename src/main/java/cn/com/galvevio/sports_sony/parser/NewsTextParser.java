/*
 * Reads a single news article. The constructor runs the base parse, whose result hook is
 * overridden here, and then builds a NewsText from the first element of "data".
 */
package cn.com.galvevio.sports_sony.parser;

import android.text.TextUtils;

import cn.com.galvevio.sports_sony.client.NewsText;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsTextParser extends BasicParser {
	NewsText newsText;

	public NewsTextParser(String obj) {
		super(obj);
		if (getCode() == 0) {
			JSONArray arr = getObj().optJSONArray("data");
			parseData(arr);
		}
	}

	@Override
	void result(JSONObject jsonobj) {
		if (jsonobj.has("status")) {
			status(jsonobj.optJSONObject("status"));
			if (jsonobj.has("data")) {
				String data = jsonobj.optString("data");
				// An empty or "[]" data value is not stored, and Empty is called unless the status
				// set code 12. Only a non-empty value is kept with setObj.
				if (TextUtils.isEmpty(data) || data.equals("[]")) {
					if (getCode() != 12) {
						Empty();
					}
				} else {
					setObj(jsonobj);
				}

			}
		} else {
			Failed();
		}
	}

	private void parseData(JSONArray arr) {
		if (arr != null && arr.length() != 0) {
			try {
				// Only element 0 is used. newsText stays null if that element is not a JSON
				// object.
				newsText = new NewsText(arr.getJSONObject(0));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			setCode(-3);
		}
	}

	/**
	 * @return the newsText
	 */
	public NewsText getNewsText() {
		return newsText;
	}

}
