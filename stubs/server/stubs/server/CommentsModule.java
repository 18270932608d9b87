package stubs.server;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the comment server (comments.sportsapp.example/cmnt/, utils.SinaUrl and
 * client.ClientManager.submitComment). Comments are kept per "channel:newsid", first from
 * stubs/data/comments/comments.json, then with every comment and reply the app posts. A comment
 * with a parent is a reply: it is listed under its parent's thread (the top-level comment), not
 * on its own.
 * <ul>
 * <li>GET /cmnt/list?channel&amp;newsid&amp;page&amp;list_count: {"result":{status, count:{total,
 * show,qreply}, cmntlist:[top-level comments, newest first, paged], replydict:{mid:[replies,
 * oldest first]}, data}}.</li>
 * <li>GET /cmnt/count?newslist=channel:newsid[:group],…: {"result":{status, count:{entry:{total,
 * show,qreply}}, data}}, each entry keyed as asked.</li>
 * <li>POST /cmnt/submit_client (channel, newsid, content, [parent], usertype; anonymous=1, or
 * isauth=1 with access_token, the Weibo token AES/ECB-encrypted with the app's comment key):
 * stores the comment; status code 0, or 3 (no text), 4 (no such parent), 5 (a token that is not
 * valid), 6 (no channel or newsid).</li>
 * </ul>
 */
public class CommentsModule implements StubServer.Module {

	static final String HOST = "comments.sportsapp.example";
	/** The key the app encrypts the Weibo token with (client.ClientManager.COMMENT_PASS). */
	private static final String COMMENT_PASS = "COMMENT_KEY_HERE";

	/** Comments by "channel:newsid", oldest first; a reply has "parent". */
	private static final Map<String, List<JSONObject>> threads = new LinkedHashMap<>();
	private static final AtomicLong nextMid = new AtomicLong(1);

	@Override
	public void register() {
		StubServer.route(HOST, "/cmnt/list", CommentsModule::list);
		StubServer.route(HOST, "/cmnt/count", CommentsModule::count);
		StubServer.route(HOST, "/cmnt/submit_client", CommentsModule::submit);
	}

	private static synchronized void load() throws JSONException {
		if (!threads.isEmpty()) {
			return;
		}
		JSONObject data = new JSONObject(Reply.readData("comments/comments.json"));
		for (Iterator<String> keys = data.keys(); keys.hasNext();) {
			String key = keys.next();
			JSONArray a = data.getJSONArray(key);
			List<JSONObject> list = new ArrayList<>();
			for (int i = 0; i < a.length(); i++) {
				JSONObject c = a.getJSONObject(i);
				c.put("mid", String.valueOf(nextMid.getAndIncrement()));
				if (c.has("parent")) {
					c.put("parent", list.get(c.getInt("parent")).getString("mid"));
				}
				list.add(c);
			}
			threads.put(key, list);
		}
	}

	private static synchronized List<JSONObject> thread(String channel, String newsid) throws JSONException {
		load();
		return threads.computeIfAbsent(channel + ":" + newsid, k -> new ArrayList<>());
	}

	/** The counts of a news item's comments: all of them, all shown, and how many are replies. */
	public static synchronized JSONObject counts(String channel, String newsid) throws JSONException {
		List<JSONObject> all = thread(channel, newsid);
		int replies = 0;
		for (JSONObject c : all) {
			if (c.has("parent")) {
				replies++;
			}
		}
		return new JSONObject().put("total", all.size()).put("show", all.size()).put("qreply", replies);
	}

	private static JSONObject result(int code, String msg) throws JSONException {
		return new JSONObject().put("status", new JSONObject().put("code", code).put("msg", msg))
				.put("data", new JSONObject());
	}

	private static Reply reply(JSONObject result) throws JSONException {
		return Reply.json(new JSONObject().put("result", result).toString());
	}

	private static synchronized Reply list(Request r) throws JSONException {
		String channel = r.param("channel", "");
		String newsid = r.param("newsid", "");
		List<JSONObject> all = thread(channel, newsid);
		List<JSONObject> top = new ArrayList<>();
		for (int i = all.size() - 1; i >= 0; i--) {
			if (!all.get(i).has("parent")) {
				top.add(all.get(i));
			}
		}
		JSONArray cmntlist = new JSONArray();
		JSONObject replydict = new JSONObject();
		for (JSONObject c : Request.page(top, r.intParam("page", 1), Math.max(1, r.intParam("list_count", 20)))) {
			cmntlist.put(c);
			JSONArray replies = new JSONArray();
			for (JSONObject o : all) {
				if (c.getString("mid").equals(o.optString("parent"))) {
					replies.put(o);
				}
			}
			if (replies.length() > 0) {
				replydict.put(c.getString("mid"), replies);
			}
		}
		return reply(result(0, "").put("count", counts(channel, newsid)).put("cmntlist", cmntlist)
				.put("replydict", replydict));
	}

	private static Reply count(Request r) throws JSONException {
		JSONObject count = new JSONObject();
		for (String entry : r.param("newslist", "").split(",")) {
			String[] parts = entry.split(":");
			if (parts.length >= 2) {
				count.put(entry, counts(parts[0], parts[1]));
			}
		}
		return reply(result(0, "").put("count", count));
	}

	private static synchronized Reply submit(Request r) throws JSONException {
		String channel = r.param("channel", "");
		String newsid = r.param("newsid", "");
		String content = r.param("content", "");
		if (channel.isEmpty() || newsid.isEmpty()) {
			return reply(result(6, "channel and newsid are required"));
		}
		if (content.trim().isEmpty()) {
			return reply(result(3, "content is empty"));
		}
		String nick = "手机用户";
		if ("1".equals(r.param("isauth"))) {
			nick = weiboName(r.param("access_token", ""));
			if (nick == null) {
				return reply(result(5, "access_token is not valid"));
			}
		}
		List<JSONObject> all = thread(channel, newsid);
		String parent = r.param("parent");
		JSONObject c = new JSONObject().put("mid", String.valueOf(nextMid.getAndIncrement()))
				.put("nick", nick).put("area", "本地").put("usertype", r.param("usertype", "wap"))
				.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))
				.put("content", content);
		if (parent != null && !parent.isEmpty()) {
			JSONObject p = null;
			for (JSONObject o : all) {
				if (o.getString("mid").equals(parent)) {
					p = o;
				}
			}
			if (p == null) {
				return reply(result(4, "no such comment"));
			}
			// A reply to a reply joins the thread of the top-level comment.
			c.put("parent", p.optString("parent", parent));
		}
		all.add(c);
		return reply(result(0, "").put("data", new JSONObject().put("mid", c.getString("mid"))));
	}

	/**
	 * The Weibo name behind an encrypted token ("standin-uid-…", issued by the stand-in sign-in),
	 * or null when it is not one of stubs/data/weibo/users.json.
	 */
	private static String weiboName(String encrypted) throws JSONException {
		try {
			byte[] bytes = new byte[encrypted.length() / 2];
			for (int i = 0; i < bytes.length; i++) {
				bytes[i] = (byte) Integer.parseInt(encrypted.substring(2 * i, 2 * i + 2), 16);
			}
			Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(COMMENT_PASS.getBytes(StandardCharsets.UTF_8), "AES"));
			String token = new String(cipher.doFinal(bytes), StandardCharsets.UTF_8).replace("\0", "");
			String[] parts = token.split("-", 3);
			if (parts.length == 3 && "standin".equals(parts[0])) {
				JSONArray users = new JSONArray(Reply.readData("weibo/users.json"));
				for (int i = 0; i < users.length(); i++) {
					if (parts[1].equals(users.getJSONObject(i).optString("id"))) {
						return users.getJSONObject(i).optString("screen_name");
					}
				}
			}
		} catch (java.security.GeneralSecurityException | RuntimeException e) {
			// not a token of ours
		}
		return null;
	}
}
