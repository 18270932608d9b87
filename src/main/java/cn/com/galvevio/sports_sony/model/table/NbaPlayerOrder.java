/*
 * Player leaderboard with a title and a last-column label chosen by the caller. Rows come from
 * data.data, and getRow shows the stat column as a percentage when its value is at most 1.
 */
package cn.com.galvevio.sports_sony.model.table;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class NbaPlayerOrder extends Table {

	private String title;
	private String lastColumn;

	public NbaPlayerOrder(String title, String lastColumn) {
		this.title = title;
		this.lastColumn = lastColumn;
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public String[] getHeader() {
		return new String[] { "排名", "球员", "球队", lastColumn };
	}

	@Override
	public String[] getColumnKey() {
		return new String[] { "ranking", "fullname_cn", "team_name_cn", "stat" };
	}

	@Override
	public void setJSONObject(JSONObject jsonObj) {
		JSONObject obj = jsonObj.optJSONObject("data");
		if (obj != null && obj.has("data")) {
			JSONArray jsonArray = obj.optJSONArray("data");
			setRows(jsonArray);
		} else {
			setRows(null);
		}
	}

	@Override
	protected String[] getRow(String[] row) {
		// Example: "0.456" becomes "45.6%" and "25.3" stays as it is. A blank stat is passed
		// through unchanged.
		if (!TextUtils.isEmpty(row[3])) {
			float stat = Float.valueOf(row[3]);
			if (stat <= 1) {
				row[3] = getPercentage(stat);
			}
		} else {
			row = super.getRow(row);
		}
		return row;
	}
}
