/*
 * Builds a side-by-side starting lineup: each team's array, found under its id in data, is read
 * through setRows, copied out and cleared, then overloadRows pairs the two lists row by row with
 * the second team mirrored.
 */
package cn.com.galvevio.sports_sony.model.table;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FootballLineUp extends Table {

	private final String Team1Id;
	private final String Team2Id;

	public FootballLineUp(String team1_id, String team2_id) {
		Team1Id = team1_id;
		Team2Id = team2_id;
	}

	@Override
	public String getTitle() {
		return "首发阵容";
	}

	@Override
	public String[] getHeader() {
		return new String[] { "号码", "位置", "球员", "球员", "位置", "号码" };
	}

	@Override
	public String[] getColumnKey() {
		return new String[] { "shirt_number", "position_long_cn",
				"player_name_cn" };
	}

	@Override
	public void setJSONObject(JSONObject jsonObj) {
		JSONObject teamObj = jsonObj.optJSONObject("data");

		List<String[]> team1List = new ArrayList<String[]>();
		List<String[]> team2List = new ArrayList<String[]>();

		// Clearing after each copy stops rows mixing between teams and the merged output.
		if (teamObj.has(Team1Id)) {
			setRows(teamObj.optJSONArray(Team1Id));
			team1List.addAll(getRows());
			getRows().clear();
		}
		if (teamObj.has(Team2Id)) {
			setRows(teamObj.optJSONArray(Team2Id));
			team2List.addAll(getRows());
			getRows().clear();
		}

		overloadRows(team1List, team2List);
	}

	@Override
	protected void setRow(String[] key, JSONObject jsonObj) {
		// Only players whose status is "z" become rows; others are dropped.
		if ("z".equals(jsonObj.optString("status"))) {
			String row[] = new String[key.length];
			for (int j = 0; j < key.length; j++) {
				row[j] = jsonObj.optString(key[j]);
			}
			list.add(getRow(row));
		}
	}

	private void overloadRows(List<String[]> team1List, List<String[]> team2List) {
		int len1 = team1List.size();
		int len2 = team2List.size();

		// The longer team sets the row count; the shorter team's cells stay null in its extra
		// rows.
		int len = Math.max(len1, len2);

		for (int i = 0; i < len; i++) {
			String[] team1 = null;
			String[] team2 = null;

			if (i < len1)
				team1 = team1List.get(i);
			if (i < len2)
				team2 = team2List.get(i);

			String[] row = new String[6];
			if (team1 != null) {
				row[0] = team1[0];
				row[1] = team1[1];
				row[2] = team1[2];
			}
			if (team2 != null) {
				// The second team's cells run name, position, number, so numbers sit at both outer
				// edges, matching the header.
				row[3] = team2[2];
				row[4] = team2[1];
				row[5] = team2[0];
			}
			getRows().add(row);
		}
	}
}
