/*
 * One-row odds table built from the three values o1 to o3 in data, with getRow prepending a label
 * cell to fit the four-column header.
 */
package cn.com.galvevio.sports_sony.model.table;

import org.json.JSONObject;

public class FootballOddsAO extends Table {

	@Override
	public String getTitle() {
		return null;
	}

	@Override
	public String[] getHeader() {
		return new String[] { "", "主赔水", "客赔水", "让球" };
	}

	@Override
	public String[] getColumnKey() {
		return new String[] { "o1", "o2", "o3" };
	}

	@Override
	public void setJSONObject(JSONObject jsonObj) {
		setRow(getColumnKey(), jsonObj.optJSONObject("data"));
	}

	@Override
	protected String[] getRow(String[] row) {
		// The label comes first, then the values in key order.
		String[] dst = {"澳赔" ,row[0], row[1], row[2]};
		return dst;
	}
}
