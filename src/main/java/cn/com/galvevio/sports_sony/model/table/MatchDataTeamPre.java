/*
 * Upcoming-match table for two teams, taken from team_pre, which maps each team id to an array of
 * matches. Rows are built as a team-name label row followed by that team's matches, first team
 * then second. getRow condenses each eight-field match into date, match line and competition.
 */
package cn.com.galvevio.sports_sony.model.table;

import org.json.JSONArray;
import org.json.JSONObject;

public class MatchDataTeamPre extends Table {

	private String Team1Id;
	private String Team2Id;
	private String Team1Name;
	private String Team2Name;
	private boolean isFootball;

	public MatchDataTeamPre(String id1, String id2, String name1, String name2,
			boolean football) {
		this.Team1Id = id1;
		this.Team2Id = id2;
		this.Team1Name = name1;
		this.Team2Name = name2;
		this.isFootball = football;
	}

	@Override
	public String getTitle() {
		return "未来比赛";
	}

	@Override
	public String[] getHeader() {
		return null;
	}

	@Override
	public String[] getColumnKey() {
		return new String[] { "date", "status", "Team1", "Team2", "Score1",
				"Score2", "LeagueType_cn", "Round_cn" };
	}

	@Override
	public void setJSONObject(JSONObject jsonObj) {
		JSONObject data = jsonObj.optJSONObject("data");
		if (data.has("team_pre")) {
			JSONObject pre = data.optJSONObject("team_pre");
			if (pre.has(Team1Id)) {
				JSONArray jsonArray = pre.optJSONArray(Team1Id);
				setRows(jsonArray);
				// The first team's label is inserted at index 0, ahead of the matches setRows just
				// appended, and only when that team has matches.
				if (jsonArray != null && jsonArray.length() > 0)
					getRows().add(0, new String[] { Team1Name });
			}
			if (pre.has(Team2Id)) {
				JSONArray jsonArray = pre.optJSONArray(Team2Id);
				// The second team's label is appended before its matches, so it lands after the
				// whole first-team block.
				if (jsonArray != null && jsonArray.length() > 0)
					getRows().add(new String[] { Team2Name });
				setRows(jsonArray);
			}
		}

		// Empty is forced when no rows were collected at all.
		if (getRows() == null || getRows().size() == 0)
			setEmpty(true);
	}

	@Override
	protected String[] getRow(String[] row) {
		String[] dst = new String[3];
		dst[0] = row[0];
		// Example: status "1" gives "A - B" without scores; any other status gives "A 2-1 B" from
		// Score1 and Score2.
		if ("1".equals(row[1])) {
			dst[1] = row[2] + " - " + row[3];
		} else {
			dst[1] = row[2] + " " + row[4] + "-" + row[5] + " " + row[3];
		}

		// Football shows only the league name; other sports append the round text directly to it.
		if (isFootball) {
			dst[2] = row[6];
		} else {
			dst[2] = row[6] + row[7];
		}
		return dst;
	}
}
