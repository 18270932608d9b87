/*
 * Recent-results table for two teams, read from team_score, where each team id maps to an array of
 * matches. Output rows are a label row with the first team's name, its matches, then a label row
 * with the second team's name and its matches. Each match row is reduced to three cells: date,
 * match line and competition.
 */
package cn.com.galvevio.sports_sony.model.table;

import org.json.JSONArray;
import org.json.JSONObject;

public class MatchDataTeamScore extends Table {

	private String Team1Id;
	private String Team2Id;
	private String Team1Name;
	private String Team2Name;
	private boolean isFootball;

	public MatchDataTeamScore(String Team1Id, String Team2Id,
			String Team1Name, String Team2Name, boolean isFootball) {
		this.Team1Id = Team1Id;
		this.Team2Id = Team2Id;
		this.Team1Name = Team1Name;
		this.Team2Name = Team2Name;
		this.isFootball = isFootball;
	}

	@Override
	public String getTitle() {
		return "近期战绩";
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
		if (data.has("team_score")) {
			JSONObject score = data.optJSONObject("team_score");
			if (score.has(Team1Id)) {
				JSONArray jsonArray = score.optJSONArray(Team1Id);
				setRows(jsonArray);
				// The first label goes to index 0 after its matches are appended, so it ends up
				// heading them, and only when there are matches.
				if (jsonArray != null && jsonArray.length() > 0)
					getRows().add(0, new String[] { Team1Name });
			}
			if (score.has(Team2Id)) {
				JSONArray jsonArray = score.optJSONArray(Team2Id);
				// The second label is added before setRows appends this team's matches, which
				// places it directly above them.
				if (jsonArray != null && jsonArray.length() > 0)
					getRows().add(new String[] { Team2Name });
				setRows(jsonArray);
			}
		}
		// Both team keys may be absent, leaving no rows, so the table is then marked empty.
		if (getRows() == null || getRows().size() == 0)
			setEmpty(true);
	}

	@Override
	protected String[] getRow(String[] row) {
		String[] dst = new String[3];
		dst[0] = row[0];
		// Status "1" drops the score: "A - B". Otherwise the scores sit between the names: "A 3-0
		// B".
		if ("1".equals(row[1])) {
			dst[1] = row[2] + " - " + row[3];
		} else {
			dst[1] = row[2] + " " + row[4] + "-" + row[5] + " " + row[3];
		}

		// For non-football rows the round is joined directly onto the league name with no
		// separator.
		if (isFootball) {
			dst[2] = row[6];
		} else {
			dst[2] = row[6] + row[7];
		}
		return dst;
	}
}
