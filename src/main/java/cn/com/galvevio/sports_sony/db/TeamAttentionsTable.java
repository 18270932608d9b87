/*
 * Records which teams the user follows in the "team_attentions" table. Each row holds a team_id
 * with a flag, name, logo, match and league type and an attention time. Updates, deletes and
 * lookups all key on team_id, and isAttentioned treats a team as followed only when the flag read
 * back equals 1. Every helper except insert gets the database from SportsApp's helper, and both
 * getCursor methods hand an open cursor to the caller to close.
 */
package cn.com.galvevio.sports_sony.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.com.galvevio.sports_sony.app.SportsApp;

public class TeamAttentionsTable extends AbsTable {
	
	public static final String TABLE_NAME = "team_attentions";
	
	public static final String FLAG = "flag";
	public static final String TEAM_ID = "team_id";
	public static final String TEAM_NAME = "team_name";
	public static final String TEAM_LOGO = "team_logo";
	public static final String MATCH_TYPE = "match_type";
	public static final String ATTEN_TIME = "atten_time";
	public static final String LEAGUE_TYPE = "league_type";

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	public String getFieldInfo() {
		StringBuilder builder = new StringBuilder();
		builder.append(FLAG).append(" INTEGER, ");
		builder.append(TEAM_ID).append(" TEXT, ");
		builder.append(TEAM_NAME).append(" TEXT, ");
		builder.append(TEAM_LOGO).append(" TEXT, ");
		builder.append(MATCH_TYPE).append(" TEXT, ");
		builder.append(LEAGUE_TYPE).append(" TEXT, ");
		builder.append(ATTEN_TIME).append(" INTEGER, ");
		return builder.toString();
	}
	
	/**
	 * 判断是否存在球队关注
	 * @return
	 */
	public static boolean isEmpty() {
		SQLiteDatabase database = SportsApp
				.getDatabaseHelper().getDatabase();
		String sql = "select * from " + TABLE_NAME;
		Cursor cursor = database.rawQuery(sql, null);
		if (cursor != null && cursor.getCount() != 0) {
			cursor.close();
			return false;
		}
		if (cursor != null) {
			cursor.close();
		}
		return true;
	}
	
	/**
	 * 插入
	 * @param db
	 * @param cv
	 * @return
	 */
	public static long insert(SQLiteDatabase db, ContentValues cv) {
		return db.insert(TABLE_NAME, null, cv);
	}
	
	/**
	 * 更新当前球队id 对应的数据
	 * @return
	 */
	public static int update(String team_id,
			ContentValues contentValues) {
		SQLiteDatabase database = SportsApp
				.getDatabaseHelper().getDatabase();
		return database.update(TABLE_NAME, contentValues, TeamAttentionsTable.TEAM_ID + " = ?",
				new String[] { String.valueOf(team_id) });
	}

	/** 取消全部关注 */
	public static int deleteAll() {
		return SportsApp.getDatabaseHelper().getDatabase().delete(TABLE_NAME, null, null);
	}

	/** 取消关注 */
	public static int delete(String team_id) {
		SQLiteDatabase database = SportsApp
				.getDatabaseHelper().getDatabase();
		// Removes all rows for this team_id, and returns the number deleted.
		return database.delete(TABLE_NAME, TEAM_ID + " = ?", new String[] { String.valueOf(team_id) });
	}
	
	/**
	 * 判断此球队是否已经被关注
	 */
	public static boolean isAttentioned(String team_id) {
		Cursor cursor = TeamAttentionsTable.getCursor(team_id);
		if (cursor == null || cursor.getCount() == 0) {
			cursor.close();
			return false;
		} else {
			int flag = 0;
			// With several rows for one team, the flag of the last row read decides: flags 1 then
			// 0 give false. Any flag other than 1, including 0, means not followed.
			while (cursor.moveToNext()) {
				flag = cursor.getInt(cursor.getColumnIndex(FLAG));
			}
			cursor.close();
			if (flag == 1) {
				return true;
			} else {
				return false;
			}
		} 
	}

	/**
	 * 查询
	 * @param team_id
	 * @return
	 */
	public static Cursor getCursor(String team_id) {
		SQLiteDatabase database = SportsApp
				.getDatabaseHelper().getDatabase();
		String sql = "select * from " + TABLE_NAME + " where "
				+ TeamAttentionsTable.TEAM_ID + " = ?";
		return database.rawQuery(sql, new String[] { String.valueOf(team_id) });
	}

	/**
	 * 查询
	 * @return
	 */
	public static Cursor getCursor() {
		SQLiteDatabase database = SportsApp
				.getDatabaseHelper().getDatabase();
		String sql = "select * from " + TABLE_NAME;
		return database.rawQuery(sql, null);
	}

}
