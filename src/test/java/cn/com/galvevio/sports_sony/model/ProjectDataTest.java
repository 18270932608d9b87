/*
 * Builds the main screen under Robolectric with a menu catalog already parsed and opens one league
 * from the left menu. It then switches the opened ProjectFragment to its data tab and reads the
 * table's texts. MatchDataTest.waitLoaded waits for the data fragment to finish loading, and
 * MatchDataTest.texts flattens its table into a list of strings. The assertions check that some
 * texts are present, that the team names appear in a set order, and what value follows a team's
 * name.
 */
package cn.com.galvevio.sports_sony.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ExpandableListView;

import java.time.Duration;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.com.galvevio.sports_sony.R;
import cn.com.galvevio.sports_sony.app.MainActivity;
import cn.com.galvevio.sports_sony.fragment.ProjectDataFragment;
import cn.com.galvevio.sports_sony.fragment.ProjectFragment;
import cn.com.galvevio.sports_sony.parser.CatalogParser;
import stubs.server.StubServer;

/**
 * A league picked in the left menu opens its project page (ProjectFragment), whose data tab
 * (ProjectDataFragment → ProjectData) shows the league's table from the stand-in data API.
 */
@RunWith(RobolectricTestRunner.class)
public class ProjectDataTest {

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	@Test
	public void leagueInTheLeftMenuShowsItsTableAsServed() throws Exception {
		// the menu as a catalog download stores it (no stand-in serves the catalog yet): project 2
		// with its league 1
		new CatalogParser().parse("{\"result\":{\"status\":{\"code\":0,\"msg\":\"\"},\"data\":[{\"id\":\"2\","
				+ "\"name\":\"中国足球\",\"type\":\"football\",\"match\":[{\"id\":\"1\",\"name\":\"中超\"}]}]}}");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Advances 500 ms of main-looper time so that work the activity posted or delayed runs
		// before the menu is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		ExpandableListView menu = (ExpandableListView) main.findViewById(R.id.elv_menu);
		menu.expandGroup(1);
		// Group 1 and child 0 address the league row, and the flat position turns that into the
		// adapter row that performItemClick needs.
		int at = menu.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0));
		menu.performItemClick(menu.getAdapter().getView(at, null, menu), at, 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

		View project = null;
		// The loop keeps the last ProjectFragment it finds; with none, project stays null and the
		// click below throws.
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof ProjectFragment) {
				project = f.getView();
			}
		}
		project.findViewById(R.id.rb_data).performClick();
		View page = MatchDataTest.waitLoaded(main, ProjectDataFragment.class);
		List<String> shown = MatchDataTest.texts(page.findViewById(R.id.layout_table));
		assertTrue(shown.toString(), shown.containsAll(List.of("积分榜", "射手榜", "李四", "15")));
		List<String> order = List.of("红队", "黄队", "蓝队", "黑队");
		// Starting at -1 lets the first team sit at any index, while a missing team (indexOf gives
		// -1) fails; for example, indices 5, 8, 11 and 14 each exceed the one before.
		int last = -1;
		for (String team : order) {
			int i = shown.indexOf(team);
			assertTrue(team + " after the team above it: " + shown, i > last);
			last = i;
		}
		// Each table cell follows its team's name, so the text right after the team name holds
		// that team's value.
		assertEquals("40", shown.get(shown.indexOf("红队") + 1));
	}
}
