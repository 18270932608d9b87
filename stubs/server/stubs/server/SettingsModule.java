package stubs.server;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the push server's reminder settings and the update server (model.MsgRemindModel,
 * update.CheckVersion, service.UpdateService):
 * GET http://push.sportsapp.example/sports_push/switcher (mode 0 off / 1 / 2 / 3, token, gdid,
 * version, uid, sync_nba) keeps each device's reminder settings by its token; a device without a
 * push id (gdid), or a mode or sync value it does not know, is refused with a non-zero code;
 * GET http://m.portal.example/iframe/7/2014/0429/47.html (ci = client) answers the newest release
 * of that client listed in stubs/data/settings/releases.json, with the address of its package;
 * GET http://m.portal.example/apk/NAME serves the packages under stubs/data/settings/apk/;
 * GET http://api.sportsapp.example/sports_client/lottery?uid (the right menu's 我的彩票) says
 * whether that Weibo uid has an account on the lottery stand-in (LotteryModule), and its user
 * centre page.
 */
public class SettingsModule implements StubServer.Module {

	private static final String HOST_UPDATE = "m.portal.example";
	private static final Map<String, Map<String, String>> settings = new ConcurrentHashMap<>();

	@Override
	public void register() {
		StubServer.route("push.sportsapp.example", "/sports_push/switcher", this::switcher);
		StubServer.route(HOST_UPDATE, "/iframe/7/2014/0429/47.html", this::version);
		StubServer.files(HOST_UPDATE, "/apk/", "settings/apk");
		StubServer.route("api.sportsapp.example", "/sports_client/lottery", request -> {
			String uid = request.param("uid", "");
			boolean bound = !uid.isEmpty() && !LotteryModule.account(uid).isEmpty();
			return Reply.json("{\"user\":\"" + bound + "\",\"userCenterUrl\":"
					+ Reply.quote("http://m." + LotteryModule.HOST + "/wap/usercenter.do?uid=" + uid) + "}");
		});
	}

	/** The reminder settings the server keeps for a device token (empty when none). */
	public static Map<String, String> settingsOf(String token) {
		Map<String, String> s = settings.get(token);
		return s == null ? Collections.<String, String>emptyMap() : new LinkedHashMap<>(s);
	}

	private Reply switcher(Request request) {
		String token = request.param("token", "");
		String mode = request.param("mode", "");
		String sync = request.param("sync_nba", "");
		if (token.isEmpty()) {
			return Reply.envelope(1, "token missing", null);
		}
		if (request.param("gdid", "").isEmpty()) {
			return Reply.envelope(2, "device not registered for push (gdid missing)", null);
		}
		if (!mode.matches("[0-3]") || !sync.matches("[01]")) {
			return Reply.envelope(3, "unknown mode or sync_nba", null);
		}
		Map<String, String> kept = new LinkedHashMap<>();
		for (String key : new String[] { "mode", "sync_nba", "gdid", "uid", "version", "device_type" }) {
			if (request.param(key) != null) {
				kept.put(key, request.param(key));
			}
		}
		settings.put(token, kept);
		return Reply.envelope("{\"mode\":" + mode + ",\"sync_nba\":" + sync + "}");
	}

	private Reply version(Request request) throws IOException {
		try {
			return newest(request.param("ci", ""));
		} catch (JSONException e) {
			throw new IOException("settings/releases.json", e);
		}
	}

	private Reply newest(String client) throws JSONException {
		JSONArray releases = new JSONArray(Reply.readData("settings/releases.json"));
		JSONObject newest = null;
		for (int i = 0; i < releases.length(); i++) {
			JSONObject r = releases.getJSONObject(i);
			if (r.optString("client").equals(client)
					&& (newest == null || compare(r.optString("version"), newest.optString("version")) > 0)) {
				newest = r;
			}
		}
		if (newest == null) {
			return Reply.notFound();
		}
		JSONObject answer = new JSONObject();
		answer.put("version", newest.optString("version"));
		answer.put("url", "http://" + HOST_UPDATE + "/apk/" + newest.optString("file"));
		answer.put("client", client);
		answer.put("isForce", newest.optInt("isForce"));
		return Reply.json(answer.toString());
	}

	/** Numeric comparison of dotted versions, part by part; a missing part counts as 0. */
	private static int compare(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(part(x, i), part(y, i));
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	private static int part(String[] parts, int i) {
		try {
			return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
