/*
 * Score table for one tennis match with one row per player. Columns are the name, one per set
 * found in the data, and the final score. The header is built at load time to fit the set count,
 * so getHeader returns null until setJSONObject has run.
 */
package cn.com.galvevio.sports_sony.model.table;

import java.util.ArrayList;

import org.json.JSONObject;

public class TennisMatchStats extends Table {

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
		int cols = 2;
		int end = 1;
		boolean hasNext = true;
		// Counts sets by probing a_s_1, a_s_2 and so on until both players' values are blank. Each
		// set found adds a column to the two fixed ones.
		do {
			String aStat = data.optString("a_s_" + end);
			String bStat = data.optString("b_s_" + end);
			if (!"".equals(aStat) || !"".equals(bStat)) {
				end++;
				cols++;
			} else {
				hasNext = false;
			}
		} while (hasNext);

		// At least two set columns are kept. Example: three sets give cols 5; a single set gives
		// cols 3, which is raised to 4.
		cols = Math.max(4, cols);
		mHeader = new String[cols];
		mHeader[0] = "球员";
		mHeader[cols - 1] = "全场";
		for (int i = 1; i < cols - 1; i++) {
			mHeader[i] = "第" + i + "盘";
		}

		String[] row1 = new String[cols];
		String[] row2 = new String[cols];
		row1[0] = data.optString("a_name1");
		row2[0] = data.optString("b_name1");
		row1[cols - 1] = data.optString("a_score");
		row2[cols - 1] = data.optString("b_score");
		for (int i = 1; i < cols - 1; i++) {
			row1[i] = data.optString("a_s_" + i);
			row2[i] = data.optString("b_s_" + i);
			// A set score of "0" is shown as a blank cell.
			if ("0".equals(row1[i])) {
				row1[i] = "";
			}
			if ("0".equals(row2[i])) {
				row2[i] = "";
			}
		}

		// Replaces any earlier rows instead of appending, since the two rows are built here rather
		// than through setRows.
		list = new ArrayList<String[]>();
		list.add(row1);
		list.add(row2);
	}
}
