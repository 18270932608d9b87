/*
 * Shows the standing row of the team id given at construction, read from the data object; an
 * absent id sets no row.
 */
package cn.com.galvevio.sports_sony.model.table;

import org.json.JSONObject;

public class BasketballTeamOrder extends Table {
	private String team_id;
	
	public BasketballTeamOrder(String team_id) {
		this.team_id = team_id;
	}

	@Override
	public String getTitle() {
		return "球队排名";
	}

	@Override
	public String[] getHeader() {
		return new String[]{"排名", "球队", "胜场", "负场", "胜率", "胜差", "状态"};
	}

	@Override
	public String[] getColumnKey() {
		return new String[]{"rank", "name_cn", "wins", "losses", "wins_lossees_percent", "number", "games", "kind_cn"};
	}

	@Override
	public void setJSONObject(JSONObject jsonObj) {
		JSONObject obj = jsonObj.optJSONObject("data");
		
		if (obj.has(team_id))
		setRow(getColumnKey(), obj.optJSONObject(team_id));
	}
	
	/**
	 * Column keys hold eight values for seven columns: the first seven are copied, the last cell
	 * joins games and kind_cn with no separator, and the win rate passes through getPercentage,
	 * which throws NumberFormatException if the value is not numeric.
	 */
	@Override
	protected String[] getRow(String[] row) {
		int len = getHeader().length;
		String[] dst = new String[len];
		System.arraycopy(row, 0, dst, 0, getHeader().length);
		
		dst[len-1] = row[len-1]+row[len];
		dst[4] = getPercentage(Float.valueOf(dst[4]));
		
		return dst;
	}
	
}
