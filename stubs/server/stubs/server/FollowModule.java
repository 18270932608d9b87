package stubs.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the sports API's follow list and the push server's settings (client.ClientManager,
 * utils.SinaUrl), per device token:
 * POST http://push.sportsapp.example/sports_push/reg (type 1 team / 2 match, token, team_id or
 * match_id, flag 1 follow / 0 unfollow, league_type) keeps or drops a follow and answers the item;
 * GET http://api.sportsapp.example/sports_client/attentions?token=… lists what the token follows;
 * GET http://api.sportsapp.example/sports_client/dau counts the app's starts.
 */
public class FollowModule implements StubServer.Module {

	private static final Map<String, Map<String, String>> teams = new ConcurrentHashMap<>();
	private static final Map<String, Map<String, String>> matches = new ConcurrentHashMap<>();
	private static final Map<String, Integer> starts = new ConcurrentHashMap<>();

	@Override
	public void register() {
		StubServer.route("push.sportsapp.example", "/sports_push/reg", this::reg);
		StubServer.route("api.sportsapp.example", "/sports_client/attentions", this::attentions);
		StubServer.route("api.sportsapp.example", "/sports_client/dau", request -> {
			starts.merge(request.param("gdid", ""), 1, Integer::sum);
			return Reply.envelope("{}");
		});
	}

	private static Map<String, String> of(Map<String, Map<String, String>> store, String token) {
		return store.computeIfAbsent(token, t -> java.util.Collections.synchronizedMap(new LinkedHashMap<>()));
	}

	private Reply reg(Request request) {
		String token = request.param("token", "");
		String type = request.param("type", "");
		boolean follow = "1".equals(request.param("flag"));
		String league = request.param("league_type", "");
		if (token.isEmpty()) {
			return Reply.envelope(1, "token missing", null);
		}
		if ("1".equals(type)) {
			String id = request.param("team_id", "");
			if (id.isEmpty()) {
				return Reply.envelope(1, "team_id missing", null);
			}
			// name, logo and sport from the matches the team plays (stubs.server.MatchesModule)
			org.json.JSONObject known = MatchesModule.team(id);
			String item = "{\"team_id\":" + Reply.quote(id) + ",\"flag\":" + (follow ? 1 : 0)
					+ ",\"league_type\":" + Reply.quote(league) + ",\"match_type\":"
					+ Reply.quote(known == null ? league : known.optString("match_type"))
					+ (known == null ? "" : ",\"team_name\":" + Reply.quote(known.optString("team_name"))
							+ ",\"team_logo\":" + Reply.quote(known.optString("team_logo")))
					+ ",\"atten_time\":" + System.currentTimeMillis() / 1000 + "}";
			if (follow) {
				of(teams, token).put(id, item);
			} else {
				of(teams, token).remove(id);
			}
			return Reply.envelope("{\"team\":" + item + "}");
		}
		if ("2".equals(type)) {
			String id = request.param("match_id", "");
			if (id.isEmpty()) {
				return Reply.envelope(1, "match_id missing", null);
			}
			org.json.JSONObject known = MatchesModule.match(id);
			if (known == null) {
				return Reply.envelope(1, "no such match", null);
			}
			String item = known.toString().replaceFirst("^\\{", "{\"attention_flag\":" + (follow ? 1 : 0) + ",");
			if (follow) {
				of(matches, token).put(id, item);
			} else {
				of(matches, token).remove(id);
			}
			return Reply.envelope("{\"match\":{\"full\":[" + item + "]}}");
		}
		return Reply.envelope(1, "unknown type", null);
	}

	private Reply attentions(Request request) {
		String token = request.param("token", "");
		List<String> t;
		synchronized (of(teams, token)) {
			t = new ArrayList<>(of(teams, token).values());
		}
		// the followed matches as they stand now (stubs.server.MatchesModule)
		return Reply.envelope("{\"team\":[" + String.join(",", t) + "],\"match\":" + MatchesModule.byState(matchIds(token)) + "}");
	}

	/** The ids of the matches a device token follows. */
	public static List<String> matchIds(String token) {
		synchronized (of(matches, token)) {
			return new ArrayList<>(of(matches, token).keySet());
		}
	}
}
