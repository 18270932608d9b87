/*
 * Builds the Android views that display tables: a grey-backed TableLayout, a centred title
 * TextView, and TableRows of inflated cell TextViews whose backgrounds alternate by row index to
 * form stripes. A row can also be split across two tables at a given column. The remaining helpers
 * inflate layouts and look up child views by lists of ids.
 */
package cn.com.galvevio.sports_sony.model.table;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import cn.com.galvevio.sports_sony.R;

public class TableUtil {

	static TableLayout.LayoutParams tableParams;
	static TableRow.LayoutParams rowParams;

	static {
		// Weight 1 with MATCH_PARENT makes the cells of a row share its width equally. The 1-pixel
		// margins let the table's grey background show as grid lines.
		rowParams = new TableRow.LayoutParams(
				TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 1f);
		rowParams.leftMargin = 1;
		rowParams.rightMargin = 1;
		rowParams.topMargin = 1;
		rowParams.bottomMargin = 1;
	}

	public static TableLayout onCreateTable(Context context) {
		TableLayout table = new TableLayout(context);
		table.setBackgroundColor(Color.LTGRAY);
		return table;
	}

	public static TextView addTitle(Context context, String title) {
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		tv.setBackgroundColor(0xffc2c2c2);
		tv.setPadding(0, 8, 0, 8);
		// With an empty title the view keeps its colour and padding but gets no text or text
		// styling.
		if (!TextUtils.isEmpty(title)) {
			tv.setText(title);
			tv.setTextColor(Color.BLACK);
			tv.setTextSize(12);
		}
		return tv;
	}

	/**
	 * 
	 * @param table
	 * @param hasTitle
	 *            是否是添加标题
	 * @param data
	 *            行内数据,String
	 */
	public static void addRow(TableLayout table, boolean hasTitle, String... data) {
		// table and data are required. Each element of data becomes one cell, and a blank element
		// leaves that cell without text.
		if (table == null)
			throw new NullPointerException("table is null");
		if (data == null)
			throw new NullPointerException("data is null");
		int cols = data.length;
		// The child count before this row is added is the row's index, which drives the stripe
		// colour in setBackgroundColor.
		int count = table.getChildCount();
		TableRow row = new TableRow(table.getContext());
		for (int i = 0; i < cols; i++) {
			/*
			 * 动态生成控件
			 */

			TextView tv = (TextView) LayoutInflater.from(table.getContext())
					.inflate(R.layout.widget_table_textview, null);

			setBackgroundColor(tv, count, hasTitle);
			if (!TextUtils.isEmpty(data[i]))
				tv.setText(data[i]);
			row.addView(tv, rowParams);
		}
		table.addView(row);
	}

	public static void addRow(TableLayout table1, TableLayout table2,
			boolean hasTitle, int size, String... data) {

		if (data == null)
			throw new NullPointerException("data is null");
		// size must be less than data.length, so the second table always gets at least one cell.
		if (size >= data.length)
			throw new NullPointerException("index out of length!");

		String[] data1 = new String[size];
		String[] data2 = new String[data.length - size];

		// Example: size 2 with five values sends the first two to table1 and the last three to
		// table2. Both rows share the same index-based stripe only if both tables already hold
		// equal row counts.
		System.arraycopy(data, 0, data1, 0, size);
		System.arraycopy(data, size, data2, 0, data.length - size);

		addRow(table1, hasTitle, data1);
		addRow(table2, hasTitle, data2);
	}

	public static void setBackgroundColor(View[] tvs, int count, boolean hasTitle) {
		if (tvs != null)
			for (View tv : tvs)
				setBackgroundColor(tv, count, hasTitle);
	}

	/**
	 * Row 0 with hasTitle gets the header shade. Later rows alternate, and hasTitle swaps which
	 * colour goes to even and odd rows: with hasTitle, row 2 gets evenTitleColor and row 3
	 * oddTitleColor.
	 */
	public static void setBackgroundColor(View tv, int count, boolean hasTitle) {
		final int evenTitleColor = 0xffe2e2e2;
		final int oddTitleColor = 0xfff5f5f5;
		if (count == 0) {
			if (hasTitle)
				tv.setBackgroundColor(0xffc2c2c2);
			else
				tv.setBackgroundColor(oddTitleColor);
		}
		if (count > 0) {
			if (count % 2 == 0)
				tv.setBackgroundColor(hasTitle ? evenTitleColor : oddTitleColor);
			else if (1 == count % 2)
				tv.setBackgroundColor(hasTitle ? oddTitleColor : evenTitleColor);
		}
		tv.setPadding(0, 10, 0, 10);

	}

	public static View getViewFromXML(Context context, int layoutid) {
		return LayoutInflater.from(context).inflate(layoutid, null);
	}

	/**
	 * Builds consecutive ids, e.g. first 100 and count 3 give {100, 101, 102}. It relies on the
	 * ids being consecutive.
	 */
	public static int[] getViewIDS(int first, int count) {
		int[] ids = new int[count];
		for (int i = 0; i < count; i++) {
			ids[i] = first + i;
		}
		return ids;
	}

	/**
	 * Returns null for null ids. Otherwise each slot holds findViewById's result cast to TextView,
	 * in the order of the ids.
	 */
	public static TextView[] getChildViewFormXML(View view, int[] viewids) {
		TextView[] tvs = null;
		if (viewids == null)
			return tvs;
		int len = viewids.length;
		tvs = new TextView[len];
		for (int i = 0; i < len; i++) {
			tvs[i] = (TextView) view.findViewById(viewids[i]);
		}
		return tvs;
	}

	/**
	 * Same lookup as getChildViewFormXML, but without the TextView cast.
	 */
	public static View[] getViewsFormXML(View view, int[] viewids) {
		View[] tvs = null;
		if (viewids == null)
			return tvs;
		int len = viewids.length;
		tvs = new View[len];
		for (int i = 0; i < len; i++) {
			tvs[i] = view.findViewById(viewids[i]);
		}
		return tvs;
	}
}
