/*
 * Player ranking table with a caller-supplied title, five fixed columns for rank, name, nation,
 * points and match count, and one row per object in data.data.
 */
package cn.com.galvevio.sports_sony.model.table;

import org.json.JSONArray;
import org.json.JSONObject;

public class TennisPlayerOrder extends Table {

	private String title;

	public TennisPlayerOrder(String title) {
		this.title = title;
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public String[] getHeader() {
		return new String[] { "排名", "球员", "国家/地区", "积分", "参赛数量" };
	}

	@Override
	public String[] getColumnKey() {
		return new String[] { "rank", "playername1", "nation1", "score",
				"matchcount" };
	}

	@Override
	public void setJSONObject(JSONObject jsonObj) {
		JSONObject obj = jsonObj.optJSONObject("data");
		// The rows sit under data.data. Without them the table is marked empty.
		if (obj != null && obj.has("data")) {
			JSONArray jsonArray = obj.optJSONArray("data");
			setRows(jsonArray);
		} else {
			setRows(null);
		}
	}
}
