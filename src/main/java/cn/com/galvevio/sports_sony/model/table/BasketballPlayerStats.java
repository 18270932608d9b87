/*
 * Builds one team's player stats table: the constructor flag chooses the host or guest object
 * under data, whose team name becomes the title and whose "on" array becomes the rows.
 */
package cn.com.galvevio.sports_sony.model.table;

import org.json.JSONObject;

public class BasketballPlayerStats extends Table {
	private String mTitle;
	
	/**
	 * Fixed at construction; true reads the host team, false the guest.
	 */
	private final boolean isHost;
	
	public BasketballPlayerStats(boolean host){
		isHost = host;
	}

	@Override
	public String getTitle() {
		return mTitle;
	}

	@Override
	public String[] getHeader() {
		return new String[] { "球员","时间", "得分", "篮板", "助攻", "抢断", "盖帽", "投篮", "三分", "罚球", "失误", "犯规" };
	}

	@Override
	public String[] getColumnKey() {
		// Twelve keys, matching the twelve header columns in order.
		return new String[]{"player_name_cn", "minutes", "points", "off+def", "ass", "ste", "blo",
				"field", "three", "free", "turn", "fouls"};
	}

	@Override
	public void setJSONObject(JSONObject jsonObj) {
		JSONObject data = jsonObj.optJSONObject("data");
		
		JSONObject team;
		if (isHost)
		team = data.optJSONObject("host");
		else
		team = data.optJSONObject("guest");
		
		mTitle = team.optString("team_name_cn");
		
		setRows(team.optJSONArray("on"));
	}

}
