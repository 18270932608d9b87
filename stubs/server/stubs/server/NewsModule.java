package stubs.server;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the sports API's news endpoints (utils.SinaUrl) and for the ad server of
 * com.sydevo.sports.ad_sdk (UrlRequest), answering from stubs/data/news:
 * items.json holds the news items (content type, team, league, match, subject, time), articles
 * (by item id, or by vid for the pages of stubs/data/video's videos), blogs and lives the article
 * bodies, ads.json the ads by ad unit and by list position.
 * <ul>
 * <li>GET api.sportsapp.example/sports_client/news_hot?page&num: the headlines, newest first; the
 * focus section (items marked focus) on page 1, the news section paged by page and num.</li>
 * <li>GET …/news?team_id&league_type&match_id&news_type&pub_time&num: the news list filtered by
 * each given id and by news_type (comma list; 1 video, 2 album, 3 text, 4 blog), items older than
 * pub_time (the cursor).</li>
 * <li>GET …/news_subject?title_en&page&num: the items of one subject, paged.</li>
 * <li>GET …/article?url: the article of an item (by its url or its t.cn short link, as
 * stubs/data/weibo/short_urls.json expands it) or of a collection video (by its page); code 12 (open
 * the original page) for an item without an article body here, empty data for an unknown url.</li>
 * <li>GET …/blog?id: {"data":{"blogbody":URL-encoded}}. GET …/get?hash: a live item, flat.</li>
 * <li>GET data.sportsapp.example/api/convert.php?type=toweb&url: the interface url of a web
 * page.</li>
 * <li>POST ads.example/mobile/impress (JSON body with adunit_id): the ads of those units; GET
 * sports.example/sports_client/sports_ad?pos: the news-list ad of a position; GET
 * ads.example/mobile/track: counts impression and click pings.</li>
 * <li>GET img.example/news/…, img.example/ad/…, sinaimg.cn/news/…: the pictures under
 * stubs/data/news/img (the focus items', the articles' and the ads'; the others are left to the app's
 * placeholder).</li>
 * </ul>
 */
public class NewsModule implements StubServer.Module {

	/** Impression and click pings received, by their query ("ev=pv&unit=focus" …). */
	public static final Map<String, Integer> tracked = new ConcurrentHashMap<>();

	@Override
	public void register() {
		String api = "api.sportsapp.example";
		StubServer.route(api, "/sports_client/news_hot", this::newsHot);
		StubServer.route(api, "/sports_client/news_subject", this::newsSubject);
		StubServer.route(api, "/sports_client/news", this::news);
		StubServer.route(api, "/sports_client/article", this::article);
		StubServer.route(api, "/sports_client/blog", this::blog);
		StubServer.route(api, "/sports_client/get", this::live);
		StubServer.route("data.sportsapp.example", "/api/convert.php", this::convert);
		StubServer.route("ads.example", "/mobile/impress", this::impress);
		StubServer.route("ads.example", "/mobile/track", request -> {
			tracked.merge(request.param("ev", "") + "&unit=" + request.param("unit", ""), 1, Integer::sum);
			return Reply.text(200, "ok");
		});
		StubServer.route("sports.example", "/sports_client/sports_ad", this::listAd);
		StubServer.files("img.example", "/news/", "news/img");
		StubServer.files("img.example", "/ad/", "news/img/ad");
		StubServer.files("sinaimg.cn", "/news/", "news/img");
	}

	private static JSONObject data(String file) throws JSONException {
		return new JSONObject(Reply.readData("news/" + file));
	}

	private static List<JSONObject> items() throws JSONException {
		JSONArray arr = new JSONArray(Reply.readData("news/items.json"));
		List<JSONObject> list = new ArrayList<>();
		for (int i = 0; i < arr.length(); i++) {
			list.add(arr.getJSONObject(i));
		}
		list.sort((a, b) -> b.optString("time").compareTo(a.optString("time")));
		return list;
	}

	/** The item's comment counts as the comment server (CommentsModule) has them now. */
	private static JSONObject comment(JSONObject item) throws JSONException {
		// an album's comments are kept under slidenews-album-<sid>-<id> (AlbumImage2Activity)
		java.util.regex.Matcher slide = java.util.regex.Pattern.compile("_(\\d+)_(\\d+)\\.html$")
				.matcher(item.optString("url"));
		JSONObject n = CommentsModule.counts("ty", "slide".equals(item.optString("type")) && slide.find()
				? "slidenews-album-" + slide.group(1) + "-" + slide.group(2) : item.optString("id"));
		return new JSONObject().put("total_count", n.getInt("total")).put("show_count", n.getInt("show"));
	}

	/** An item in the headline shape (parser.NewsHotItem); a live item carries its live data. */
	private static JSONObject hotItem(JSONObject item) throws JSONException {
		JSONObject o = new JSONObject().put("id", item.optString("id"))
				.put("category", item.optInt("focus") == 1 ? "1" : "0").put("ptime", item.optString("time"))
				.put("mtime", item.optString("time")).put("url", item.optString("url"))
				.put("comment", comment(item)).put("comment_id", "ty:" + item.optString("id"))
				.put("title", item.optString("title")).put("summary", item.optString("summary"))
				.put("image", item.optString("image")).put("content-type", item.optString("type"))
				.put("title_en", item.optString("title_en"));
		if (item.has("vid")) {
			o.put("vid", item.optString("vid")).put("ipad_vid", item.optString("vid"))
					.put("video", new JSONObject().put("ipad", item.optString("vid")));
		}
		if (item.has("live")) {
			JSONObject live = data("lives.json").optJSONObject(item.optString("live"));
			if (live != null) {
				for (String key : new String[] {"images", "android", "ovx", "video"}) {
					o.put(key, live.opt(key));
				}
			}
		}
		return o;
	}

	private static String newsType(String type) {
		switch (type) {
		case "video": return "1";
		case "slide": return "2";
		case "text": return "3";
		case "blog": return "4";
		default: return null;
		}
	}

	/** An item in the news-list shape (parser.NewsItem). */
	private static JSONObject listItem(JSONObject item) throws JSONException {
		JSONObject o = new JSONObject().put("id", item.optString("id")).put("news_type", newsType(item.optString("type")))
				.put("url", item.optString("url")).put("title", item.optString("title"))
				.put("image", item.optString("image")).put("comment_count", String.valueOf(comment(item).getInt("show_count")))
				.put("pub_time", item.optString("time"));
		if (item.has("vid")) {
			o.put("video_type", "1").put("video_info", new JSONObject().put("ipad_vid", item.optString("vid")));
		}
		return o;
	}

	private static Reply list(List<JSONObject> items) throws JSONException {
		JSONArray arr = new JSONArray();
		for (JSONObject item : items) {
			arr.put(listItem(item));
		}
		return Reply.envelope(arr.toString());
	}

	private Reply newsHot(Request request) throws JSONException {
		int page = request.intParam("page", 1);
		List<JSONObject> focus = new ArrayList<>(), news = new ArrayList<>();
		for (JSONObject item : items()) {
			if (item.optInt("focus") == 1) {
				focus.add(item);
			} else if (!"blog".equals(item.optString("type"))) {
				news.add(item);
			}
		}
		JSONArray sections = new JSONArray();
		if (page == 1 && !focus.isEmpty()) {
			JSONArray arr = new JSONArray();
			for (JSONObject item : focus) {
				arr.put(hotItem(item));
			}
			sections.put(new JSONObject().put("model", "focus").put("data", arr));
		}
		List<JSONObject> shown = Request.page(news, page, request.intParam("num", 20));
		if (!shown.isEmpty()) {
			JSONArray arr = new JSONArray();
			for (JSONObject item : shown) {
				arr.put(hotItem(item));
			}
			sections.put(new JSONObject().put("model", "news").put("data", arr));
		}
		return Reply.envelope(sections.toString());
	}

	private static boolean matches(JSONObject item, String key, String wanted) {
		return wanted == null || wanted.isEmpty() || wanted.equals(item.optString(key));
	}

	private Reply news(Request request) throws JSONException {
		String types = request.param("news_type", "");
		String cursor = request.param("pub_time", "");
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject item : items()) {
			String type = newsType(item.optString("type"));
			if (type != null && matches(item, "team", request.param("team_id"))
					&& matches(item, "league", request.param("league_type"))
					&& matches(item, "match", request.param("match_id"))
					&& (types.isEmpty() || Arrays.asList(types.split(",")).contains(type))
					&& (cursor.isEmpty() || item.optString("time").compareTo(cursor) < 0)) {
				found.add(item);
			}
		}
		return list(Request.page(found, 1, request.intParam("num", 20)));
	}

	private Reply newsSubject(Request request) throws JSONException {
		String subject = request.param("title_en", "");
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject item : items()) {
			if (newsType(item.optString("type")) != null && subject.equals(item.optString("subject"))) {
				found.add(item);
			}
		}
		return list(Request.page(found, request.intParam("page", 1), request.intParam("num", 20)));
	}

	/**
	 * The item whose url is url (a t.cn short link read as its long link, WeiboModule's list), else the
	 * collection video (stubs/data/video) whose page url is, as an item of its vid; null when none.
	 */
	private static JSONObject itemOf(String url) throws JSONException {
		String expanded = WeiboModule.longUrl(url);
		url = expanded == null ? url : expanded;
		for (JSONObject item : items()) {
			if (url.equals(item.optString("url"))) {
				return item;
			}
		}
		JSONArray videos = VideoModule.data().getJSONArray("videos");
		for (int i = 0; i < videos.length(); i++) {
			JSONObject v = videos.getJSONObject(i);
			if (url.equals(v.getString("href"))) {
				return new JSONObject().put("id", v.getString("vid")).put("title", v.getString("title")).put("url", url);
			}
		}
		return null;
	}

	private Reply article(Request request) throws JSONException {
		JSONObject item = itemOf(request.param("url", ""));
		if (item == null) {
			return Reply.envelope("[]");
		}
		JSONObject body = data("articles.json").optJSONObject(item.optString("id"));
		if (body == null) {
			return Reply.envelope(12, "open the original page", "[]");
		}
		JSONObject article = new JSONObject(body.toString()).put("title", item.optString("title"))
				.put("url", item.optString("url"))
				.put("comment", comment(item).put("commentid", "ty:" + item.optString("id")));
		return Reply.envelope(new JSONArray().put(article).toString());
	}

	private Reply blog(Request request) throws JSONException, UnsupportedEncodingException {
		String body = data("blogs.json").optString(request.param("id", ""), null);
		if (body == null) {
			return Reply.notFound();
		}
		return Reply.json(new JSONObject().put("data",
				new JSONObject().put("blogbody", URLEncoder.encode(body, "UTF-8"))).toString());
	}

	private Reply live(Request request) throws JSONException {
		JSONObject live = data("lives.json").optJSONObject(request.param("hash", ""));
		return live == null ? Reply.notFound() : Reply.json(live.toString());
	}

	private Reply convert(Request request) throws JSONException {
		String url = request.param("url", "");
		for (JSONObject item : items()) {
			if (url.equals(item.optString("web"))) {
				return Reply.text(200, "<url>" + item.optString("url") + "</url>");
			}
		}
		return Reply.text(200, "<url></url>");
	}

	private static JSONObject ad(String unit, JSONObject spec) throws JSONException {
		JSONObject content = new JSONObject().put("lineitem_id", unit + "-1");
		for (String key : new String[] {"src", "link", "monitor", "pv"}) {
			content.put(key, spec.has(key) ? spec.get(key) : new JSONArray());
		}
		content.put("type", new JSONArray().put("image"));
		return new JSONObject().put("id", unit).put("content", new JSONArray().put(content));
	}

	private Reply impress(Request request) throws JSONException {
		JSONArray units = new JSONObject(request.bodyText()).optJSONArray("adunit_id");
		JSONObject known = data("ads.json").getJSONObject("units");
		JSONArray ads = new JSONArray();
		for (int i = 0; units != null && i < units.length(); i++) {
			JSONObject spec = known.optJSONObject(units.optString(i));
			if (spec != null) {
				ads.put(ad(units.optString(i), spec));
			}
		}
		return Reply.json(new JSONObject().put("ad", ads).toString());
	}

	private Reply listAd(Request request) throws JSONException {
		String pos = request.param("pos", "");
		JSONObject spec = data("ads.json").getJSONObject("list").optJSONObject(pos);
		if (spec == null) {
			return Reply.envelope(-3, "no ad", "{}");
		}
		JSONObject ad = new JSONObject().put("id", spec.optString("id")).put("title", spec.optString("title"))
				.put("short_title", spec.optString("short_title")).put("image", spec.optString("image"))
				.put("partner", request.param("partner", spec.optString("partner"))).put("pos", pos)
				.put("ad", new JSONArray().put(ad(pos, spec)));
		return Reply.envelope(ad.toString());
	}
}
