/*
 * Builds the same layout as BasketballHighSpeed, but names, totals and period scores come from
 * flat keys of the data object, with period i read from team1_score<i> and team2_score<i>.
 */
package cn.com.galvevio.sports_sony.model.table;

import java.util.ArrayList;

import org.json.JSONObject;

public class BasketballMatchStats extends Table {
	private String[] mHeader;

	@Override
	public String getTitle() {
		return "比赛统计";
	}

	@Override
	public String[] getHeader() {
		return mHeader;
	}

	@Override
	public String[] getColumnKey() {
		return null;
	}

	@Override
	public void setJSONObject(JSONObject jsonObj) {
		JSONObject data = jsonObj.optJSONObject("data");
		
		// Quarter 5 yields 7 columns (team, four quarters, one overtime, total); anything below 4
		// still yields 6.
		int cols = Math.max(data.optInt("quarter"), 4)+2;
				
		mHeader = new String[cols];
		
		mHeader[0] = "球队";
		mHeader[cols-1] = "全场";
		
		for (int i=1;i<cols-1;i++){
			if (i<5)
			mHeader[i] = "第"+i+"节";
			else
			mHeader[i] = "加时"+(i-4);
		}
		
		
		String[] row1 = new String[cols];
		String[] row2 = new String[cols];
		
		row1[0] = data.optString("team1_name_cn");
		row2[0] = data.optString("team2_name_cn");
		row1[cols-1] = data.optString("team1_score");
		row2[cols-1] = data.optString("team2_score");
		
		for (int i=1;i<cols-1;i++){
			
			row1[i] = data.optString("team1_score"+i);
			row2[i] = data.optString("team2_score"+i);
			
			// Zero scores become empty cells.
			if ("0".equals(row1[i])) row1[i] = "";
			if ("0".equals(row2[i])) row2[i] = "";
			
		}
		
		list = new ArrayList<String[]>();
		list.add(row1);
		list.add(row2);
	}

}
