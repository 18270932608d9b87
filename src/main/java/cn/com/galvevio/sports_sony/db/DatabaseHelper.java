package cn.com.galvevio.sports_sony.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's one SQLite database. getInstance keeps a single helper, and getDatabase hands out one
 * writable database that the UI thread and the AsyncTasks share.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "sports.db";
	private static final int DB_VERSION = 1;

	private static DatabaseHelper mInstance;
	private SQLiteDatabase mDatabase;

	private static final AbsTable[] TABLES = new AbsTable[] { new MainHotTable(),
			new MatchStatusTable(), new MatchsTable(), new TeamAttentionsTable(),
			new UsersInfoTable() };

	private DatabaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	public static synchronized DatabaseHelper getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new DatabaseHelper(context.getApplicationContext());
		}
		return mInstance;
	}

	public synchronized SQLiteDatabase getDatabase() {
		if (mDatabase == null || !mDatabase.isOpen()) {
			mDatabase = getWritableDatabase();
		}
		return mDatabase;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (AbsTable table : TABLES) {
			db.execSQL(table.getCreateSql());
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The tables only cache server data, so an upgrade rebuilds them.
		for (AbsTable table : TABLES) {
			db.execSQL(table.getDropSql());
		}
		onCreate(db);
	}
}
