/*
 * Keeps a local SQLite store, sinapush.db, with two tables: a cache of push messages (id, payload,
 * insert time) and a key/value preference table. getInstance hands out one shared instance whose
 * methods are synchronized and use one SQLiteOpenHelper. onCreate builds both tables and seeds the
 * preference rows, and onUpgrade drops and rebuilds them. Message callers insert, check for an id,
 * or insert with a cap of 100 rows that evicts the oldest; preference callers read and update
 * values by key.
 */
package com.sina.push.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.sina.push.response.PushMsgPacket;

/**
 * 推送SQLite工具类
 * 
 */
public class SinaPushDB {

	/**
	 * Raising this makes onUpgrade drop both tables, discarding cached messages and stored
	 * preferences.
	 */
	private static final int VERSION = 2;

	private static SinaPushDB instance;

	private DataBaseHelper dbHelper;

	/**
	 * 最大消息量
	 */
	private static final int MAX_MSG_NUM = 100;

	private static final String DATABASE_NAME = "sinapush.db";

	private static final String TABLENAME_PUSHDATA = "pushdata";

	/**
	 * 保存Preference数据的表名
	 */
	private static final String TABLENAME_PREFERENCE = "sinapush_preference";

	/**
	 * 保存键值对的必要属性：key
	 */
	private static final String KEY = "key";

	/**
	 * 保存键值对的必要属性：value
	 */
	private static final String VALUE = "value";

	/**
	 * Preference的键值：获取AID
	 */
	public static final String KEY_AID = "key.aid";
	public static final String KEY_CONNECTION_TYPE = "key.connection.type";

	public static final String KEY_NEED_REPORT_AID = "key.need.report.aid";

	public static synchronized SinaPushDB getInstance(Context context) {
		if (instance == null) {
			instance = new SinaPushDB(context);
		}
		return instance;
	}

	/**
	 * Set by the preference read and update methods to the helper's database and closed in their
	 * finally blocks.
	 */
	private SQLiteDatabase db = null;

	private SinaPushDB(Context context) {
		dbHelper = new DataBaseHelper(context);
	}

	private class DataBaseHelper extends SQLiteOpenHelper {

		public DataBaseHelper(Context context) {
			super(context, DATABASE_NAME, null, VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {

			String create_table_sql_pushdata = "create table if not exists pushdata (msgid text,msgdata text,cachetime text)";
			db.execSQL(create_table_sql_pushdata);
			String create_table_sql_preference = "create table if not exists sinapush_preference(key text,value text);";
			db.execSQL(create_table_sql_preference);
			// Seeds a row for each key because updateValueByKey only runs an UPDATE and so can
			// only change keys that already have a row.
			insertPreference(db, KEY_AID, "");
			insertPreference(db, KEY_NEED_REPORT_AID, "1");
			insertPreference(db, KEY_CONNECTION_TYPE, String.valueOf(1));
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			if (newVersion > oldVersion) {
				// Upgrading keeps no data: both tables are dropped and onCreate rebuilds and
				// reseeds them.
				db.execSQL("DROP TABLE IF EXISTS pushdata");
				db.execSQL("DROP TABLE IF EXISTS sinapush_preference");
				onCreate(db);
			}
		}
	}

	/**
	 * 将推送消息对象插入缓存表
	 * 
	 * @param msg
	 */
	public synchronized void insertPushData(PushMsgPacket msg) {
		try {
			ContentValues values = new ContentValues();
			values.put("msgid", msg.getMsgID());
			values.put("msgdata", msg.getMsgData());
			// Insert time in milliseconds; insertPushDataWithLimit sorts on it to find the oldest
			// row.
			values.put("cachetime", System.currentTimeMillis());
			dbHelper.getWritableDatabase().insert(TABLENAME_PUSHDATA, null, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 判断消息是否存在
	 * 
	 * @param msgid
	 * @return
	 */
	public synchronized boolean isMsgExist(String msgid) {
		boolean result = false;
		Cursor c = null;
		try {
			int count = -1;
			String sb = "select count(*) from pushdata " +
					" where msgid = ?";
			// Concatenating with "" turns a null id into the text "null", so the query never gets
			// a null argument; any count above zero means the id is present.
			c = dbHelper.getWritableDatabase().rawQuery(sb, new String[] { "" + msgid });
			if (c.moveToFirst()) {
				count = c.getInt(0);
			}
			c.close();
			if (count > 0) {
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
		}
		return result;
	}

	/**
	 * 将推送消息对象插入缓存表（限制总条目数量）
	 * 
	 * @param msg
	 */
	public synchronized void insertPushDataWithLimit(PushMsgPacket msg) {
		try {
			insertPushData(msg);
			// Evicts one row only when the count passes 100, so from 100 rows an insert gives 101
			// and the eviction brings it back to 100.
			if (getCount(TABLENAME_PUSHDATA) > MAX_MSG_NUM) {
				// Ordering by cachetime ascending with limit "0,1" (offset 0, one row) picks the
				// oldest row; column 0 is msgid, the first column in the table.
				Cursor c = dbHelper.getReadableDatabase().query(TABLENAME_PUSHDATA, null, null, null, null, null,
						"cachetime asc", "0,1");
				String msgid = "";
				if (c.moveToFirst()) {
					msgid = c.getString(0);
				}
				c.close();
				if (!TextUtils.isEmpty(msgid)) {
					// Deletes by msgid, so every row sharing that id is removed, not only the
					// oldest.
					dbHelper.getWritableDatabase().delete(TABLENAME_PUSHDATA, "msgid=?", new String[] { msgid });
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取总行数
	 * 
	 * @param tablename
	 */
	public synchronized int getCount(String tablename) {
		int count = 0;
		try {
			String sql = "select count(*) from " + tablename;
			Cursor c = dbHelper.getWritableDatabase().rawQuery(sql, null);
			if (c.moveToFirst()) {
				count = c.getInt(0);
			}
			c.close();
		} catch (SQLException e) {
			e.printStackTrace();
			// -1 marks a failed count, apart from an empty table's 0.
			count = -1;
		}
		return count;
	}

	/**
	 * 清空某表
	 * 
	 * @param tablename
	 *            表名
	 */
	public synchronized void clearTable(String tablename) {
		dbHelper.getWritableDatabase().delete(tablename, null, null);
		LogUtil.debug("SinaPushDB.clearTable: clear table successful");
	}

	/**
	 * 在Preference表中插入参数（初始化表时使用）
	 * 
	 * @param db
	 * @param key
	 * @param value
	 */
	private void insertPreference(SQLiteDatabase db, String key, String value) {
		try {
			ContentValues values = new ContentValues();
			values.put(KEY, key);
			values.put(VALUE, value);
			db.insert(TABLENAME_PREFERENCE, null, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据key更新value
	 * 
	 * @param key
	 * @param value
	 */
	public synchronized void updateValueByKey(String key, String value) {
		try {
			db = dbHelper.getWritableDatabase();

			ContentValues values = new ContentValues();
			values.put(VALUE, value);
			// Changes only an existing row; a key with no row stays absent and nothing is
			// inserted.
			db.update(TABLENAME_PREFERENCE, values, "key=?", new String[] { key + "" });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * 根据key得到value
	 * 
	 * @param key
	 *            关键字
	 */
	public synchronized String getValueByKey(String key) {
		String value = "";
		Cursor cursor = null;
		try {
			db = dbHelper.getReadableDatabase();
			cursor = db.query(TABLENAME_PREFERENCE, null, "key=?", new String[] { key + "" }, null, null, null);
			// A key with no row returns the empty default without reading any column.
			if (cursor.getCount() == 0) {
				return value;
			}
			if (cursor.moveToFirst()) {
				int valueIndex = cursor.getColumnIndex(VALUE);
				value = cursor.getString(valueIndex);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return value;
	}
}
