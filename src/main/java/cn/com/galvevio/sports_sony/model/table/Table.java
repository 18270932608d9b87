/*
 * Base for the tables shown on screen. A subclass supplies title, header and JSON keys, and feeds
 * its part of the response to setRows or setRow. Each JSON object becomes a String array of the
 * keyed values, passed through the overridable getRow before being stored in the shared row list.
 * An empty flag records whether the last array given had no data.
 */
package cn.com.galvevio.sports_sony.model.table;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class Table {

	/**
	 * Created lazily and only ever appended to, so repeated setRows calls accumulate rows.
	 */
	protected List<String[]> list;

	private boolean isEmpty = false;

	private static final DecimalFormat df = new DecimalFormat("0.0");

	/**
	 * Hook for reshaping a raw row, whose cells follow getColumnKey order. The returned array is
	 * what gets stored.
	 */
	protected String[] getRow(String[] row) {
		return row;
	}

	public List<String[]> getRows() {
		return list;
	}

	public abstract String getTitle();

	public abstract String[] getHeader();

	public abstract String[] getColumnKey();

	public abstract void setJSONObject(JSONObject jsonObj);

	public boolean isEmpty() {
		return isEmpty;
	}

	protected void setEmpty(boolean isEmpty) {
		this.isEmpty = isEmpty;
	}

	protected List<String[]> setRows(JSONArray jsonArray) {
		if (list == null)
			list = new ArrayList<String[]>();
		// A null or empty array leaves any existing rows in place and only sets the empty flag.
		if (jsonArray == null || jsonArray.length() == 0) {
			setEmpty(true);
			return list;
		}
		setEmpty(false);
		String[] key = getColumnKey();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObj = jsonArray.optJSONObject(i);
			setRow(key, jsonObj);
		}
		return list;
	}

	protected void setRow(String[] key, JSONObject jsonObj) {
		if (list == null)
			list = new ArrayList<String[]>();

		String[] row = new String[key.length];
		for (int j = 0; j < key.length; j++) {
			// optString yields "" for a missing key, so every cell is non-null.
			row[j] = jsonObj.optString(key[j]);
		}
		list.add(getRow(row));
	}

	/**
	 * Scales a fraction to percent with one decimal, e.g. 0.1234 gives "12.3%".
	 */
	protected static String getPercentage(float f) {
		return df.format(f * 100) + "%";
	}
}
