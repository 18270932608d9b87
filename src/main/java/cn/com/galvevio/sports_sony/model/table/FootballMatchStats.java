/*
 * Compares two teams' match stats: each team's object under its id in data becomes one keyed row,
 * and overloadRows then turns the pair into one row per statistic.
 */
package cn.com.galvevio.sports_sony.model.table;

import org.json.JSONObject;

public class FootballMatchStats extends Table {

	private final String Team1Id;
	private final String Team2Id;

	public FootballMatchStats(String team1_id, String team2_id) {
		Team1Id = team1_id;
		Team2Id = team2_id;
	}

	@Override
	public String getTitle() {
		return "比赛统计";
	}

	@Override
	public String[] getHeader() {
		return new String[] { "射门", "射正", "射中门框", "传球", "直塞", "越位", "抢断",
				"任意球", "犯规", "传球成功率", "传中成功率", "抢断成功率", "头球成功率", "控球率",
				"角球" };
	}

	@Override
	public String[] getColumnKey() {
		return new String[] { "total_scoring_att", "ontarget_scoring_att",
				"post_door", "total_pass", "total_through_ball",
				"total_offside", "total_tackle", "fk_foul_won",
				"fk_foul_lost", "pass_percentage", "cross_percentage",
				"tackle_percentage", "aerial_percentage",
				"possession_percentage", "won_corners" };
	}

	@Override
	public void setJSONObject(JSONObject jsonObj) {
		JSONObject teamObj = jsonObj.optJSONObject("data");
		
		String key[] = getColumnKey();
		if (teamObj.has(Team1Id)) {
			setRow(key,teamObj.optJSONObject(Team1Id));
		}
		if (teamObj.has(Team2Id)) {
			setRow(key,teamObj.optJSONObject(Team2Id));
		}

		overloadRows();
	}

	private void overloadRows() {
		// Runs only when both teams gave a row; otherwise the rows stay as set.
		if (getRows().size() == 2) {
			String team1[] = getRows().get(0);
			String team2[] = getRows().get(1);
			String header[] = getHeader();
			
			getRows().clear();
			
			// The fifteen header names match the fifteen keys in order, so row i holds team 1's
			// value, the stat name, and team 2's value; for example, row 0 pairs both shot totals
			// around "射门".
			int len = header.length;
			for (int i=0;i<len;i++){
				String row[] = {team1[i], header[i], team2[i]};
				getRows().add(row);
			}
		}
	}
}
