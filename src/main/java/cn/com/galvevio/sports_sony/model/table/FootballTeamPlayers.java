/*
 * Squad table: each object in the response's data array becomes one row of the seven fields named
 * in the column keys, in the same order as the header.
 */
package cn.com.galvevio.sports_sony.model.table;

import org.json.JSONArray;
import org.json.JSONObject;

public class FootballTeamPlayers extends Table {

	@Override
	public String getTitle() {
		return "球队阵容";
	}

	@Override
	public String[] getHeader() {
		return new String[] { "号码", "姓名", "位置", "国籍", "年龄",
				"身高", "体重" };
	}

	@Override
	public String[] getColumnKey() {
		return new String[] { "jersey_num", "player_name_cn", "position_cn",
				"country_cn", "age", "height", "weight" };
	}

	@Override
	public void setJSONObject(JSONObject jsonObj) {
		JSONArray jsonArray = jsonObj.optJSONArray("data");
		// A missing or empty data array adds no rows and flags the table empty.
		setRows(jsonArray);
	}
}
