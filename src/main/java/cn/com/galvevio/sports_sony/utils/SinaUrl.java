package cn.com.galvevio.sports_sony.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.com.galvevio.sports_sony.app.SportsApp;
import cn.com.galvevio.utils.ConstantData;

import custom.android.net.HttpClientManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.BasicNameValuePair;

/**
 * Every server address of the app, and the few Unicom flow-pack values kept between starts.
 * Requests are plain GETs whose query carries the parameters; each stand-in server answers the
 * same paths.
 */
public class SinaUrl {

	public static final String HOST_API = "http://api.sportsapp.example/sports_client/";
	public static final String HOST_COMMENTS = "http://comments.sportsapp.example/cmnt/";
	public static final String HOST_DATA = "http://data.sportsapp.example/api/";
	public static final String HOST_VIDEO = "http://video.sportsapp.example/";
	public static final String HOST_PUSH = "http://push.sportsapp.example/sports_push/";
	public static final String HOST_AD_LIST = "http://platform.galvevio.com.cn/sports_client/ad_list?";
	public static final String HOST_UNICOM = "http://api.sports.example/sports/";

	public static final String URL_SHORT_HOST = "http://t.cn/";

	private static final String APP_KEY = "YOUR_APP_KEY";
	private static final int PAGE_SIZE = 20;

	private static final String PREF_UNICOM = "unicom_flow_pack";
	private static final String PREF_MOB = "mob";
	private static final String PREF_MOB_EXPIRES = "mob_expires";
	private static final String PREF_CANCEL_END_TIME = "cancel_order_end_time";
	private static final String PREF_ORDER_STATUS = "order_status";
	private static final String PREF_NOT_PROMPT = "not_prompt";

	/**
	 * Joins base and name/value pairs into a query; null values are left out.
	 */
	private static String url(String base, String... pairs) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		for (int i = 0; i + 1 < pairs.length; i += 2) {
			if (pairs[i + 1] != null) {
				params.add(new BasicNameValuePair(pairs[i], pairs[i + 1]));
			}
		}
		return HttpClientManager.format(base, params);
	}

	private static HttpUriRequest get(String base, String... pairs) {
		return new HttpGet(url(base, pairs));
	}

	/*************************** news *************************************************/

	public static HttpUriRequest getNewsHot(int page) {
		return get(HOST_API + "news_hot", "app_key", APP_KEY, "page", String.valueOf(page),
				"num", String.valueOf(PAGE_SIZE), "format", "json");
	}

	/**
	 * pub_time is the cursor of the next page: the last shown item's time, null for the first.
	 */
	public static HttpUriRequest getNews(String team, String league, String match,
			String news_type, String pub_time) {
		return get(HOST_API + "news", "app_key", APP_KEY, "team_id", team, "league_type", league,
				"match_id", match, "news_type", news_type, "pub_time", pub_time, "num",
				String.valueOf(PAGE_SIZE), "format", "json");
	}

	public static HttpUriRequest getNewsSubject(String title_en, int page) {
		return get(HOST_API + "news_subject", "app_key", APP_KEY, "title_en", title_en, "page",
				String.valueOf(page), "num", String.valueOf(PAGE_SIZE), "format", "json");
	}

	public static HttpUriRequest getNewsContent(String url) {
		return get(HOST_API + "article", "app_key", APP_KEY, "url", url, "format", "json");
	}

	public static HttpUriRequest getNewsBlogContent(String id) {
		return get(HOST_API + "blog", "app_key", APP_KEY, "id", id, "format", "json");
	}

	public static HttpUriRequest getNewsLive(String hash) {
		return get(HOST_API + "get", "app_key", APP_KEY, "hash", hash, "format", "json");
	}

	public static HttpUriRequest getSlideImages(String sid, String id) {
		return get(HOST_API + "slide", "app_key", APP_KEY, "sid", sid, "id", id, "format", "json");
	}

	public static HttpUriRequest getVideoCollect(String url, String rotate, String match_id) {
		return get(HOST_API + "video_collect", "app_key", APP_KEY, "url", url, "rotate", rotate,
				"match_id", match_id, "format", "json");
	}

	public static HttpUriRequest getCatalog() {
		return get(HOST_API + "catalog", "app_key", APP_KEY, "format", "json");
	}

	/**
	 * The play address of a video id.
	 */
	public static String getDemand(String vid) {
		return url(HOST_VIDEO + "v_play_ipad.php", "vid", vid == null ? "" : vid);
	}

	/**
	 * The address an ad news item opens: the partner's collection list.
	 */
	public static String getADNewsHotList(String partner, String pos) {
		return url(HOST_AD_LIST, "partner", partner, "pos", pos, "format", "json");
	}

	/*************************** comments *********************************************/

	/**
	 * One page of a news item's comments; null when the item has no comment ids (a live item).
	 */
	public static HttpUriRequest getCommentsOfNews(String channel, String newsid, int group,
			int page) {
		if (TextUtils.isEmpty(channel) || TextUtils.isEmpty(newsid)) {
			return null;
		}
		return get(HOST_COMMENTS + "list", "channel", channel, "newsid", newsid, "group",
				String.valueOf(group), "page", String.valueOf(page), "list_count",
				String.valueOf(PAGE_SIZE), "format", "json");
	}

	/**
	 * The comment count of one item; the reply keys it by channel:newsid plus suffix.
	 */
	public static HttpUriRequest getCommentUrl(String channel, String newsid, String suffix) {
		return get(HOST_COMMENTS + "count", "newslist", channel + ":" + newsid
				+ (suffix == null ? "" : suffix), "format", "json");
	}

	/*************************** matches **********************************************/

	public static HttpUriRequest getMatch(String type, String parentId, String teamId,
			String direct, String begin) {
		return get(HOST_API + "matches", "app_key", APP_KEY, "type", type, "parent_id", parentId,
				"team_id", teamId, "direct", direct, "begin", begin, "format", "json");
	}

	/**
	 * The home match list restricted to the projects chosen on the custom home screen.
	 */
	public static HttpUriRequest getMatchHot(String ids) {
		return get(HOST_API + "matches_hot", "app_key", APP_KEY, "ids", ids, "format", "json");
	}

	public static HttpUriRequest getMyMatch(String status, String date, String time) {
		return get(HOST_API + "my_matches", "app_key", APP_KEY, "token", SportsApp.getIMEI(),
				"gdid", ConstantData.CLIENT_ID, "status", status, "date", date, "time", time,
				"format", "json");
	}

	public static HttpUriRequest getSingalMatch(String id) {
		return get(HOST_API + "match", "app_key", APP_KEY, "livecast_id", id, "format", "json");
	}

	/**
	 * Live text of a match from orderid on; order 0 asks for the newest first.
	 */
	public static HttpUriRequest getWordUrl(String match_id, int order, String orderid) {
		return get(HOST_API + "word_live", "app_key", APP_KEY, "livecast_id", match_id, "order",
				String.valueOf(order), "orderid", orderid, "format", "json");
	}

	/*************************** personal *********************************************/

	public static HttpUriRequest getWeibo(String uid, int page) {
		return get(HOST_API + "weibo", "app_key", APP_KEY, "uid", uid, "page",
				String.valueOf(page), "count", String.valueOf(PAGE_SIZE), "format", "json");
	}

	public static HttpUriRequest getLotteryUrl(String uid) {
		return get(HOST_API + "lottery", "app_key", APP_KEY, "uid", uid, "format", "json");
	}

	/**
	 * The daily-active-user log: one request per start, the reply is not read.
	 */
	public static HttpUriRequest logDauComment(Context context) {
		return get(HOST_API + "dau", "app_key", APP_KEY, "gdid", ConstantData.CLIENT_ID, "wm",
				SportsUtil.getWM(context), "version", SportsApp.getVersionName(), "os",
				SportsApp.getOSVer(), "format", "json");
	}

	/**
	 * Stores the push settings on the push server: mode 0 turns reminders off.
	 */
	public static HttpUriRequest setUserPushSwitcher(int mode, String imei, String gdid,
			String version, String uid, String syncNba) {
		return get(HOST_PUSH + "switcher", "mode", String.valueOf(mode), "token", imei, "gdid",
				gdid, "version", version, "uid", uid, "sync_nba", syncNba, "device_type", "1",
				"format", "json");
	}

	/*************************** Unicom flow pack ************************************/

	public static HttpUriRequest getUnicomDemand(String vid) {
		return get(HOST_UNICOM + "unicom_demand.json", "vid", vid);
	}

	public static HttpUriRequest getUnicomPlayUrl(String srcUrl) {
		return get(HOST_UNICOM + "unicom_playurl.json", "url", srcUrl, "mob", readMob());
	}

	/**
	 * Asks the operator gateway for this line's number.
	 */
	public static HttpUriRequest getCheckUnicom3G() {
		return get(HOST_UNICOM + "unicom_number.json");
	}

	public static HttpUriRequest getIsOrder() {
		return get(HOST_UNICOM + "unicom_isorder.json", "usermob", readMob());
	}

	public static String getSmsNumber() {
		return HOST_UNICOM + "unicom_sms.html";
	}

	public static String getOrder() {
		return url(HOST_UNICOM + "unicom_order.html", "usermob", readMob());
	}

	public static String getCancelOrder() {
		return url(HOST_UNICOM + "unicom_cancelorder.html", "usermob", readMob());
	}

	private static SharedPreferences getPrefs() {
		return SportsApp.getContext().getSharedPreferences(PREF_UNICOM, Context.MODE_PRIVATE);
	}

	private static String readMob() {
		return readCookie() ? getPrefs().getString(PREF_MOB, null) : null;
	}

	/**
	 * Keeps the phone number for the given number of days.
	 */
	public static void saveCookie(String mob, int days) {
		long expires = System.currentTimeMillis() + days * 24L * 60 * 60 * 1000;
		getPrefs().edit().putString(PREF_MOB, mob).putLong(PREF_MOB_EXPIRES, expires).commit();
	}

	/**
	 * True while a phone number is kept and not expired.
	 */
	public static boolean readCookie() {
		SharedPreferences sp = getPrefs();
		return !TextUtils.isEmpty(sp.getString(PREF_MOB, null))
				&& sp.getLong(PREF_MOB_EXPIRES, 0) > System.currentTimeMillis();
	}

	/**
	 * "0" marks an order in force with no cancel pending; an end time marks a cancelled order
	 * running out; null clears it.
	 */
	public static void saveCancelOrderEndTime(String endTime) {
		getPrefs().edit().putString(PREF_CANCEL_END_TIME, endTime).commit();
	}

	/**
	 * False only while an order is in force and not cancelled (the stored value is "0").
	 */
	public static boolean readCancelOrderEndTime() {
		return !"0".equals(getPrefs().getString(PREF_CANCEL_END_TIME, null));
	}

	public static void saveOrderStatus(int status) {
		getPrefs().edit().putInt(PREF_ORDER_STATUS, status).commit();
	}

	public static int readOrderStatus(int defValue) {
		return getPrefs().getInt(PREF_ORDER_STATUS, defValue);
	}

	/**
	 * Whether the user asked not to be prompted about the flow pack again.
	 */
	public static void saveNOTPrompt(boolean notPrompt) {
		getPrefs().edit().putBoolean(PREF_NOT_PROMPT, notPrompt).commit();
	}

	public static boolean readNOTPrompt() {
		return getPrefs().getBoolean(PREF_NOT_PROMPT, false);
	}
}
