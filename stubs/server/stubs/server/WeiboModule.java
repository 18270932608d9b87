package stubs.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Weibo API (https://api.weibo.com/2/…) and its short links (http://t.cn/…), as the
 * app calls them (weibo.WeiboModel, client.ClientManager, fragment.VideoCollectFragment), plus the
 * sports API's team feed (utils.SinaUrl.getWeibo). Accounts, their first statuses and the short
 * links (the one list of t.cn links, which NewsModule's article lookup reads too) come from
 * stubs/data/weibo; the statuses, reposts and comments the app posts are kept per
 * account, so later timelines, feeds and comment lists show them.
 * <p>
 * An access token is the one the stand-in sign-in (com.weibo.sdk.android.sso.SsoHandler) issues,
 * "standin-&lt;uid&gt;-&lt;random&gt;", valid for an account of users.json. Errors are Weibo's error
 * JSON {"request","error_code","error"} with HTTP 400: 21301 (no valid token), 10016 (a required
 * parameter missing), 20012 (text over 140 characters, a link counting as a 19-character short
 * link), 20019 (the account already posted that text), 20101 (no such status).
 * <ul>
 * <li>GET /2/users/show.json?access_token&amp;uid: the user.</li>
 * <li>POST /2/statuses/update.json (access_token, status), /2/statuses/upload_url_text.json (… url:
 * the picture's address), /2/statuses/upload.json (multipart: access_token, status, pic): a new
 * status of the token's account.</li>
 * <li>POST /2/statuses/repost.json (access_token, id, status): a new status quoting status id.</li>
 * <li>POST /2/comments/create.json (access_token, id, comment): a comment on status id.</li>
 * <li>GET /2/statuses/user_timeline.json?uid&amp;page&amp;count, GET /2/comments/show.json?id&amp;page&amp;count.</li>
 * <li>GET /2/short_url/expand.json?url_short=…: the long link; GET http://t.cn/&lt;code&gt; redirects to it.</li>
 * <li>GET http://api.sportsapp.example/sports_client/weibo?uid&amp;page&amp;count: that account's
 * timeline, {"statuses":[…]}.</li>
 * <li>Pictures: http://sinaimg.cn/u/… (stubs/data/weibo/img) and the uploaded ones.</li>
 * </ul>
 */
public class WeiboModule implements StubServer.Module {

	public static final int MAX_TEXT = 140;
	private static final int SHORT_LINK_LENGTH = 19;
	private static final String API = "api.weibo.com";

	private static final Map<String, JSONObject> users = new LinkedHashMap<>();
	/** Every status, oldest first. */
	private static final List<JSONObject> statuses = new ArrayList<>();
	private static final Map<Long, List<JSONObject>> comments = new LinkedHashMap<>();
	private static final Map<String, byte[]> uploads = new LinkedHashMap<>();
	private static final AtomicLong nextId = new AtomicLong(4000000000001L);

	@Override
	public void register() {
		load();
		StubServer.route(API, "/2/users/show.json", this::usersShow);
		StubServer.route(API, "/2/statuses/update.json", r -> post(r, r.param("status"), null, false));
		StubServer.route(API, "/2/statuses/upload_url_text.json", r -> post(r, r.param("status"), r.param("url"), true));
		StubServer.route(API, "/2/statuses/upload.json", this::upload);
		StubServer.route(API, "/2/statuses/repost.json", this::repost);
		StubServer.route(API, "/2/comments/create.json", this::comment);
		StubServer.route(API, "/2/statuses/user_timeline.json", r -> timeline(r, true));
		StubServer.route(API, "/2/comments/show.json", this::commentsShow);
		StubServer.route(API, "/2/short_url/expand.json", this::expand);
		StubServer.route("t.cn", "/", r -> {
			String url = longUrl("http://t.cn" + r.path());
			return url == null ? Reply.notFound() : Reply.text(302, "").header("Location", url);
		});
		StubServer.route("api.sportsapp.example", "/sports_client/weibo", r -> timeline(r, false));
		StubServer.files("sinaimg.cn", "/u/", "weibo/img");
		StubServer.route("sinaimg.cn", "/upload/", r -> {
			byte[] pic;
			synchronized (WeiboModule.class) {
				pic = uploads.get(r.path().substring("/upload/".length()));
			}
			return pic == null ? Reply.notFound() : new Reply(200, "image/jpeg", pic);
		});
	}

	private static synchronized void load() {
		if (!users.isEmpty()) {
			return;
		}
		try {
			JSONArray u = new JSONArray(Reply.readData("weibo/users.json"));
			for (int i = 0; i < u.length(); i++) {
				users.put(u.getJSONObject(i).getString("id"), u.getJSONObject(i));
			}
			JSONArray s = new JSONArray(Reply.readData("weibo/statuses.json"));
			for (int i = 0; i < s.length(); i++) {
				JSONObject d = s.getJSONObject(i);
				JSONObject status = status(d.getLong("id"), d.getString("uid"), d.getString("text"),
						d.getString("created_at"), d.getString("source"), d.optString("pic", null));
				statuses.add(status);
			}
			for (int i = 0; i < s.length(); i++) {
				long quoted = s.getJSONObject(i).optLong("retweeted", 0);
				if (quoted != 0) {
					statuses.get(i).put("retweeted_status", find(quoted));
					find(quoted).put("reposts_count", find(quoted).getInt("reposts_count") + 1);
				}
			}
		} catch (JSONException e) {
			throw new IllegalStateException("stubs/data/weibo", e);
		}
	}

	private static JSONObject status(long id, String uid, String text, String createdAt, String source, String pic)
			throws JSONException {
		JSONObject s = new JSONObject();
		s.put("id", id);
		s.put("idstr", String.valueOf(id));
		s.put("created_at", createdAt);
		s.put("text", text);
		s.put("source", source);
		s.put("reposts_count", 0);
		s.put("comments_count", 0);
		if (pic != null) {
			s.put("thumbnail_pic", pic);
			s.put("bmiddle_pic", pic);
			s.put("original_pic", pic);
		}
		s.put("user", users.get(uid));
		return s;
	}

	private static JSONObject find(long id) throws JSONException {
		for (JSONObject s : statuses) {
			if (s.getLong("id") == id) {
				return s;
			}
		}
		return null;
	}

	private static Reply error(Request r, int code, String message) {
		return Reply.json(400, "{\"request\":" + Reply.quote(r.path()) + ",\"error_code\":" + code + ",\"error\":"
				+ Reply.quote(message) + "}");
	}

	/** The account the request's access token signs for; null when the token is not valid. */
	private static JSONObject account(Request r) {
		String[] parts = r.param("access_token", "").split("-", 3);
		return parts.length == 3 && "standin".equals(parts[0]) ? users.get(parts[1]) : null;
	}

	/** Weibo's count: characters, a link counting as a short link. */
	static int weiboLength(String text) {
		String counted = text.replaceAll("https?://[^\\s]+", "x".repeat(SHORT_LINK_LENGTH));
		return counted.codePointCount(0, counted.length());
	}

	private static String now() {
		return new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US).format(new Date());
	}

	private Reply usersShow(Request r) {
		synchronized (WeiboModule.class) {
			if (account(r) == null) {
				return error(r, 21301, "auth faild!");
			}
			JSONObject user = users.get(r.param("uid", ""));
			return user == null ? error(r, 20003, "User does not exists!") : Reply.json(user.toString());
		}
	}

	/** Checks the text of a new status or comment; null when it may be posted. */
	private static Reply checkText(Request r, String text, String name) {
		if (text == null || text.trim().isEmpty()) {
			return error(r, 10016, "miss required parameter (" + name + ")");
		}
		if (weiboLength(text) > MAX_TEXT) {
			return error(r, 20012, "Text too long, please input text less than 140 characters!");
		}
		return null;
	}

	private Reply post(Request r, String text, String pic, boolean picRequired) throws java.io.IOException, JSONException {
		synchronized (WeiboModule.class) {
			JSONObject user = account(r);
			if (user == null) {
				return error(r, 21301, "auth faild!");
			}
			Reply bad = checkText(r, text, "status");
			if (bad != null) {
				return bad;
			}
			if (picRequired && (pic == null || pic.isEmpty())) {
				return error(r, 10016, "miss required parameter (pic)");
			}
			for (JSONObject s : statuses) {
				if (s.getJSONObject("user").getString("id").equals(user.getString("id")) && s.getString("text").equals(text)) {
					return error(r, 20019, "repeat content!");
				}
			}
			JSONObject s = status(nextId.getAndIncrement(), user.getString("id"), text, now(),
					"<a href=\"http://sports.example\" rel=\"nofollow\">体育客户端</a>", pic);
			statuses.add(s);
			return Reply.json(s.toString());
		}
	}

	private Reply upload(Request r) throws java.io.IOException, JSONException {
		byte[] pic = r.file("pic");
		String url = null;
		if (pic != null && pic.length > 0 && account(r) != null && checkText(r, r.param("status"), "status") == null) {
			String name = nextId.get() + ".jpg";
			synchronized (WeiboModule.class) {
				uploads.put(name, pic);
			}
			url = "http://sinaimg.cn/upload/" + name;
		}
		return post(r, r.param("status"), url, true);
	}

	private Reply repost(Request r) throws java.io.IOException, JSONException {
		synchronized (WeiboModule.class) {
			JSONObject user = account(r);
			if (user == null) {
				return error(r, 21301, "auth faild!");
			}
			try {
				JSONObject quoted = find(Long.parseLong(r.param("id", "0")));
				if (quoted == null) {
					return error(r, 20101, "target weibo does not exist!");
				}
				String text = r.param("status", "");
				if (text.isEmpty()) {
					text = "转发微博";
				}
				Reply bad = checkText(r, text, "status");
				if (bad != null) {
					return bad;
				}
				JSONObject s = status(nextId.getAndIncrement(), user.getString("id"), text, now(),
						"<a href=\"http://sports.example\" rel=\"nofollow\">体育客户端</a>", null);
				s.put("retweeted_status", quoted);
				quoted.put("reposts_count", quoted.getInt("reposts_count") + 1);
				statuses.add(s);
				return Reply.json(s.toString());
			} catch (NumberFormatException e) {
				return error(r, 10017, "parameter (id)'s value invalid");
			}
		}
	}

	private Reply comment(Request r) throws java.io.IOException, JSONException {
		synchronized (WeiboModule.class) {
			JSONObject user = account(r);
			if (user == null) {
				return error(r, 21301, "auth faild!");
			}
			try {
				JSONObject target = find(Long.parseLong(r.param("id", "0")));
				if (target == null) {
					return error(r, 20101, "target weibo does not exist!");
				}
				Reply bad = checkText(r, r.param("comment"), "comment");
				if (bad != null) {
					return bad;
				}
				JSONObject c = new JSONObject();
				c.put("id", nextId.getAndIncrement());
				c.put("created_at", now());
				c.put("text", r.param("comment"));
				c.put("user", user);
				c.put("status", new JSONObject().put("id", target.getLong("id")));
				comments.computeIfAbsent(target.getLong("id"), k -> new ArrayList<>()).add(c);
				target.put("comments_count", target.getInt("comments_count") + 1);
				return Reply.json(c.toString());
			} catch (NumberFormatException e) {
				return error(r, 10017, "parameter (id)'s value invalid");
			}
		}
	}

	/** An account's statuses, newest first, paged by page and count. */
	private Reply timeline(Request r, boolean withTotal) throws java.io.IOException, JSONException {
		synchronized (WeiboModule.class) {
			String uid = r.param("uid", "");
			if (!users.containsKey(uid)) {
				return error(r, 20003, "User does not exists!");
			}
			List<JSONObject> own = new ArrayList<>();
			for (JSONObject s : statuses) {
				if (s.getJSONObject("user").getString("id").equals(uid)) {
					own.add(0, s);
				}
			}
			return Reply.json("{\"statuses\":" + page(own, r) + (withTotal ? ",\"total_number\":" + own.size() : "") + "}");
		}
	}

	private Reply commentsShow(Request r) {
		synchronized (WeiboModule.class) {
			long id;
			try {
				id = Long.parseLong(r.param("id", ""));
			} catch (NumberFormatException e) {
				return error(r, 10017, "parameter (id)'s value invalid");
			}
			List<JSONObject> list = comments.getOrDefault(id, new ArrayList<>());
			List<JSONObject> newestFirst = new ArrayList<>(list);
			java.util.Collections.reverse(newestFirst);
			return Reply.json("{\"comments\":" + page(newestFirst, r) + ",\"total_number\":" + list.size() + "}");
		}
	}

	private static String page(List<JSONObject> items, Request r) {
		int count = Math.max(1, r.intParam("count", 20));
		int page = Math.max(1, r.intParam("page", 1));
		return new JSONArray(Request.page(items, page, count)).toString();
	}

	static String longUrl(String shortUrl) {
		try {
			JSONObject map = new JSONObject(Reply.readData("weibo/short_urls.json"));
			for (Iterator<String> it = map.keys(); it.hasNext();) {
				String k = it.next();
				if (k.equalsIgnoreCase(shortUrl)) {
					return map.getString(k);
				}
			}
			return null;
		} catch (JSONException e) {
			throw new IllegalStateException("stubs/data/weibo/short_urls.json", e);
		}
	}

	private Reply expand(Request r) {
		String shortUrl = r.param("url_short");
		if (shortUrl == null || shortUrl.isEmpty()) {
			return error(r, 10016, "miss required parameter (url_short)");
		}
		String longUrl = longUrl(shortUrl);
		try {
			JSONObject url = new JSONObject().put("url_short", shortUrl).put("url_long", longUrl == null ? "" : longUrl)
					.put("type", 0).put("result", longUrl != null);
			return Reply.json("{\"urls\":[" + url + "]}");
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
