package stubs.server;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the sports data API (model.MatchData, ProjectData, TeamData):
 * GET /sports_all/client_api?_sport_t_=…&_sport_s_=…&_sport_a_=…&id=… on the three hosts they
 * call. The data is read from stubs/data/data/&lt;_sport_t_&gt;[_&lt;_sport_s_&gt;].json, a JSON object
 * keyed by the action (lower case), then by the match, odds, team, league or ranking id; team
 * standings are looked up by team_id in the league tables, rankings are cut to the requested
 * start/end or limit and filtered by country. What the data lacks is answered with an empty
 * "data", which the app shows as "no data".
 */
public class DataModule implements StubServer.Module {

	/** MatchHighSpeep's host, platform.galvevio.com.cn, is served by MatchesModule. */
	static final String[] HOSTS = { "sports-api.example", "platform.sports.example", "platform.example" };

	@Override
	public void register() {
		for (String host : HOSTS) {
			StubServer.route(host, "/sports_all/client_api", this::api);
		}
		StubServer.files("platform.example", "/sports_data/img/", "data/img");
	}

	private Reply api(Request request) {
		String t = request.param("_sport_t_", "");
		String s = request.param("_sport_s_", "");
		String action = request.param("_sport_a_", "").toLowerCase();
		String file = "data/" + (s.isEmpty() ? t : t + "_" + s) + ".json";
		if (!t.matches("\\w+") || !s.matches("\\w*") || !java.nio.file.Files.isRegularFile(StubServer.data(file))) {
			return Reply.envelope("[]");
		}
		try {
			JSONObject node = new JSONObject(Reply.readData(file)).optJSONObject(action);
			Object data = node == null ? null : answer(action, node, request);
			return Reply.envelope(data == null ? "[]" : data.toString());
		} catch (JSONException e) {
			return Reply.envelope(1, e.getMessage(), null);
		}
	}

	private static Object answer(String action, JSONObject node, Request request) throws JSONException {
		String id = request.param("id", "");
		String type = request.param("type", "");
		switch (action) {
		case "teamorder":
			// A league table by its id (or the seed table); a team's row when a team id is given.
			Object table = node.opt(type);
			if (id.isEmpty()) {
				return table;
			}
			JSONObject row = findTeam(table != null ? table : node, id);
			return row == null ? null : new JSONObject().put(id, row);
		case "playerorder": {
			String key = request.param("item", request.param("category", ""));
			JSONObject base = node.optJSONObject(type) != null ? node.optJSONObject(type) : node;
			Object list = base.opt(key);
			boolean wrapped = list instanceof JSONObject;
			JSONArray rows = wrapped ? ((JSONObject) list).optJSONArray("data") : (JSONArray) list;
			if (rows == null) {
				return null;
			}
			JSONArray out = new JSONArray();
			String country = request.param("country", "");
			int start = request.intParam("start", 0);
			int end = request.intParam("end", request.intParam("limit", Integer.MAX_VALUE));
			int n = 0;
			for (int i = 0; i < rows.length(); i++) {
				JSONObject r = rows.getJSONObject(i);
				if (!country.isEmpty() && !country.equals(r.optString("nation1"))) {
					continue;
				}
				if (n >= start && n < end) {
					out.put(r);
				}
				n++;
			}
			if (out.length() == 0) {
				return null;
			}
			return wrapped ? new JSONObject().put("data", out) : out;
		}
		default:
			return node.opt(id);
		}
	}

	/** The row whose team_id is id, anywhere in the tables below node. */
	private static JSONObject findTeam(Object node, String id) {
		if (node instanceof JSONObject) {
			JSONObject o = (JSONObject) node;
			if (id.equals(o.optString("team_id", null))) {
				return o;
			}
			for (Iterator<String> keys = o.keys(); keys.hasNext();) {
				JSONObject found = findTeam(o.opt(keys.next()), id);
				if (found != null) {
					return found;
				}
			}
		} else if (node instanceof JSONArray) {
			JSONArray a = (JSONArray) node;
			for (int i = 0; i < a.length(); i++) {
				JSONObject found = findTeam(a.opt(i), id);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
