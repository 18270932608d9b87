/*
 * Without a team id, lists every group's standings from data, each preceded by a one-cell group
 * label row; with an id, shows only that team's row.
 */
package cn.com.galvevio.sports_sony.model.table;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

public class FootballTeamOrder extends Table {
	private String team_id;
	
	public FootballTeamOrder(String team_id) {
		this.team_id = team_id;
	}

	@Override
	public String getTitle() {
		return TextUtils.isEmpty(team_id) ? "积分榜" : "球队排名";
	}

	@Override
	public String[] getHeader() {
		return new String[]{"排名", "球队", "积分", "场次", "胜", "平", "负", "净胜球"};
	}

	@Override
	public String[] getColumnKey() {
		return new String[]{"team_order", "team_cn", "score", "count", "win", "draw", "lose", "truegoal"};
	}

	@Override
	public void setJSONObject(JSONObject jsonObj) {
		JSONObject obj = jsonObj.optJSONObject("data");
		
		if(TextUtils.isEmpty(team_id)){
			JSONArray names = obj.names();
			 String[] keys = new String[names.length()];
			 
			 for(int i=0;i<keys.length;i++){
				 keys[i] = names.optString(i);
			 }
			 
			 // Sorting the key names fixes the group order.
			 Arrays.sort(keys);
			 
			 // Created here because label rows are added before the first setRows call.
			 if(list == null) list = new ArrayList<String[]>();
			 
			 for(String key:keys){
				 // An empty key gets no label row, but its standings are still added.
				 if(!TextUtils.isEmpty(key))
				 list.add(new String[]{key+"组"});
				 setRows(obj.optJSONArray(key));
			 }
		}else{
			if (obj.has(team_id))
			setRow(getColumnKey(), obj.optJSONObject(team_id));
		}
	}
}
