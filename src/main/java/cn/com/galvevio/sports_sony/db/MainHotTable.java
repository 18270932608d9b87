/*
 * Stores the match entries shown per category in the local "mainhot" SQLite table, and wraps
 * inserts, deletes, updates, existence checks and counts on it. Rows are keyed in practice by the
 * pair of category and livecast_id: the two-argument delete, Update, isExist and getCursor all
 * filter on both, while the one-argument delete clears a whole category. Every helper except
 * insert gets the database from SportsApp's helper, and insert writes through the database the
 * caller passes in. getCursor leaves closing the cursor to its caller, whereas isExist and
 * getCount close their own cursors.
 */
package cn.com.galvevio.sports_sony.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.com.galvevio.sports_sony.app.SportsApp;

public class MainHotTable extends AbsTable {
	
	public static final String TABLE_NAME = "mainhot";
	
	public static final String ANDROID = "android";
	public static final String category = "category";
	public static final String livecast_id = "livecast_id";
	public static final String odds_id = "odds_id";
	public static final String status = "status";
	public static final String video_live_status = "video_live_status";
	public static final String comment_id = "comment_id";
	public static final String if_more_info = "if_more_info";
	public static final String attention_flag = "attention_flag";
	public static final String data_from = "data_from";
	public static final String VideoIdIpad = "VideoIdIpad";
	public static final String Season = "Season";
	public static final String Round = "Round";
	public static final String Team1Id = "Team1Id";
	public static final String Team2Id = "Team2Id";
	public static final String Score1 = "Score1";
	public static final String Score2 = "Score2";
	public static final String Discipline = "Discipline"; // 项目
	public static final String Title = "Title";
	public static final String date = "date";
	public static final String time = "time";
	public static final String Team1 = "Team1";
	public static final String Team2 = "Team2";
	public static final String Flag1 = "Flag1";
	public static final String Flag2 = "Flag2";
	public static final String Flag1_small = "Flag1_small";
	public static final String Flag2_small = "Flag2_small";
	public static final String Dress1 = "Dress1";
	public static final String Dress2 = "Dress2";
	public static final String NewsUrl = "NewsUrl";
	public static final String VideoUrl = "VideoUrl";
	public static final String ImgUrl = "ImgUrl";
	public static final String LiveUrl = "LiveUrl";
	public static final String VideoLiveUrl = "VideoLiveUrl";
	public static final String status_cn = "status_cn";
	public static final String if_rotate_video = "if_rotate_video";
	public static final String m3u8 = "m3u8";
	public static final String full_cur_pre_tag = "full_cur_pre_tag";
	public static final String LeagueType = "LeagueType";
	public static final String LeagueType_cn = "LeagueType_cn";
	public static final String LiveStatusExtra = "LiveStatusExtra";
	public static final String LiveStatusExtra_cn = "LiveStatusExtra_cn";
	// 比赛的开始时间
	public static final String VideoBeginTime = "VideoBeginTime";
	public static final String Round_cn = "Round_cn";
	public static final String VideoId = "VideoId";
	public static final String period = "period";
	public static final String period_cn = "period_cn";

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	/**
	 * Builds the column list from the name constants above, each followed by its SQLite type and a
	 * comma. attention_flag, status and video_live_status are INTEGER and the rest TEXT, so stored
	 * status values compare as numbers, which the numeric comparison in getCount depends on.
	 */
	@Override
	public String getFieldInfo() {
		StringBuilder builder = new StringBuilder();
		builder.append(category).append(" TEXT, ");
		builder.append(attention_flag).append(" INTEGER, ");
		builder.append(ANDROID).append(" TEXT, ");
		builder.append(full_cur_pre_tag).append(" TEXT, ");
		builder.append(livecast_id).append(" TEXT, ");
		builder.append(LeagueType).append(" TEXT, ");
		builder.append(Season).append(" TEXT, ");
		builder.append(Round).append(" TEXT, ");
		builder.append(status).append(" INTEGER, ");
		builder.append(Team1Id).append(" TEXT, ");
		builder.append(Team2Id).append(" TEXT, ");
		builder.append(Score1).append(" TEXT, ");
		builder.append(Score2).append(" TEXT, ");
		builder.append(Discipline).append(" TEXT, ");
		builder.append(data_from).append(" TEXT, ");
		builder.append(Title).append(" TEXT, ");
		builder.append(date).append(" TEXT, ");
		builder.append(time).append(" TEXT, ");
		builder.append(Team1).append(" TEXT, ");
		builder.append(Team2).append(" TEXT, ");
		builder.append(Flag1).append(" TEXT, ");
		builder.append(Flag2).append(" TEXT, ");
		builder.append(Flag1_small).append(" TEXT, ");
		builder.append(Flag2_small).append(" TEXT, ");
		builder.append(Dress1).append(" TEXT, ");
		builder.append(Dress2).append(" TEXT, ");
		builder.append(NewsUrl).append(" TEXT, ");
		builder.append(VideoUrl).append(" TEXT, ");
		builder.append(ImgUrl).append(" TEXT, ");
		builder.append(LiveUrl).append(" TEXT, ");
		builder.append(VideoLiveUrl).append(" TEXT, ");
		builder.append(status_cn).append(" TEXT, ");
		builder.append(if_rotate_video).append(" TEXT, ");
		builder.append(if_more_info).append(" TEXT, ");
		builder.append(LeagueType_cn).append(" TEXT, ");

		builder.append(LiveStatusExtra).append(" TEXT, ");
		builder.append(VideoBeginTime).append(" TEXT, ");
		builder.append(Round_cn).append(" TEXT, ");
		builder.append(LiveStatusExtra_cn).append(" TEXT, ");
		builder.append(m3u8).append(" TEXT, ");
		builder.append(period).append(" TEXT, ");
		builder.append(period_cn).append(" TEXT, ");
		
		builder.append(comment_id).append(" TEXT, ");
		builder.append(odds_id).append(" TEXT, ");
		builder.append(VideoId).append(" TEXT, ");
		builder.append(VideoIdIpad).append(" TEXT, ");
		builder.append(video_live_status).append(" INTEGER, ");
		return builder.toString();
	}
	
	/**
	 * Writes through the database the caller supplies, not the app helper's, and returns the new
	 * row id, or -1 if SQLite rejects the insert.
	 */
	public static long insert(SQLiteDatabase db, ContentValues cv) {
		return db.insert(TABLE_NAME, null, cv);
	}
	
	/**
	 * 根据分类删除赛事
	 * @param category
	 * @return
	 */
	public static long delete(String category) {
		SQLiteDatabase database = SportsApp.getDatabaseHelper().getDatabase();
		// String.valueOf turns a null category into the text "null", so a null argument matches
		// only rows holding that text, never rows whose category is SQL NULL.
		return database.delete(TABLE_NAME,
						MainHotTable.category + " = ?",
						new String[] { String.valueOf(category) });
	}
	
	/**
	 * 根据分类和赛事id删除赛事
	 * @param category
	 * @param livecast_id
	 * @return
	 */
	public static long delete(String category, String livecast_id) {
		SQLiteDatabase database = SportsApp.getDatabaseHelper().getDatabase();
		// Removes only rows where both values match, and returns the number of rows deleted,
		// widened to long.
		return database.delete(TABLE_NAME,
						MainHotTable.category + " = ? and "
								+ MainHotTable.livecast_id + " = ?",
						new String[] { String.valueOf(category), String.valueOf(livecast_id) });
	}
	
	/**
	 * 查询是否已经存在
	 * @param category
	 * @param livecast_id
	 * @return
	 */
	public static boolean isExist(String category, String livecast_id) {
		// The query already filters on category and livecast_id, so any row returned holds the
		// requested id.
		Cursor cursor = MainHotTable.getCursor(category,
				livecast_id);
		String livecast_id_temp = null;
		try {
			// Keeps the id from the last row read; duplicate rows for the same pair give the same
			// answer.
			while (cursor.moveToNext()) {
				livecast_id_temp = cursor.getString(cursor.getColumnIndex(
						MainHotTable.livecast_id));
			}
		} catch (Exception e) {
			// On a read error the answer depends on what was read before the failure, and the
			// finally block still closes the cursor.
			return !TextUtils.isEmpty(livecast_id_temp);
		} finally {
			cursor.close();
		}
		
		// Empty text counts as absent: isExist("hot", "") is false even when such a row is stored,
		// because the id read back is "".
		if (TextUtils.isEmpty(livecast_id_temp)) {
			return false;
		}
		return true;
	}

	/**
	 * 修改数据
	 * @param category
	 * @param livecast_id
	 * @param cv
	 * @return
	 */
	public static int Update(String category, String livecast_id, ContentValues cv) {
		SQLiteDatabase database = SportsApp.getDatabaseHelper().getDatabase();
		// Applies cv to every row matching both category and livecast_id and returns how many rows
		// changed; 0 means no row matched.
		return database
				.update(TABLE_NAME, cv,
						MainHotTable.category + " = ? and "
								+ MainHotTable.livecast_id + " = ?",
						new String[] { String.valueOf(category), String.valueOf(livecast_id) });
	}

	/**
	 * 统计某分类下指定状态的赛事数
	 * @param category
	 * @param status
	 * @return
	 */
	public static int getCount(String category, int status) {
		SQLiteDatabase database = SportsApp.getDatabaseHelper()
				.getDatabase();
		// status is an int and is concatenated straight into the SQL, while category is bound. For
		// category "hot" and status 2 the query ends "where category =? and status=2".
		// count(livecast_id) skips rows whose livecast_id is NULL.
		String sql = "select count(" + livecast_id + ") from " + TABLE_NAME
				+ " where " + MainHotTable.category + " =?"
				+ " and " + MainHotTable.status + "=" + status;
		Cursor cursor = database.rawQuery(sql, new String[] { String.valueOf(category) });
		int totalRows = 0;
		// The aggregate yields a single row, so the loop runs once and reads the count from column
		// 0.
		while (cursor.moveToNext()) {
			totalRows = cursor.getInt(0);
		}
		cursor.close();
		return totalRows;
	}
	
	/**
	 * Returns every column of rows matching both category and livecast_id; the caller must close
	 * the cursor, as isExist does.
	 */
	public static Cursor getCursor(String category, String livecast_id) {
		SQLiteDatabase database = SportsApp.getDatabaseHelper().getDatabase();
		String sql = "select * from " + TABLE_NAME 
				+ " where " + MainHotTable.category + " = ? and "
				+ MainHotTable.livecast_id + " = ?";
		return database.rawQuery(sql, new String[] { String.valueOf(category), String.valueOf(livecast_id) });
	}
}
