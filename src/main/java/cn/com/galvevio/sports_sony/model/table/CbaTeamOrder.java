/*
 * Builds league standings from the data array, where getRow folds thirteen keyed values into ten
 * display columns.
 */
package cn.com.galvevio.sports_sony.model.table;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class CbaTeamOrder extends Table {

	@Override
	public String getTitle() {
		return "CBA联赛常规赛排名";
	}

	@Override
	public String[] getHeader() {
		return new String[] { "排名", "球队", "胜", "负", "胜率", "主场战绩", "客场战绩",
				"每场得分", "每场丢分", "连胜/连负" };
	}

	@Override
	public String[] getColumnKey() {
		return new String[] { "order", "name", "win", "lose", "shenglv",
				"host_win", "host_lose", "guest_win", "guest_lose",
				"score_average", "lose_score_average", "consec_win",
				"consec_lose" };
	}

	@Override
	public void setJSONObject(JSONObject jsonObj) {
		JSONArray jsonArray = jsonObj.optJSONArray("data");

		setRows(jsonArray);
	}

	@Override
	protected String[] getRow(String[] row) {
		int len = getHeader().length;
		String[] dst = new String[len];
		// The first five keys map one-to-one onto the first five columns.
		System.arraycopy(row, 0, dst, 0, 5);

		// Home and away records join win and loss counts, so host_win 10 and host_lose 3 give
		// "10胜3负".
		dst[5] = row[5] + "胜" + row[6] + "负";
		dst[6] = row[7] + "胜" + row[8] + "负";
		dst[7] = row[9];
		dst[8] = row[10];

		// A non-empty, non-zero win streak takes precedence over the loss streak; if neither is
		// set the cell is empty.
		if (!TextUtils.isEmpty(row[11]) && !"0".equals(row[11])) {
			dst[9] = row[11] + "连胜";
		} else if (!TextUtils.isEmpty(row[12]) && !"0".equals(row[12])) {
			dst[9] = row[12] + "连负";
		} else {
			dst[9] = "";
		}

		return dst;
	}

}
