/*
 * Timeline table of match events, reshaped so each team's player appears on its own side: column 0
 * holds a first-team player, column 2 a second-team player, and the minute sits between them.
 */
package cn.com.galvevio.sports_sony.model.table;

import org.json.JSONArray;
import org.json.JSONObject;

public class FootballTimeLine extends Table {

	private final String Team1Id;
	private final String Team2Id;

	public FootballTimeLine(String team1_id, String team2_id) {
		this.Team1Id = team1_id;
		this.Team2Id = team2_id;
	}

	@Override
	public String getTitle() {
		return "时间轴";
	}

	@Override
	public String[] getHeader() {
		return null;
	}

	@Override
	public String[] getColumnKey() {
		return new String[] { "sl_team_id", "time", "player_name_cn",
				"event_code" };
	}

	@Override
	public void setJSONObject(JSONObject jsonObj) {
		JSONArray jsonArray = jsonObj.optJSONArray("data");
		setRows(jsonArray);
	}

	@Override
	protected String[] getRow(String[] row) {
		// Example: {team1, "23", "Name", code} becomes {"Name", "23'", null, code}, while a
		// second-team row keeps the name in column 2 and only clears column 0.
		if (Team1Id.equals(row[0])) {
			row[0] = row[2];
			row[2] = null;
		} else if (Team2Id.equals(row[0])) {
			row[0] = null;
		}
		row[1] += "'";
		return super.getRow(row);
	}

}
