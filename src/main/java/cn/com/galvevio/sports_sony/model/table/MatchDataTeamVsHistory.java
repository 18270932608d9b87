/*
 * Head-to-head history table: each match in team_vs_history becomes one three-column row of date,
 * match line and competition, matching the three header cells. The football flag decides whether
 * the round is appended to the competition.
 */
package cn.com.galvevio.sports_sony.model.table;

import org.json.JSONArray;
import org.json.JSONObject;

public class MatchDataTeamVsHistory extends Table {
	boolean isFootball;

	public MatchDataTeamVsHistory(boolean football) {
		isFootball = football;
	}

	@Override
	public String getTitle() {
		return "历史交锋";
	}

	@Override
	public String[] getHeader() {
		return new String[] { "时间", "项目", "类型" };
	}

	@Override
	public String[] getColumnKey() {
		return new String[] { "date", "status", "Team1", "Team2", "Score1",
				"Score2", "LeagueType_cn", "Round_cn" };
	}

	@Override
	public void setJSONObject(JSONObject jsonObj) {
		JSONObject data = jsonObj.optJSONObject("data");
		if (data.has("team_vs_history")) {
			JSONArray jsonArray = data.optJSONArray("team_vs_history");
			setRows(jsonArray);
		}

		// Both a missing key and an empty array leave no rows, and the table then reports empty.
		if (getRows() == null || getRows().size() == 0)
			setEmpty(true);
	}

	@Override
	protected String[] getRow(String[] row) {
		String[] dst = new String[3];
		dst[0] = row[0];
		// Example: with status "2", Team1 "A", Score1 "1", Score2 "0" and Team2 "B" the middle
		// cell reads "A 1-0 B"; with status "1" it reads "A - B".
		if ("1".equals(row[1])) {
			dst[1] = row[2] + " - " + row[3];
		} else {
			dst[1] = row[2] + " " + row[4] + "-" + row[5] + " " + row[3];
		}

		if (isFootball) {
			dst[2] = row[6];
		} else {
			dst[2] = row[6] + row[7];
		}
		return dst;
	}

}
