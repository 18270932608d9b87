/*
 * Roster table filled from the data array, with header and keys both chosen by isNBA.
 */
package cn.com.galvevio.sports_sony.model.table;

import org.json.JSONArray;
import org.json.JSONObject;

public class BasketballTeamPlayers extends Table {

	private boolean isNBA;

	public BasketballTeamPlayers(boolean isNBA) {
		this.isNBA = isNBA;
	}

	@Override
	public String getTitle() {
		return "球队阵容";
	}

	@Override
	public String[] getHeader() {
		return isNBA ? new String[] { "号码", "球员", "位置", "年龄", "身高", "体重" }
				: new String[] { "号码", "球员", "位置", "生日", "身高", "体重" };
	}

	@Override
	public String[] getColumnKey() {
		// The two key sets line up with the two headers column for column; only the fourth column
		// differs in content, age against birth date.
		return isNBA ? new String[] { "number", "last_name_cn", "position_cn",
				"age", "height", "weight" } : new String[] { "num", "name",
				"pos", "birth", "height", "weight" };
	}

	@Override
	public void setJSONObject(JSONObject jsonObj) {

		JSONArray jsonArray = jsonObj.optJSONArray("data");

		setRows(jsonArray);
	}
}
