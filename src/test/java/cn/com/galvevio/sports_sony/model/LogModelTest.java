/*
 * Starts the server once for the class and resets the usage log before each test; each test then
 * builds MainActivity and moves its background work on by running the main looper for one second
 * of Robolectric time at a time. One test polls the left menu's group names. The other reads the
 * rows of the log table in SinaSportsLog.db, in _id order, after the title's left and right
 * buttons are clicked.
 */
package cn.com.galvevio.sports_sony.model;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.com.galvevio.sports_sony.R;
import cn.com.galvevio.sports_sony.app.MainActivity;
import stubs.server.StubServer;
import testutil.Jobs;

/**
 * The left menu lists the projects the catalog server serves; opening the left and then the right
 * menu leaves their events, in that order, in the usage log's database (LogModel → locallog).
 */
@RunWith(RobolectricTestRunner.class)
public class LogModelTest {

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	/** LogModel is a process-wide singleton: each test starts as a new process. */
	@Before
	public void newProcess() throws Exception {
		Jobs.newLogProcess();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
	}

	@Test
	public void leftMenuListsTheServedCatalog() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ExpandableListView menu = (ExpandableListView) main.findViewById(R.id.elv_menu);
		List<String> groups = new ArrayList<>();
		// The catalog comes from the server on another thread, so this polls up to 50 times,
		// sleeping 50 ms and then idling each time, until six groups show. The list is rebuilt on
		// each pass, so it holds only the latest groups.
		for (int i = 0; i < 50 && groups.size() < 6; i++) {
			Thread.sleep(50);
			idle();
			groups.clear();
			for (int g = 0; g < menu.getExpandableListAdapter().getGroupCount(); g++) {
				TextView name = (TextView) menu.getExpandableListAdapter().getGroupView(g, false, null, menu)
						.findViewById(R.id.tv_content);
				groups.add(name.getText().toString());
			}
		}
		assertEquals(List.of("首页", "国际足球", "中国足球", "NBA", "CBA", "网球"), groups);
	}

	@Test
	public void openingLeftThenRightMenuLogsTheirEventsInOrder() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		main.findViewById(R.id.iv_title_left).performClick();
		idle();
		main.findViewById(R.id.iv_title_right).performClick();
		idle();

		List<String> events = new ArrayList<>();
		SQLiteDatabase db = SQLiteDatabase.openDatabase(main.getDatabasePath("SinaSportsLog.db").getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		try (Cursor c = db.rawQuery("SELECT type, name FROM log ORDER BY _id", null)) {
			while (c.moveToNext()) {
				// Rows of type "event" are recorded by their name and all other rows by their
				// type, which is how "start" appears in the expected list.
				events.add(c.getString(0).equals("event") ? c.getString(1) : c.getString(0));
			}
		}
		db.close();
		// List.remove(Object) drops only the first "Home_Game", so a second one would still fail
		// the check.
		events.remove("Home_Game"); // the match list's own event, whenever its list comes
		assertEquals(List.of("start", "LeftView", "HomeToLeftButton", "RightView", "HomeToRightButton"), events);
	}
}
