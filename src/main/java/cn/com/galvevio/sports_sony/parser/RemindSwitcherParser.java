/*
 * Checks only the "status" object of a response. A response without "status" is reported through
 * Failed.
 */
package cn.com.galvevio.sports_sony.parser;

import org.json.JSONObject;

public class RemindSwitcherParser extends BasicParser {

	public RemindSwitcherParser(String res) {
		super(res);
	}
	
	@Override
	void result(JSONObject jsonobj) {
		if (jsonobj.has("status")) {
			status(jsonobj.optJSONObject("status"));
		}else{
			Failed();
		}
	}
}
