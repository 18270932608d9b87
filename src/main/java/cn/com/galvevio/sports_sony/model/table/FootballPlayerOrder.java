/*
 * Player ranking table filled from the data array; isHY switches between a six-column card layout
 * and a four-column layout whose last header is supplied by the caller.
 */
package cn.com.galvevio.sports_sony.model.table;

import org.json.JSONArray;
import org.json.JSONObject;

public class FootballPlayerOrder extends Table {
	private String title;
	private String lastColumn;
	
	private boolean isHY;

	public FootballPlayerOrder(String title,String lastColumn,boolean isHY) {
		this.title = title;
		this.lastColumn = lastColumn;
		this.isHY = isHY;
	}
	
	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public String[] getHeader() {
		return isHY?new String[] { "排名", "球员", "球队", "红牌", "黄牌", "双黄牌" }:new String[] { "排名", "球员", "球队", lastColumn };
	}

	@Override
	public String[] getColumnKey() {
		// When isHY is set, item1 to item3 carry the red, yellow and second-yellow counts;
		// otherwise item1 fills the caller's last column.
		return isHY?new String[] { "num", "player_name", "team_name", "item1",
				"item2", "item3" }:new String[] { "num", "player_name", "team_name", "item1" };
	}

	@Override
	public void setJSONObject(JSONObject jsonObj) {
		JSONArray jsonArray = jsonObj.optJSONArray("data");

		setRows(jsonArray);
	}
	

}
