/*
 * Western conference standings: rows from data.west are read with eight keys and folded by getRow
 * into the seven header columns.
 */
package cn.com.galvevio.sports_sony.model.table;

import org.json.JSONArray;
import org.json.JSONObject;

public class NbaTeamOrderWestern extends Table{

	@Override
	public String getTitle() {
		return "西部排行";
	}

	@Override
	public String[] getHeader() {
		return new String[] { "排名", "球队", "胜场", "负场", "胜率", "胜差", "状态" };
	}

	@Override
	public String[] getColumnKey() {
		return new String[] { "rank", "name_cn", "wins", "losses",
				"wins_lossees_percent", "number", "games", "kind_cn" };
	}

	@Override
	public void setJSONObject(JSONObject jsonObj) {
		JSONObject obj = jsonObj.optJSONObject("data");
		if (obj != null && obj.has("west")) {
			JSONArray jsonArray = obj.optJSONArray("west");
			setRows(jsonArray);
		} else {
			setRows(null);
		}
	}
	
	@Override
	protected String[] getRow(String[] row) {
		// len is 7, so row[7] is the extra eighth key, which is appended onto the games cell in
		// dst[6].
		int len = getHeader().length;
		String[] dst = new String[len];
		System.arraycopy(row, 0, dst, 0, getHeader().length);
		dst[len - 1] = row[len - 1] + row[len];
		// Column 4 holds the win ratio as a fraction, shown with one decimal, e.g. "0.5" to
		// "50.0%".
		dst[4] = getPercentage(Float.valueOf(dst[4]));
		return dst;
	}
}
