package cn.com.galvevio.locallog.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import custom.android.util.CommonUtil;
import custom.android.util.Config;

import java.util.HashMap;
import java.util.Map;

/**
 * 本地使用日志：应用的启动与退出、页面的打开与关闭（含停留时长）、屏幕亮灭和自定义事件，
 * 每条一行写入SQLite数据库（库名取自LogParams）。
 * <p>
 * The records stay on the device: this log has no upload, so the upload flag given to
 * bringToForeground and LogParams is only kept for the callers to read back.
 */
public class LogManager {

	public static final String TABLE = "log";
	public static final String TYPE_START = "start";
	public static final String TYPE_END = "end";
	public static final String TYPE_PAGE_OPEN = "page_open";
	public static final String TYPE_PAGE_CLOSE = "page_close";
	public static final String TYPE_SCREEN_ON = "screen_on";
	public static final String TYPE_SCREEN_OFF = "screen_off";
	public static final String TYPE_EVENT = "event";

	private static LogManager instance;

	private final LogParams mParams;
	private final LogDbHelper mDbHelper;
	/** Start of the current session, 0 when none is open. */
	private long mSessionStart;
	/** Open time of each page that is open. */
	private final Map<String, Long> mPageStart = new HashMap<String, Long>();

	private LogManager(LogParams params) {
		mParams = params;
		mDbHelper = new LogDbHelper(params.getContext(), params.getDbName());
	}

	/**
	 * Builds the instance that getInstance() returns from then on; a later call replaces it.
	 */
	public synchronized static LogManager createInstance(LogParams params) {
		if (instance != null) {
			instance.mDbHelper.close();
		}
		instance = new LogManager(params);
		return instance;
	}

	/**
	 * Null until createInstance has run.
	 */
	public synchronized static LogManager getInstance() {
		return instance;
	}

	public boolean isUploadLogDataAuto() {
		return mParams.isUploadLogDataAuto();
	}

	public boolean isAppOnForeground() {
		return CommonUtil.isAppOnForeground(mParams.getContext());
	}

	/**
	 * The app comes to the front: a session starts, recorded with the app key and channel.
	 */
	public synchronized void bringToForeground(boolean uploadLogDataAuto) {
		mSessionStart = System.currentTimeMillis();
		String params = "appkey=" + nullToEmpty(mParams.getAppkey()) + "&from=" + nullToEmpty(mParams.getFrom())
				+ "&wm=" + nullToEmpty(mParams.getWm());
		write(TYPE_START, "", params, mSessionStart, 0);
	}

	/**
	 * The app leaves the front: the session ends, recorded with its length.
	 */
	public synchronized void terminate() {
		long now = System.currentTimeMillis();
		write(TYPE_END, "", "", now, mSessionStart > 0 ? now - mSessionStart : 0);
		mSessionStart = 0;
		mPageStart.clear();
	}

	/**
	 * A page is shown. sameSession is false on the first page shown after the app came back from
	 * the background.
	 */
	public synchronized void openActivity(String name, Boolean sameSession) {
		long now = System.currentTimeMillis();
		mPageStart.put(name, now);
		write(TYPE_PAGE_OPEN, name, "sameSession=" + sameSession, now, 0);
	}

	/**
	 * A page is left, recorded with how long it was shown.
	 */
	public synchronized void closeActivity(String name) {
		long now = System.currentTimeMillis();
		Long start = mPageStart.remove(name);
		write(TYPE_PAGE_CLOSE, name, "", now, start != null ? now - start : 0);
	}

	public synchronized void screenOn() {
		write(TYPE_SCREEN_ON, "", "", System.currentTimeMillis(), 0);
	}

	public synchronized void screenOff() {
		write(TYPE_SCREEN_OFF, "", "", System.currentTimeMillis(), 0);
	}

	public void addEvents(String eventId) {
		addEvents("", eventId, new String[0]);
	}

	/**
	 * An event with one value.
	 */
	public void addEvents(String eventId, String value) {
		write(TYPE_EVENT, eventId, nullToEmpty(value), System.currentTimeMillis(), 0);
	}

	/**
	 * An event of a category with its parameters given as key, value, key, value…; a key without
	 * a value gets "".
	 */
	public void addEvents(String category, String eventId, String... keyValues) {
		StringBuilder sb = new StringBuilder();
		if (keyValues != null) {
			for (int i = 0; i < keyValues.length; i += 2) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(nullToEmpty(keyValues[i]).trim()).append('=');
				sb.append(i + 1 < keyValues.length ? nullToEmpty(keyValues[i + 1]) : "");
			}
		}
		String name = nullToEmpty(category).length() > 0 ? category + "." + eventId : eventId;
		write(TYPE_EVENT, name, sb.toString(), System.currentTimeMillis(), 0);
	}

	private synchronized void write(String type, String name, String params, long time, long duration) {
		ContentValues values = new ContentValues();
		values.put("type", type);
		values.put("name", name);
		values.put("params", params);
		values.put("time", time);
		values.put("duration", duration);
		try {
			mDbHelper.getWritableDatabase().insert(TABLE, null, values);
		} catch (RuntimeException e) {
			// A log that cannot be written must not stop the app.
			Config.e(e);
		}
	}

	private static String nullToEmpty(String s) {
		return s == null ? "" : s;
	}

	private static class LogDbHelper extends SQLiteOpenHelper {

		LogDbHelper(Context context, String name) {
			super(context, name, null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT NOT NULL, "
					+ "name TEXT, params TEXT, time INTEGER NOT NULL, duration INTEGER NOT NULL DEFAULT 0)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
