/*
 * Builds match, follow and live-text replies by hand as JSON strings and checks what the app's
 * parsers and one adapter make of them, under Robolectric so the app's database tables can be
 * used. MatchParser and WordLiveParser are checked on the reply envelope's codes and on row
 * layout; AttentionsParser is checked on how a follow reply writes to MainHotTable and
 * TeamAttentionsTable. WordLiveListAdapter is checked on the running basketball score it derives
 * from rows listed newest first. The tests share only the database, which is emptied of follows
 * before each test, so row counts start at zero.
 */
package cn.com.galvevio.sports_sony.matches;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.com.galvevio.sports_sony.client.AttentionsParser;
import cn.com.galvevio.sports_sony.db.MainHotTable;
import cn.com.galvevio.sports_sony.db.TeamAttentionsTable;
import cn.com.galvevio.sports_sony.parser.BasicParser;
import cn.com.galvevio.sports_sony.parser.MatchItem;
import cn.com.galvevio.sports_sony.parser.MatchParser;
import cn.com.galvevio.sports_sony.parser.WordLiveItem;
import cn.com.galvevio.sports_sony.parser.WordLiveParser;
import cn.com.galvevio.sports_sony.adapter.WordLiveListAdapter;
import org.json.JSONObject;

/** The rules the match jobs rest on: the reply envelope's codes, the list's rows, the follow rules. */
@RunWith(RobolectricTestRunner.class)
public class MatchRulesTest {

	/** The app's database outlives one test (a singleton), so each test starts from no follows. */
	@Before
	public void noFollows() {
		// Both follow tables are cleared because the follow tests count rows, and a row left by an
		// earlier test would change those counts.
		MainHotTable.delete("attention");
		TeamAttentionsTable.deleteAll();
	}

	/**
	 * A fresh MatchParser per reply, so each code comes from that reply alone.
	 */
	private static int code(String reply) {
		MatchParser p = new MatchParser();
		p.parse(reply);
		return p.getCode();
	}

	@Test
	public void envelopeCodes() {
		// The cases fix the order of checks: null, non-JSON, or JSON without "result" gives Error;
		// a "result" without a status gives Failed; status 0 with data that is an empty string or
		// an empty array gives Empty; any other status code, here 7, is returned as it stands.
		assertEquals(BasicParser.Error, code(null));
		assertEquals(BasicParser.Error, code("not json"));
		assertEquals(BasicParser.Error, code("{}"));
		assertEquals(BasicParser.Failed, code("{\"result\":{}}"));
		assertEquals(BasicParser.Empty, code("{\"result\":{\"status\":{\"code\":0},\"data\":\"\"}}"));
		assertEquals(BasicParser.Empty, code("{\"result\":{\"status\":{\"code\":0},\"data\":[]}}"));
		assertEquals(7, code("{\"result\":{\"status\":{\"code\":7,\"msg\":\"no\"},\"data\":{}}}"));
		// WordLiveParser gives Empty with an empty list when data is an object rather than a list,
		// even though the status is 0.
		WordLiveParser words = new WordLiveParser();
		words.parse("{\"result\":{\"status\":{\"code\":0},\"data\":{\"x\":1}}}");
		assertEquals(BasicParser.Empty, words.getCode());
		assertTrue(words.getList().isEmpty());
	}

	/**
	 * One match row: id and date vary, the time is fixed at 20:00, and status goes in as a JSON
	 * number.
	 */
	private static String m(String id, String date, int status) {
		return "{\"livecast_id\":\"" + id + "\",\"date\":\"" + date + "\",\"time\":\"20:00\",\"status\":" + status + "}";
	}

	@Test
	public void listRunsFinishedLiveComingWithAHeaderAtEachNewDate() {
		MatchParser p = new MatchParser();
		// full_date_begin sits under "result", beside "data"; the three groups full, cur and pre
		// hold matches with status 3, 2 and 1.
		p.parse("{\"result\":{\"status\":{\"code\":0},\"full_date_begin\":\"2026-12-13\",\"data\":{\"match\":{"
				+ "\"full\":[" + m("1", "2026-12-14", 3) + "," + m("2", "2026-12-15", 3) + "],"
				+ "\"cur\":[" + m("3", "2026-12-15", 2) + "],\"pre\":[" + m("4", "2026-12-16", 1) + "]}}}}");
		assertEquals(0, p.getCode());
		assertEquals("2026-12-13", p.getFull_date_begin());
		List<MatchItem> rows = p.getList();
		StringBuilder shape = new StringBuilder();
		for (MatchItem row : rows) {
			// A date header is encoded as its day in brackets, taken by substring(8) of a
			// yyyy-MM-dd date (for example, "2026-12-14" gives "14"); a match is encoded by its
			// id.
			shape.append(row.getDisplayType() == MatchItem.DISPLAY_DATE ? "[" + row.getDate().substring(8) + "]" : row.getLivecast_id());
		}
		// The rows run full, cur, pre, and a header appears only where the date changes, so
		// matches 2 and 3 share one [15] header although they come from different groups; index 4
		// is match 3, whose status 2 reads as ONGOING.
		assertEquals("[14]1[15]23[16]4", shape.toString());
		assertEquals(MatchItem.Status.ONGOING, rows.get(4).getStatus());
	}

	/**
	 * A reply with the given status code whose data object holds the given members, either a match
	 * group or a team.
	 */
	private static String reg(int code, String matchOrTeam) {
		return "{\"result\":{\"status\":{\"code\":" + code + ",\"msg\":\"\"},\"data\":{" + matchOrTeam + "}}}";
	}

	@Test
	public void followStoresOnlyWhatTheServerEchoesWithSuccess() {
		String echo = "\"match\":{\"full\":[" + m("504", "2026-12-17", 1) + "]}";
		// With status 3, the parser must not store the echoed match, even though the data carries
		// it.
		new AttentionsParser("1").parserUpdata(reg(3, echo));
		assertFalse("stored though the server refused", MainHotTable.isExist("attention", "504"));

		new AttentionsParser("1").parserUpdata(reg(0, echo));
		assertTrue(MainHotTable.isExist("attention", "504"));
		// Following the same match again must not add a second row.
		new AttentionsParser("1").parserUpdata(reg(0, echo));
		assertEquals("a second follow keeps one row", 1, MainHotTable.getCount("attention", 1));

		// The "0" parser with the same echo removes the stored match.
		new AttentionsParser("0").parserUpdata(reg(0, echo));
		assertFalse(MainHotTable.isExist("attention", "504"));
		assertEquals(0, MainHotTable.getCount("attention", 1));
	}

	@Test
	public void teamFollowFlagDecidesTheTeamRow() {
		String team = "\"team\":{\"team_id\":\"12\",\"flag\":1,\"team_name\":\"红队\"}";
		new AttentionsParser("1").parserUpdata(reg(0, team));
		assertTrue(TeamAttentionsTable.isAttentioned("12"));
		// Only the flag in the echoed team changes, from 1 to 0, and that alone removes the team
		// row.
		new AttentionsParser("0").parserUpdata(reg(0, team.replace("\"flag\":1", "\"flag\":0")));
		assertFalse(TeamAttentionsTable.isAttentioned("12"));
	}

	@Test
	public void launchSyncReplacesTheFollowedMatches() {
		// A match stored through a follow reply must be dropped by the list reply that follows,
		// because the list does not contain it.
		new AttentionsParser("1").parserUpdata(reg(0, "\"match\":{\"full\":[" + m("500", "2026-12-13", 3) + "]}"));
		new AttentionsParser().parserList(reg(0, "\"team\":[],\"match\":{\"full\":[],\"cur\":[],\"pre\":["
				+ m("504", "2026-12-17", 1) + "]}"));
		assertFalse(MainHotTable.isExist("attention", "500"));
		assertTrue(MainHotTable.isExist("attention", "504"));
		assertEquals(1, MainHotTable.getCount("attention", 1));
	}

	@Test
	public void basketballTextCarriesTheRunningScoreAndTheGain() throws Exception {
		WordLiveListAdapter adapter = new WordLiveListAdapter(
				org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get(), "basketball");
		adapter.setMatchItem(new MatchItem(new JSONObject("{\"Team1Id\":\"56\",\"Team2Id\":\"78\"}")));
		List<WordLiveItem> rows = new java.util.ArrayList<>();
		// Rows come newest first (ids 3, 2, 1); the middle row has "null" scores and no team,
		// which the adapter must fill from the older row.
		for (String w : new String[] { "{\"id\":\"3\",\"T\":\"1\",\"S1\":\"5\",\"S2\":\"2\",\"teamid\":\"56\"}",
				"{\"id\":\"2\",\"T\":\"1\",\"S1\":\"null\",\"S2\":\"null\",\"teamid\":\"\"}",
				"{\"id\":\"1\",\"T\":\"1\",\"S1\":\"2\",\"S2\":\"2\",\"teamid\":\"78\"}" }) {
			rows.add(new WordLiveItem(new JSONObject(w)));
		}
		adapter.setList(rows);
		// The middle row takes 2 from row 1's 2-2. Row 0 then reads 5-2 with a gain of +3, because
		// home went from 2 to 5.
		assertEquals("2", adapter.getItem(1).getS1());
		assertEquals("5-2", adapter.getItem(0).getScore());
		assertEquals("+3", adapter.getItem(0).getAdd());
		// the home side's gain shows though the match has no team flags
		android.view.View scored = adapter.getView(0, null, null).findViewById(cn.com.galvevio.sports_sony.R.id.item_word_score_add);
		assertEquals(android.view.View.VISIBLE, scored.getVisibility());

		// the oldest row has no score yet and the next one is a basket: the list still shows
		rows.clear();
		// Here the oldest row has no score at all, so there is nothing earlier to fill it from.
		rows.add(new WordLiveItem(new JSONObject("{\"id\":\"2\",\"T\":\"1\",\"S1\":\"2\",\"S2\":\"0\",\"teamid\":\"56\"}")));
		rows.add(new WordLiveItem(new JSONObject("{\"id\":\"1\",\"T\":\"1\",\"S1\":\"null\",\"S2\":\"null\",\"teamid\":\"\"}")));
		adapter.setList(rows);
		assertEquals("2-0", adapter.getItem(0).getScore());

		// a row without a time (T "0") drawn into a recycled row shows none of that row's text
		rows.clear();
		// Row 1 is drawn first so that the view holds its message. Row 0, with T "0" and an empty
		// M, is then drawn into the same view.
		rows.add(new WordLiveItem(new JSONObject("{\"id\":\"4\",\"T\":\"0\",\"M\":\"\",\"S1\":\"2\",\"S2\":\"0\"}")));
		rows.add(new WordLiveItem(new JSONObject("{\"id\":\"3\",\"T\":\"2\",\"M\":\"红队扣篮\",\"S1\":\"2\",\"S2\":\"0\"}")));
		adapter.setList(rows);
		android.view.View row = adapter.getView(1, null, null);
		adapter.getView(0, row, null);
		assertEquals("", ((android.widget.TextView) row.findViewById(cn.com.galvevio.sports_sony.R.id.item_word_msg)).getText().toString());
	}
}
