/*
 * Runs LogManager through one short session: foreground, a page opened and closed, two events,
 * then terminate. It then opens the named SQLite file read-only and compares every row of the log
 * table, in write order, with the expected rows. Each row is compared as type, name and params
 * joined by "|".
 */
package cn.com.galvevio.locallog;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.com.galvevio.locallog.manager.LogManager;
import cn.com.galvevio.locallog.manager.LogParams;

// The manifest's application class does not compile yet, hence a plain Application.
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LogManagerTest {

	@Test
	public void writesSessionPagesAndEventsToTheNamedDatabase() {
		Context context = RuntimeEnvironment.getApplication();
		LogParams params = new LogParams(context);
		params.setDbName("UsageLogTest.db");
		params.setAppkey("key");
		// Automatic upload is turned off for this run.
		params.setUploadLogDataAuto(false);
		LogManager log = LogManager.createInstance(params);

		log.bringToForeground(true);
		log.openActivity("MainActivity", true);
		log.closeActivity("MainActivity");
		// The expected row for this call is type event, name "live" and params
		// "matchid=42&media_tag=nba", built from the key/value pairs that follow.
		log.addEvents("", "live", "matchid", "42", "media_tag", "nba");
		log.addEvents("ShareToWeibo");
		log.terminate();

		List<String> rows = new ArrayList<>();
		// Opened by path from getDatabasePath and read-only, so the test reads what LogManager
		// wrote without changing it.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("UsageLogTest.db").getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		// Ordering by _id puts the rows in the order they were written, which the list comparison
		// depends on.
		try (Cursor c = db.rawQuery("SELECT type, name, params FROM log ORDER BY _id", null)) {
			while (c.moveToNext()) {
				rows.add(c.getString(0) + "|" + c.getString(1) + "|" + c.getString(2));
			}
		}
		db.close();
		// Empty params show as "" and not "null", so those columns hold empty strings; a null
		// column would join as "null". The start row carries the appkey set above, with from and
		// wm empty.
		assertEquals(List.of("start||appkey=key&from=&wm=", "page_open|MainActivity|sameSession=true",
				"page_close|MainActivity|", "event|live|matchid=42&media_tag=nba", "event|ShareToWeibo|", "end||"), rows);
	}
}
