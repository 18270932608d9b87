/*
 * Holds one row of home and away kit colours read from data; there is no header, only the two
 * keyed cells.
 */
package cn.com.galvevio.sports_sony.model.table;

import org.json.JSONObject;

public class FootballTeamInfo extends Table {

	@Override
	public String getTitle() {
		return "主客场队服";
	}

	@Override
	public String[] getHeader() {
		return null;
	}

	@Override
	public String[] getColumnKey() {
		return new String[] { "host_colors", "away_colors" };
	}

	@Override
	public void setJSONObject(JSONObject jsonObj) {

		setRow(getColumnKey(), jsonObj.optJSONObject("data"));
	}
}
