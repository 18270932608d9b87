/*
 * Reads the single info object under data into one row of two URL fields. When info is absent no
 * row is added, and the table has no header.
 */
package cn.com.galvevio.sports_sony.model.table;

import org.json.JSONObject;

public class MatchDataLottery extends Table {

	@Override
	public String getTitle() {
		return "参与活动";
	}

	@Override
	public String[] getHeader() {
		return null;
	}

	@Override
	public String[] getColumnKey() {
		return new String[] { "quizurl", "aicai_h5_url" };
	}

	@Override
	public void setJSONObject(JSONObject jsonObj) {
		JSONObject data = jsonObj.optJSONObject("data");
		if (data.has("info")) {
			setRow(getColumnKey(), data.optJSONObject("info"));
		}
	}

}
