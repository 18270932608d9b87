package stubs.server;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the sports API's match endpoints (utils.SinaUrl, model.MatchHighSpeep), serving
 * stubs/data/matches/matches.json (matches of several sports, leagues, teams and days) and
 * stubs/data/matches/words/&lt;livecast_id&gt;.json (the live text of a match):
 * <ul>
 * <li>GET api.sportsapp.example/sports_client/matches?type&amp;parent_id&amp;team_id&amp;direct&amp;begin:
 * without direct, the finished matches of today and of the latest day before, the live ones and
 * the first day of coming ones; direct=tofull (topre) with begin=a date gives the finished
 * (coming) matches of the nearest day on or before (after) it. parent_id picks a league
 * (LeagueType), team_id a team.</li>
 * <li>GET …/matches_hot?ids=project ids (the custom home): the same first page, those projects only.</li>
 * <li>GET …/my_matches?token&amp;status&amp;date&amp;time: the token's followed matches (kept by
 * FollowModule); with a row's date and time, "full" holds those before it, "pre" those after.</li>
 * <li>GET …/match?livecast_id: one match.</li>
 * <li>GET …/word_live?livecast_id&amp;order&amp;orderid: live text newest first; order 0 the newest
 * page, 1 the items newer than orderid, -1 a page older than it.</li>
 * <li>GET platform.galvevio.com.cn/sports_all/client_api?_sport_a_=getMatchHighSpeed&amp;id: the live
 * score and state of one match.</li>
 * </ul>
 * Data fields that only the server reads: "day" (days from today), "project" (custom home id),
 * "live" {minute: match minute when the server starts, pace: real seconds per match minute,
 * length: minutes played}. A live match's clock runs from the server's start at its pace, so its
 * text, score and state move on with time; past its length it is finished. A text item is shown
 * once the clock reaches its "min". Dates are the server's today plus "day". The follow server
 * (FollowModule) echoes and lists matches and teams through match() and team().
 */
public class MatchesModule implements StubServer.Module {

	private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd");
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm");
	private static final int WORD_PAGE = 10;

	/**
	 * When the live clocks started: kept once per JVM in the system properties, like StubServer's
	 * routes, since each Robolectric class loader has its own copy of this class.
	 */
	private static final String KEY_STARTED = "stubs.matches.started";

	static {
		System.getProperties().putIfAbsent(KEY_STARTED, String.valueOf(System.currentTimeMillis()));
	}

	@Override
	public void register() {
		String api = "api.sportsapp.example";
		StubServer.route(api, "/sports_client/matches", r -> list(r, project(r)));
		StubServer.route(api, "/sports_client/matches_hot", r -> list(r, inProjects(r.param("ids", ""))));
		StubServer.route(api, "/sports_client/my_matches", this::myMatches);
		StubServer.route(api, "/sports_client/match", this::match);
		StubServer.route(api, "/sports_client/word_live", this::words);
		StubServer.route("platform.galvevio.com.cn", "/sports_all/client_api", MatchesModule::highSpeed);
	}

	/** Sets the live matches' clocks back to the minute their data gives (for tests). */
	public static void rewind() {
		System.setProperty(KEY_STARTED, String.valueOf(System.currentTimeMillis()));
	}

	/** The matches as they stand now, sorted by kick-off. */
	static List<JSONObject> matches() {
		try {
			JSONArray all = new JSONArray(Reply.readData("matches/matches.json"));
			List<JSONObject> out = new ArrayList<>();
			for (int i = 0; i < all.length(); i++) {
				out.add(now(all.getJSONObject(i)));
			}
			out.sort(Comparator.comparing(m -> m.optString("date") + " " + m.optString("time")));
			return out;
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** One match as it stands now, for the follow replies; null when there is none. */
	public static JSONObject match(String id) {
		for (JSONObject m : matches()) {
			if (m.optString("livecast_id").equals(id)) {
				return m;
			}
		}
		return null;
	}

	/** A team's name, logo and sport from the matches it plays: {team_name, team_logo, match_type}, or null. */
	public static JSONObject team(String id) {
		for (JSONObject m : matches()) {
			for (String side : new String[] { "1", "2" }) {
				if (id.equals(m.optString("Team" + side + "Id"))) {
					try {
						return new JSONObject().put("team_name", m.optString("Team" + side))
								.put("team_logo", m.optString("Flag" + side)).put("match_type", m.optString("Discipline"));
					} catch (JSONException e) {
						throw new IllegalStateException(e);
					}
				}
			}
		}
		return null;
	}

	/** {"full":[…],"cur":[…],"pre":[…]} of the given matches by their state now. */
	public static String byState(Collection<String> ids) {
		List<JSONObject> chosen = new ArrayList<>();
		for (JSONObject m : matches()) {
			if (ids.contains(m.optString("livecast_id"))) {
				chosen.add(m);
			}
		}
		return split(chosen, 3, 2, 1);
	}

	/** Works out date, time, state and, for a live match, clock, score and period. */
	private static JSONObject now(JSONObject src) throws JSONException {
		JSONObject m = new JSONObject(src.toString());
		m.remove("day");
		m.remove("project");
		m.remove("live");
		JSONObject live = src.optJSONObject("live");
		if (live == null) {
			int day = src.optInt("day");
			m.put("date", LocalDate.now().plusDays(day).format(DATE));
			int status = src.optInt("status", day < 0 ? 3 : 1);
			m.put("status", status);
			m.put("status_cn", status == 1 ? "未开始" : "已结束");
			return m;
		}
		int length = live.optInt("length", 90);
		int clock = clock(live);
		LocalDateTime kickoff = LocalDateTime.now().minusMinutes(clock);
		m.put("date", kickoff.format(DATE));
		m.put("time", kickoff.format(TIME));
		boolean over = clock >= length;
		m.put("status", over ? 3 : 2);
		m.put("status_cn", over ? "已结束" : "进行中");
		m.put("period_cn", over ? "全场结束" : period(src.optString("Discipline"), clock, length));
		String[] score = { src.optString("Score1", "0"), src.optString("Score2", "0") };
		for (JSONObject w : shownWords(src.optString("livecast_id"), clock)) {
			if (!"null".equals(w.optString("S1"))) {
				score = new String[] { w.optString("S1"), w.optString("S2") };
			}
		}
		m.put("Score1", score[0]);
		m.put("Score2", score[1]);
		return m;
	}

	private static int clock(JSONObject live) {
		double pace = live.optDouble("pace", 60);
		long elapsed = System.currentTimeMillis() - Long.parseLong(System.getProperty(KEY_STARTED));
		return live.optInt("minute") + (int) (elapsed / 1000.0 / pace);
	}

	private static String period(String discipline, int clock, int length) {
		if ("basketball".equals(discipline) || "cba".equals(discipline)) {
			return "第" + (clock * 4 / length + 1) + "节";
		}
		return (clock < length / 2 ? "上半场 " : "下半场 ") + clock + "'";
	}

	/** The live text of a match that the clock has reached (all of it when clock is null). */
	private static List<JSONObject> shownWords(String id, Integer clock) {
		List<JSONObject> out = new ArrayList<>();
		if (!id.matches("\\w+") || !java.nio.file.Files.isRegularFile(StubServer.data("matches/words/" + id + ".json"))) {
			return out;
		}
		try {
			JSONArray all = new JSONArray(Reply.readData("matches/words/" + id + ".json"));
			for (int i = 0; i < all.length(); i++) {
				JSONObject w = all.getJSONObject(i);
				if (clock == null || w.optInt("min") <= clock) {
					w.put("id", String.valueOf(i + 1));
					out.add(w);
				}
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return out;
	}

	private static Predicate<JSONObject> project(Request r) {
		String parent = r.param("parent_id", "");
		String team = r.param("team_id", "");
		return m -> (parent.isEmpty() || parent.equals(m.optString("LeagueType")))
				&& (team.isEmpty() || team.equals(m.optString("Team1Id")) || team.equals(m.optString("Team2Id")));
	}

	/** The matches of those projects, by the "project" of the data (which the answers leave out). */
	private static Predicate<JSONObject> inProjects(String ids) {
		Set<String> projects = new HashSet<>(java.util.Arrays.asList(ids.split(",")));
		Set<String> matchIds = new HashSet<>();
		try {
			JSONArray all = new JSONArray(Reply.readData("matches/matches.json"));
			for (int i = 0; i < all.length(); i++) {
				if (projects.contains(all.getJSONObject(i).optString("project"))) {
					matchIds.add(all.getJSONObject(i).optString("livecast_id"));
				}
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return m -> matchIds.contains(m.optString("livecast_id"));
	}

	private Reply list(Request r, Predicate<JSONObject> filter) {
		List<JSONObject> chosen = new ArrayList<>();
		for (JSONObject m : matches()) {
			if (filter.test(m)) {
				chosen.add(m);
			}
		}
		String direct = r.param("direct", "");
		String begin = r.param("begin", "");
		String today = LocalDate.now().format(DATE);
		List<JSONObject> full = new ArrayList<>(), cur = new ArrayList<>(), pre = new ArrayList<>();
		String fullDay = null, preDay = null;
		if (!"topre".equals(direct)) {
			// the finished matches of the latest day on or before begin; on a first load, those of
			// today and of the latest day before it
			String until = "tofull".equals(direct) ? begin : LocalDate.now().minusDays(1).format(DATE);
			for (JSONObject m : chosen) {
				String d = m.optString("date");
				if (m.optInt("status") == 3 && d.compareTo(until) <= 0 && (fullDay == null || d.compareTo(fullDay) > 0)) {
					fullDay = d;
				}
			}
		}
		if (!"tofull".equals(direct)) {
			// the coming matches of the first day on or after begin (today on a first load)
			String from = "topre".equals(direct) ? begin : today;
			for (JSONObject m : chosen) {
				String d = m.optString("date");
				if (m.optInt("status") == 1 && d.compareTo(from) >= 0 && (preDay == null || d.compareTo(preDay) < 0)) {
					preDay = d;
				}
			}
		}
		for (JSONObject m : chosen) {
			int status = m.optInt("status");
			if (status == 3 && (m.optString("date").equals(fullDay) || direct.isEmpty() && m.optString("date").equals(today))) {
				full.add(m);
			} else if (status == 1 && m.optString("date").equals(preDay)) {
				pre.add(m);
			} else if (status == 2 && direct.isEmpty()) {
				cur.add(m);
			}
		}
		JSONObject result = new JSONObject();
		try {
			result.put("full_date_begin", fullDay == null ? "" : LocalDate.parse(fullDay).minusDays(1).format(DATE));
			result.put("pre_date_begin", preDay == null ? "" : LocalDate.parse(preDay).plusDays(1).format(DATE));
			result.put("total", full.size() + cur.size() + pre.size());
			result.put("begin", fullDay == null ? (preDay == null ? "" : preDay) : fullDay);
			result.put("end", preDay == null ? (fullDay == null ? "" : fullDay) : preDay);
			result.put("direct", direct);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return withData(result, "{\"full\":" + new JSONArray(full) + ",\"cur\":" + new JSONArray(cur) + ",\"pre\":"
				+ new JSONArray(pre) + "}");
	}

	/** The envelope with the paging fields beside data. */
	private static Reply withData(JSONObject siblings, String data) {
		String s = siblings.toString();
		return Reply.json("{\"result\":{\"status\":{\"code\":0,\"msg\":\"\"},\"data\":" + data
				+ (s.length() > 2 ? "," + s.substring(1, s.length() - 1) : "") + "}}");
	}

	private Reply myMatches(Request r) {
		List<String> ids = FollowModule.matchIds(r.param("token", ""));
		String date = r.param("date", "0");
		if ("0".equals(date)) {
			return withData(new JSONObject(), "{\"match\":" + byState(ids) + "}");
		}
		String row = date + " " + r.param("time", "");
		List<JSONObject> before = new ArrayList<>(), after = new ArrayList<>();
		for (JSONObject m : matches()) {
			if (ids.contains(m.optString("livecast_id"))) {
				int c = (m.optString("date") + " " + m.optString("time")).compareTo(row);
				if (c < 0) {
					before.add(m);
				} else if (c > 0) {
					after.add(m);
				}
			}
		}
		return withData(new JSONObject(), "{\"match\":{\"full\":" + new JSONArray(before) + ",\"cur\":[],\"pre\":"
				+ new JSONArray(after) + "}}");
	}

	private static String split(List<JSONObject> chosen, int... states) {
		StringBuilder sb = new StringBuilder("{");
		String[] keys = { "full", "cur", "pre" };
		for (int k = 0; k < 3; k++) {
			JSONArray a = new JSONArray();
			for (JSONObject m : chosen) {
				if (m.optInt("status") == states[k]) {
					a.put(m);
				}
			}
			sb.append(k == 0 ? "" : ",").append('"').append(keys[k]).append("\":").append(a);
		}
		return sb.append('}').toString();
	}

	private Reply match(Request r) {
		JSONObject m = match(r.param("livecast_id", ""));
		return m == null ? Reply.envelope(1, "no such match", null) : Reply.envelope(m.toString());
	}

	private Reply words(Request r) {
		String id = r.param("livecast_id", "");
		JSONObject m = match(id);
		if (m == null) {
			return Reply.envelope(1, "no such match", null);
		}
		JSONObject src = null;
		try {
			JSONArray all = new JSONArray(Reply.readData("matches/matches.json"));
			for (int i = 0; i < all.length(); i++) {
				if (all.getJSONObject(i).optString("livecast_id").equals(id)) {
					src = all.getJSONObject(i);
				}
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		JSONObject live = src.optJSONObject("live");
		int status = m.optInt("status");
		List<JSONObject> shown = status == 1 ? new ArrayList<>()
				: shownWords(id, live == null || status == 3 ? null : clock(live));
		int order = r.intParam("order", 0);
		int from = r.intParam("orderid", 0);
		JSONArray page = new JSONArray();
		for (int i = shown.size() - 1; i >= 0 && page.length() < WORD_PAGE; i--) {
			int wid = i + 1;
			if (order == 0 || (order > 0 && wid > from) || (order < 0 && wid < from)) {
				page.put(shown.get(i));
			}
		}
		return Reply.envelope(page.toString());
	}

	/** The live score and state of one match, for model.MatchHighSpeep. */
	public static Reply highSpeed(Request r) {
		if (!"getMatchHighSpeed".equals(r.param("_sport_a_"))) {
			return Reply.envelope(1, "unknown action", null);
		}
		JSONObject m = match(r.param("id", ""));
		if (m == null) {
			return Reply.envelope(1, "no such match", null);
		}
		JSONObject d = new JSONObject();
		try {
			for (String k : new String[] { "status", "Score1", "Score2", "date", "time", "status_cn", "period_cn" }) {
				d.put(k, m.opt(k) == null ? "" : m.opt(k));
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return Reply.envelope(d.toString());
	}
}
