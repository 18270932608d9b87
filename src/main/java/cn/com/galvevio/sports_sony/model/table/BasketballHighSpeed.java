/*
 * Turns the data object into two rows, one per team, each holding the name, per-period scores from
 * the team1_scores and team2_scores arrays, and the total, under a header sized by the quarter
 * count.
 */
package cn.com.galvevio.sports_sony.model.table;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BasketballHighSpeed extends Table {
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
		
		// There are never fewer than four period columns plus the team and total columns: quarter
		// 6 gives 8 columns, while quarter 0 or 3 gives 6.
		int cols = Math.max(data.optInt("quarter"), 4)+2;
				
		mHeader = new String[cols];
		
		mHeader[0] = "球队";
		mHeader[cols-1] = "全场";
		
		for (int i=1;i<cols-1;i++){
			// Columns 1 to 4 are quarters; column 5 onward are overtimes numbered from 1.
			if (i<5)
			mHeader[i] = "第"+i+"节";
			else
			mHeader[i] = "加时"+(i-4);
		}
		
		
		String[] row1 = new String[cols];
		String[] row2 = new String[cols];
		
		row1[0] = data.optString("Team1");
		row2[0] = data.optString("Team2");
		row1[cols-1] = data.optString("Score1");
		row2[cols-1] = data.optString("Score2");
		
		JSONArray team1_scores = data.optJSONArray("team1_scores");
		JSONArray team2_scores = data.optJSONArray("team2_scores");
		
		for (int i=1;i<cols-1;i++){
			
			row1[i] = team1_scores.optString(i-1);
			row2[i] = team2_scores.optString(i-1);
			
			// Zero scores display as empty cells.
			if ("0".equals(row1[i])) row1[i] = "";
			if ("0".equals(row2[i])) row2[i] = "";
		}
		
		list = new ArrayList<String[]>();
		list.add(row1);
		list.add(row2);
	}

}
