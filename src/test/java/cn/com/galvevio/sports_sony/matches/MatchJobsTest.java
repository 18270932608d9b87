/*
 * Runs the match features end to end through Robolectric activities against StubServer's
 * MatchesModule and FollowModule, with the Screens helpers to find views, read text, pull lists
 * and idle. Before each test the match data is rewound and the follow tables are emptied, because
 * the database lasts across tests. The list, row and day helpers give a loaded adapter, a row
 * index by livecast id, and a date relative to today. The live-match tests sleep on the wall clock
 * and then idle the looper, because the match data moves with real time while the polls are
 * scheduled on the looper.
 */
package cn.com.galvevio.sports_sony.matches;

import static cn.com.galvevio.sports_sony.matches.Screens.find;
import static cn.com.galvevio.sports_sony.matches.Screens.pull;
import static cn.com.galvevio.sports_sony.matches.Screens.texts;
import static cn.com.galvevio.sports_sony.matches.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.LocalDate;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.com.galvevio.sports_sony.R;
import cn.com.galvevio.sports_sony.adapter.MatchListAdatper;
import cn.com.galvevio.sports_sony.adapter.WordLiveListAdapter;
import cn.com.galvevio.sports_sony.app.LoadingActivity;
import cn.com.galvevio.sports_sony.app.MainActivity;
import cn.com.galvevio.sports_sony.app.SecondActivity;
import cn.com.galvevio.sports_sony.app.SportsApp;
import cn.com.galvevio.sports_sony.db.MainHotTable;
import cn.com.galvevio.sports_sony.db.TeamAttentionsTable;
import cn.com.galvevio.sports_sony.parser.MatchItem;
import cn.com.galvevio.sports_sony.utils.SportsUtil;
import cn.com.galvevio.sports_sony.widget.PullLoading;
import cn.com.galvevio.sports_sony.widget.PullToRefreshView;
import cn.com.galvevio.sports_sony.widget.SectionListView;
import stubs.server.FollowModule;
import stubs.server.MatchesModule;
import stubs.server.StubServer;

/**
 * The match jobs from where a user starts them, against the stand-in server's matches
 * (stubs/data/matches): the hot list and its pulls, a team's list, following with my matches and
 * the launch sync, a finished and a live match page, the diagnostics page.
 */
@RunWith(RobolectricTestRunner.class)
public class MatchJobsTest {

	@BeforeClass
	public static void server() {
		// Started once for the class; every screen here loads from it.
		StubServer.start();
	}

	@Before
	public void grant() throws Exception {
		Screens.grant();
		// Runs before each test, so no test depends on how far earlier tests moved the matches.
		MatchesModule.rewind();
		MainHotTable.delete("attention"); // the app's database outlives one test
		// Team follows are cleared too, so the team page's follow wait cannot pass on a row left
		// from before.
		TeamAttentionsTable.deleteAll();

	}

	/**
	 * Takes the first SectionListView under root and waits until its adapter has any row; section
	 * headers count, so a single header is enough.
	 */
	private static MatchListAdatper list(View root) throws InterruptedException {
		SectionListView list = find(root, SectionListView.class);
		assertNotNull("no match list", list);
		MatchListAdatper adapter = (MatchListAdatper) list.getAdapter();
		waitFor("the match list", () -> adapter.getCount() > 0);
		return adapter;
	}

	/**
	 * Linear search by livecast id, returning -1 if absent; calling equals on the argument keeps a
	 * row with a null id from throwing.
	 */
	private static int row(MatchListAdatper adapter, String id) {
		for (int i = 0; i < adapter.getCount(); i++) {
			if (id.equals(adapter.getItem(i).getLivecast_id())) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * LocalDate.toString gives the ISO year-month-day form, which the assertions compare with
	 * MatchItem.getDate.
	 */
	private static String day(int offset) {
		return LocalDate.now().plusDays(offset).toString();
	}

	@Test
	public void hotListShowsDaysUnderHeadersAndPullsTheDayBefore() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View root = main.getWindow().getDecorView();
		MatchListAdatper adapter = list(root);
		// yesterday's results, the live matches, tomorrow's fixtures, each day under its header
		assertTrue(adapter.isSection(0));
		// The first header is yesterday's, and the finished, live and coming matches sit under
		// their days.
		assertEquals(day(-1), adapter.getItem(0).getDate());
		assertEquals(MatchItem.Status.FINISH, adapter.getItem(row(adapter, "501")).getStatus());
		assertEquals(MatchItem.Status.ONGOING, adapter.getItem(row(adapter, "503")).getStatus());
		assertEquals(MatchItem.Status.FUTURE, adapter.getItem(row(adapter, "504")).getStatus());
		// 505 is missing until the bottom pull loads the next day.
		assertEquals(-1, row(adapter, "505"));
		assertTrue(texts(root), texts(root).contains("文字直播中"));

		// The list's parent is the pull container; in pull, 1 is the top pull (earlier days) and 2
		// the bottom one (later days), as the waits below show.
		PullToRefreshView pulls = (PullToRefreshView) find(root, SectionListView.class).getParent();
		int before = adapter.getCount();
		pull(pulls, 1);
		// The top pull puts the earlier day in front: row 0 becomes its header, and its matches
		// 601 and 701 follow it.
		waitFor("the day before", () -> adapter.getCount() > before);
		assertEquals(day(-2), adapter.getItem(0).getDate());
		assertTrue(adapter.isSection(0));
		assertTrue(row(adapter, "601") > 0 && row(adapter, "701") > 0);

		pull(pulls, 2);
		waitFor("the day after", () -> row(adapter, "505") > 0);

		pull(pulls, 1);
		// A second top pull reaches three days back, where 500 is.
		waitFor("three days ago", () -> row(adapter, "500") > 0);
		// nothing before: the top pull turns off and shows its tip
		int all = adapter.getCount();
		// One more top pull finds no earlier day: the top loader is disabled, its tip is shown,
		// and the count does not change.
		pull(pulls, 1);
		PullLoading top = (PullLoading) main.findViewById(R.id.pull_top_loading);
		waitFor("the end of the days", () -> !top.isEnabled());
		assertEquals(all, adapter.getCount());
		assertTrue(texts(top).contains(main.getString(R.string.pull_to_load_no_data_label)));
	}

	@Test
	public void customHomeListsItsProjectsOnlyWithoutPulls() throws Exception {
		// The preference is set before MainActivity is built, so the first load already uses only
		// projects 3 and 4: every non-header row is basketball, and pulling is off.
		custom.android.util.SharedPrefUtil.getInstance().putString(SportsApp.getContext(), "custom_home", "3,4");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		MatchListAdatper adapter = list(main.getWindow().getDecorView());
		assertTrue(row(adapter, "602") > 0);
		for (int i = 0; i < adapter.getCount(); i++) {
			assertTrue(adapter.isSection(i) || adapter.getItem(i).getType() == MatchItem.Type.BASKETBALL);
		}
		assertFalse(((PullToRefreshView) find(main.getWindow().getDecorView(), SectionListView.class).getParent())
				.isPullToRefreshEnabled());
	}

	@Test
	public void teamPageListsThatTeamsMatchesOnly() throws Exception {
		// Type 19 with team 12's arguments opens that team's match list.
		Intent intent = SportsUtil.getSecondActivityIntent(SportsApp.getContext(), 19);
		intent.putExtras(SportsUtil.getTeamArgs("12", "红队", "football", "", "1", 0));
		SecondActivity team = Robolectric.buildActivity(SecondActivity.class, intent).setup().get();
		MatchListAdatper adapter = list(team.getWindow().getDecorView());
		assertTrue(row(adapter, "501") >= 0 && row(adapter, "503") >= 0 && row(adapter, "504") >= 0);
		// Each row is either a date header or a match in which team 12 is one side.
		for (int i = 0; i < adapter.getCount(); i++) {
			MatchItem item = adapter.getItem(i);
			assertTrue(item.getDisplayType() == MatchItem.DISPLAY_DATE
					|| "12".equals(item.getTeam1Id()) || "12".equals(item.getTeam2Id()));
		}

		// the page's star follows the team: the right menu's teams get it with its name
		team.findViewById(R.id.iv_icon2).performClick();
		// The follow stores the name passed in the page's arguments, and the cursor is closed by
		// try-with-resources.
		waitFor("the team follow", () -> TeamAttentionsTable.isAttentioned("12"));
		try (android.database.Cursor c = TeamAttentionsTable.getCursor("12")) {
			assertTrue(c.moveToFirst());
			assertEquals("红队", c.getString(c.getColumnIndex(TeamAttentionsTable.TEAM_NAME)));
		}
		// A second click on the same star removes the follow.
		team.findViewById(R.id.iv_icon2).performClick();
		waitFor("the team unfollow", () -> !TeamAttentionsTable.isAttentioned("12"));

		// a team without matches: the no-data tip
		intent.putExtras(SportsUtil.getTeamArgs("99", "无赛队", "football", "", "1", 0));
		// The same intent is reused; putExtras replaces the team keys, and team 99 has no matches,
		// so the no-data tip shows.
		SecondActivity none = Robolectric.buildActivity(SecondActivity.class, intent).setup().get();
		waitFor("the no-data tip", () -> texts(none.getWindow().getDecorView()).contains("暂时没有相关比赛了"));
	}

	@Test
	public void starFollowsAFutureMatchIntoMyMatchesAndTheLaunchSyncKeepsIt() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		SectionListView listView = find(main.getWindow().getDecorView(), SectionListView.class);
		MatchListAdatper adapter = list(main.getWindow().getDecorView());
		// The row is built through the adapter rather than taken from the ListView, so it works
		// whether or not that row is laid out.
		View row = adapter.getView(row(adapter, "504"), null, listView);
		row.findViewById(R.id.iv_button).performClick();
		waitFor("the follow", () -> MainHotTable.isExist("attention", "504"));
		// The follow is kept on the server for this IMEI as well as in the local table.
		assertTrue(FollowModule.matchIds(SportsApp.getIMEI()).contains("504"));
		// the right menu counts the coming matches followed when it opens
		main.findViewById(R.id.iv_title_right).performClick();
		// The menu fragment loads its groups and counts while the looper idles.
		Screens.idle(1000);
		ExpandableListView groups = find(main.findViewById(R.id.menu_frame_two), ExpandableListView.class);
		// Group 1's view is built directly to read its badge: one coming match is followed.
		View mineRow = groups.getExpandableListAdapter().getGroupView(1, false, null, groups);
		assertEquals("1", ((TextView) mineRow.findViewById(R.id.tv_match_count)).getText().toString());

		// and its "my matches" opens them
		groups.performItemClick(groups.getChildAt(1), 1, groups.getItemIdAtPosition(1));
		// The 我的比赛 row opens type 18, which lists the followed match.
		Intent mine = shadowOf(main).getNextStartedActivity();
		assertEquals(18, mine.getIntExtra("key_fragment_type", -1));
		SecondActivity my = Robolectric.buildActivity(SecondActivity.class, mine).setup().get();
		MatchListAdatper myList = list(my.getWindow().getDecorView());
		assertTrue(row(myList, "504") > 0);

		// a new start syncs from the server: the follow comes back after the table lost it
		MainHotTable.delete("attention", "504");
		// Starting LoadingActivity runs the launch sync, which puts the follow back in the local
		// table.
		Robolectric.buildActivity(LoadingActivity.class).setup();
		waitFor("the launch sync", () -> MainHotTable.isExist("attention", "504"));

		// unfollow: the star again
		adapter.notifyDataSetChanged();
		// notifyDataSetChanged makes the row built next reflect the current follow state, so this
		// click unfollows.
		adapter.getView(row(adapter, "504"), null, listView).findViewById(R.id.iv_button).performClick();
		waitFor("the unfollow", () -> !MainHotTable.isExist("attention", "504"));
		assertFalse(FollowModule.matchIds(SportsApp.getIMEI()).contains("504"));
	}

	/**
	 * Clicks the row for id with the adapter position as both position and row id, then builds the
	 * page from the intent the click started.
	 */
	private static SecondActivity open(MatchListAdatper adapter, MainActivity main, String id) {
		SectionListView listView = find(main.getWindow().getDecorView(), SectionListView.class);
		int at = row(adapter, id);
		listView.performItemClick(adapter.getView(at, null, listView), at, at);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertNotNull("the row opens nothing", intent);
		// as on a device, the window is up before the messages posted in onResume run (a match
		// page polls only while it is visible)
		return Robolectric.buildActivity(SecondActivity.class, intent).create().start().postCreate(null)
				.visible().resume().get();
	}

	@Test
	public void finishedMatchOpensOnHighlights() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		SecondActivity page = open(list(main.getWindow().getDecorView()), main, "501");
		// Once the finished match loads, the first tab is labelled 视频集锦 and checked, and the
		// status area names 红队.
		waitFor("the match page", () -> texts(page.getWindow().getDecorView()).contains("已结束"));
		TextView video = (TextView) page.findViewById(R.id.rb_video);
		assertEquals("视频集锦", video.getText().toString());
		assertTrue(((android.widget.RadioButton) video).isChecked());
		assertTrue(texts(page.findViewById(R.id.match_status)).contains("红队"));
	}

	@Test
	public void liveMatchShowsItsTextNewestFirstAndTheNextPollAddsTheNewItem() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		SecondActivity page = open(list(main.getWindow().getDecorView()), main, "503");
		waitFor("the live text", () -> find(page.findViewById(R.id.tab_content_frame), ListView.class) != null
				&& find(page.findViewById(R.id.tab_content_frame), ListView.class).getAdapter().getCount() > 1);
		assertTrue(texts(page.getWindow().getDecorView()).contains("直播中"));
		ListView words = find(page.findViewById(R.id.tab_content_frame), ListView.class);
		// The word list has header views, so its adapter is a HeaderViewListAdapter;
		// getWrappedAdapter gives the WordLiveListAdapter.
		WordLiveListAdapter adapter = (WordLiveListAdapter) ((android.widget.HeaderViewListAdapter) words.getAdapter()).getWrappedAdapter();
		int top = Integer.parseInt(adapter.getItem(0).getId());
		// Newest first: the top item has the highest numeric id.
		assertTrue(Integer.parseInt(adapter.getItem(1).getId()) < top);

		// the match clock moves a minute every 2 s (its data's pace; a half-time break has no
		// text); the poll runs every 20 s
		boolean added = false;
		// Up to six rounds: sleep 2.1 s so the data moves at least one match minute, idle 20 s of
		// looper time so a poll falls due, then look for a higher top id for 2 s. At worst this
		// takes about 6 × 4.1 s of real time.
		for (int poll = 0; poll < 6 && !added; poll++) {
			Thread.sleep(2100);
			Screens.idle(20000);
			added = Screens.within(2000, () -> Integer.parseInt(adapter.getItem(0).getId()) > top);
		}
		assertTrue("no new item", added);
	}

	@Test
	public void liveScorePollRebuildsTheTabsWhenTheMatchEnds() throws Exception {
		// Marks the wall-clock time so the sleep below counts from opening the page.
		long opened = System.currentTimeMillis();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// 606 is in its last three minutes, one every 4 s
		SecondActivity page = open(list(main.getWindow().getDecorView()), main, "606");
		waitFor("the match page", () -> texts(page.findViewById(R.id.match_status)).contains("紫队"));
		// While the match is live, the first tab is labelled 文字直播.
		assertEquals("文字直播", ((TextView) page.findViewById(R.id.rb_video)).getText().toString());
		// Three minutes at 4 s each end the match 12 s after opening, so the sleep reaches 12.5 s
		// in all; Math.max gives 0 if setup has already taken longer.
		Thread.sleep(Math.max(0, 12500 - (System.currentTimeMillis() - opened)));
		// the first poll's replies are handled only now, after a frame or two (15 ms each), and
		// the next poll is due 30 s after them: idle past it
		Screens.idle(31000);
		// After the poll sees the end, the tabs are rebuilt with 视频集锦 first and the page shows
		// 已结束.
		waitFor("the end", () -> "视频集锦".equals(((TextView) page.findViewById(R.id.rb_video)).getText().toString()));
		assertTrue(texts(page.getWindow().getDecorView()).contains("已结束"));
	}

	@Test
	public void longPressOnTheMenuOpensTheDiagnosticsPage() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// A long click on the menu's statistics view is what opens this page.
		main.findViewById(R.id.statistics_view).performLongClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		SecondActivity page = Robolectric.buildActivity(SecondActivity.class, intent).setup().get();
		String shown = ((TextView) page.findViewById(R.id.tokenStr_view)).getText().toString();
		// The page shows this device's IMEI.
		assertTrue(shown, shown.contains(SportsApp.getIMEI()));
		android.webkit.WebView web = (android.webkit.WebView) page.findViewById(R.id.wb_content);
		assertEquals("http://iframe.ip138.com/ic.asp", shadowOf(web).getLastLoadedUrl());
		// a link on it opens no other page beside the bridge
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://other.example/");
		// The loaded URL is unchanged, so the other link opened nothing.
		assertEquals("http://iframe.ip138.com/ic.asp", shadowOf(web).getLastLoadedUrl());
		// the IP page's part (Robolectric runs no script): it hands its text to the bridge
		Object bridge = shadowOf(web).getJavascriptInterface("local_obj");
		java.lang.reflect.Method showSource = bridge.getClass().getMethod("showSource", String.class);
		// setAccessible lets invoke work even when the bridge's class is not public.
		showSource.setAccessible(true);
		showSource.invoke(bridge, "1.2.3.4");
		page.findViewById(R.id.iv_title_right).performClick();
		// The button starts a chooser; the mail intent rides in its EXTRA_INTENT, and its body
		// carries the IP handed to the bridge.
		Intent mail = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("mailto:client@mail.example", mail.getDataString());
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("1.2.3.4"));
	}
}
