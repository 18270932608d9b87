/*
 * Keeps the match category tree in the "matchs" table. Each row has an id, a parentid linking it
 * to its parent, and a position used for ordering. isEmpty checks whether rows tagged with
 * category 'parent' exist, and detele wipes the table. Two cursor queries read either the children
 * of a parent or top-level rows limited to a list of ids. That list arrives as one comma-separated
 * string, which splitIds turns into bind arguments.
 */
package cn.com.galvevio.sports_sony.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import cn.com.galvevio.sports_sony.app.SportsApp;

public class MatchsTable extends AbsTable {
	
	public static final String TABLE_NAME = "matchs";
	
	public static final String ID = "id"; 
	public static final String NAME = "name"; 
	public static final String LOGO = "logo"; 
	public static final String PARENTID = "parentid"; 
	/**
	 * Stored as column "position"; both cursor queries sort ascending by it.
	 */
	public static final String INDEX = "position";
	public static final String TYPE = "type";
	public static final String CATEGORY = "category";
	public static final String ADIMAGE = "adimage";
	public static final String ADTITLE = "adtitle";

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	public String getFieldInfo() {
		StringBuilder builder = new StringBuilder();
		builder.append(ID).append(" TEXT, ");
		builder.append(NAME).append(" TEXT, ");
		builder.append(LOGO).append(" TEXT, ");
		builder.append(PARENTID).append(" TEXT, ");
		builder.append(INDEX).append(" INTEGER, ");
		builder.append(TYPE).append(" TEXT, ");
		builder.append(CATEGORY).append(" TEXT, ");
		builder.append(ADIMAGE).append(" TEXT, ");
		builder.append(ADTITLE).append(" TEXT, ");
		return builder.toString();
	}
	
	/**
	 * 查询是否没有 parent 分类的数据
	 * @return
	 */
	public static boolean isEmpty() {
		SQLiteDatabase database = SportsApp.getDatabaseHelper().getDatabase();
		String sql = "select * from " + MatchsTable.TABLE_NAME + " where "
				+ CATEGORY + " = 'parent' ";
		Cursor cursor = database.rawQuery(sql, null);
		if (cursor == null || cursor.getCount() == 0) {
			cursor.close();
			return true;
		}
		cursor.close();
		return false;
	}
	
	public static long insert(SQLiteDatabase db, ContentValues values) {
		return db.insert(MatchsTable.TABLE_NAME, null, values);
	}
	
	/**
	 * Passing no where clause removes every row of the table.
	 */
	public static long detele() {
		SQLiteDatabase db = SportsApp.getDatabaseHelper().getDatabase();
		return db.delete(MatchsTable.TABLE_NAME, null, null);
	}
	
	public static Cursor getProjectCursor(String ids) {
		SQLiteDatabase database = SportsApp.getDatabaseHelper().getDatabase();
		// Each id becomes its own bind argument with one "?" per id, so quoted and unquoted lists
		// give the same query.
		List<String> args = splitIds(ids);
		StringBuilder placeholders = new StringBuilder();
		for (int i = 0; i < args.size(); i++) {
			if (i > 0) {
				placeholders.append(",");
			}
			placeholders.append("?");
		}
		// parentid is fixed to '0' in the SQL text, so only top-level rows are returned, ordered
		// by position.
		String sql = "select * from " + TABLE_NAME + " where " + PARENTID
				+ " = '" + "0" + "'" + " and " + ID + " in(" + placeholders + ")"
				+ " order by " + INDEX + " asc";
		return database.rawQuery(sql, args.toArray(new String[args.size()]));
	}

	/**
	 * For the input "'12', \"7\",,3" the result is [12, 7, 3]: parts are trimmed, matching
	 * surrounding quotes are stripped and the empty part is dropped. A null input gives an empty
	 * list.
	 */
	private static List<String> splitIds(String ids) {
		List<String> result = new ArrayList<String>();
		if (ids == null) {
			return result;
		}
		for (String part : ids.split(",")) {
			String id = part.trim();
			// The length check stops a lone quote character from being stripped, since
			// substring(1, 0) would throw; such a part is kept as it is.
			if (id.length() >= 2
					&& ((id.startsWith("'") && id.endsWith("'"))
					|| (id.startsWith("\"") && id.endsWith("\"")))) {
				id = id.substring(1, id.length() - 1);
			}
			if (id.length() > 0) {
				result.add(id);
			}
		}
		return result;
	}
	
	public static Cursor getCursor(String parentId, String category) {
		SQLiteDatabase database = SportsApp.getDatabaseHelper().getDatabase();
		// group by id returns one row per id, so duplicate inserts of the same entry show once,
		// with the other columns taken from one of the duplicates.
		String sql = "select * from " + TABLE_NAME + " where " + PARENTID
				+ " = ? and " + CATEGORY + " = ?"
				+ " group by " + ID + " order by " + INDEX + " asc";
		return database.rawQuery(sql, new String[] { String.valueOf(parentId), String.valueOf(category) });
	}
	
}
