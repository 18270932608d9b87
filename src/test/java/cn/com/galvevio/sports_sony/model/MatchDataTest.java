/*
 * Opens SecondActivity as SportsUtil builds it for a match row, with fragment type 3, the match's
 * detail arguments and the row's JSON under key_item_json. It then clicks the data tab and polls
 * until the MatchDataFragment's loading wheel is GONE. The visible texts under its table layout
 * are then compared with what the server returns for three matches: a finished football match with
 * opta data and odds, an NBA match with a box score, and an id the server has no data for. The
 * helpers are static and package-visible.
 */
package cn.com.galvevio.sports_sony.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.galvevio.sports_sony.R;
import cn.com.galvevio.sports_sony.app.SecondActivity;
import cn.com.galvevio.sports_sony.fragment.MatchDataFragment;
import cn.com.galvevio.sports_sony.utils.SportsUtil;
import stubs.server.StubServer;

/**
 * The match page's data tab (MatchDataFragment → MatchData), opened as a match row opens it, against
 * the stand-in data API.
 */
@RunWith(RobolectricTestRunner.class)
public class MatchDataTest {

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	/** Opens the match page as a list row does, picks the data tab and waits until it has loaded. */
	static View openDataTab(String id, String status, String discipline, String from, String team1Id,
			String team2Id, String oddsId) throws Exception {
		// status and the ids go in as JSON strings, not numbers; the teams, date, time and league
		// type are the same for every match.
		String json = "{\"livecast_id\":\"" + id + "\",\"status\":\"" + status + "\",\"Discipline\":\""
				+ discipline + "\",\"data_from\":\"" + from + "\",\"Team1Id\":\"" + team1Id
				+ "\",\"Team2Id\":\"" + team2Id + "\",\"Team1\":\"A\",\"Team2\":\"B\",\"odds_id\":\"" + oddsId + "\","
				+ "\"date\":\"2026-12-12\",\"time\":\"20:00\",\"LeagueType\":\"2\"}";
		Intent intent = SportsUtil.getSecondActivityIntent(RuntimeEnvironment.getApplication(), 3);
		intent.putExtras(SportsUtil.getMatchDetailArgs(id));
		intent.putExtra("key_item_json", json);
		SecondActivity activity = Robolectric.buildActivity(SecondActivity.class, intent).setup().get();
		activity.findViewById(R.id.rb_data).performClick();
		return waitLoaded(activity, MatchDataFragment.class);
	}

	/** The view of the first fragment of that class, once its loading wheel has gone. */
	static View waitLoaded(android.support.v4.app.FragmentActivity activity, Class<?> cls) throws Exception {
		// Up to 150 passes, each running 100 ms of looper time and then sleeping 50 ms of real
		// time, so it gives up after about 7.5 s of real time.
		for (int i = 0; i < 150; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			View view = find(activity.getSupportFragmentManager().getFragments(), cls);
			// This expects the fragment's view to contain R.id.progressbar; the check passes only
			// once that wheel is GONE, not merely INVISIBLE.
			if (view != null && view.findViewById(R.id.progressbar).getVisibility() == View.GONE) {
				return view;
			}
			Thread.sleep(50);
		}
		throw new AssertionError(cls.getSimpleName() + " did not load");
	}

	/**
	 * A depth-first search through the fragments and each one's child fragment manager, skipping
	 * null entries.
	 */
	private static View find(List<Fragment> fragments, Class<?> cls) {
		if (fragments == null) {
			return null;
		}
		for (Fragment f : fragments) {
			if (f == null) {
				continue;
			}
			// A fragment of the class that has no view yet does not match, and its child fragments
			// are searched instead.
			if (cls.isInstance(f) && f.getView() != null) {
				return f.getView();
			}
			View v = find(f.getChildFragmentManager().getFragments(), cls);
			if (v != null) {
				return v;
			}
		}
		return null;
	}

	/** Every visible text under view, in order. */
	static List<String> texts(View view) {
		List<String> out = new ArrayList<>();
		// An INVISIBLE or GONE view hides its whole subtree, whatever its children's own
		// visibility.
		if (view.getVisibility() != View.VISIBLE) {
			return out;
		}
		if (view instanceof TextView) {
			// Empty texts are kept too, so the list may contain "" entries; containsAll checks
			// ignore their order.
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out;
	}

	@Test
	public void finishedFootballMatchShowsTimelineStatisticsLineUpsAndOdds() throws Exception {
		View page = openDataTab("501", "3", "football", "opta", "12", "90", "501");
		List<String> shown = texts(page.findViewById(R.id.layout_table));
		assertTrue(shown.toString(), shown.containsAll(List.of("时间轴", "赵一", "23'", "周八", "67'",
				"比赛统计", "16", "射门", "9", "首发阵容", "吴九", "王五", "赔率", "0.92", "半球", "1.85", "4.20")));
		assertFalse("a substitute is no starter", shown.contains("郑十"));
		// the home scorer's row carries the goal icon from assets/football
		ViewGroup timeline = (ViewGroup) page.findViewById(R.id.time_line_layout);
		// getCompoundDrawables() is ordered left, top, right, bottom, so [2] is the right-hand
		// drawable of the first timeline row.
		assertNotNull(((TextView) timeline.getChildAt(0).findViewById(R.id.row1)).getCompoundDrawables()[2]);
		// a finished match offers to look at its guessing page, which opens the served URL
		assertTrue(shown.toString(), shown.containsAll(List.of("参与活动", "查看竞猜")));
		page.findViewById(R.id.lottery_1).performClick();
		// The fragment's view has the activity as its context, so the started intent is read from
		// that activity's shadow.
		Intent quiz = shadowOf((android.app.Activity) page.getContext()).getNextStartedActivity();
		assertEquals("http://m.portal.example/quiz?id=501", quiz.getStringExtra("key_url"));
	}

	@Test
	public void nbaMatchShowsItsBoxScore() throws Exception {
		View page = openDataTab("601", "3", "basketball", "nba", "78", "92", "");
		List<String> shown = texts(page.findViewById(R.id.layout_table));
		assertTrue(shown.toString(), shown.containsAll(List.of("比赛统计", "第4节", "白队", "102", "紫队", "98",
				"陈一", "31", "黄三")));
	}

	@Test
	public void matchTheServerLacksShowsNoData() throws Exception {
		// The server has no data for either this id or its odds id, so the page shows the no-data
		// message.
		View page = openDataTab("99999", "3", "football", "opta", "7", "8", "89999");
		TextView message = (TextView) page.findViewById(R.id.message);
		assertEquals(View.VISIBLE, message.getVisibility());
		assertEquals(page.getResources().getString(R.string.tips_no_data), message.getText().toString());
	}
}
