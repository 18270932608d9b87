package stubs.server;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the video servers (utils.SinaUrl HOST_VIDEO, the live relay live.arenanow.example,
 * the video collections of the sports API, the partners' video lists of platform.galvevio.com.cn and the
 * Unicom play-address service), answering from
 * stubs/data/video/videos.json (the videos with their match, the collections by page, the partners' lists,
 * the live channels, the bit rates):
 * <ul>
 * <li>GET video.sportsapp.example/v_play_ipad.php?vid: the master playlist of a known video, one
 * stream per bit rate (/hls/&lt;vid&gt;_&lt;rate&gt;.m3u8, a one-segment media playlist).</li>
 * <li>GET …/live/&lt;channel&gt;.m3u8: the same for a live channel, its streams
 * /live/&lt;channel&gt;_&lt;rate&gt;.m3u8 without an end tag. GET …/live/index_live_ios.meta?channel_id&amp;bit_rate:
 * the channel's meta text, whose last line names the relay stream; the relay answers
 * live.arenanow.example/player/live_channelid_&lt;channel&gt;_bitrate_&lt;rate&gt;.m3u8.</li>
 * <li>GET …/media/clip.ts: the tiny media file, which the playlists name as one segment of the video's
 * length; it declares its own length as a clip (X-Content-Duration).</li>
 * <li>GET api.sportsapp.example/sports_client/video_collect?url&amp;rotate&amp;match_id: the videos of the
 * collection that url is the page of, or of the match that url (…/collect/&lt;match&gt;) or match_id names,
 * newest first; empty data for none.</li>
 * <li>GET platform.galvevio.com.cn/sports_client/ad_list?partner&amp;pos: the partner's video list (the
 * news lists' ad items open it), in the collection shape.</li>
 * <li>GET api.sports.example/sports/unicom_demand.json?vid: {status:0,url} the play address of a
 * known video, status -1 otherwise. GET …/unicom_playurl.json?url&amp;mob: {url,isvideo,overstep}, the
 * address through the operator's free-flow proxy; isvideo 1 only for a stream of ours.</li>
 * </ul>
 */
public class VideoModule implements StubServer.Module {

	private static final String VIDEO = "video.sportsapp.example";
	private static final String HOST = "http://" + VIDEO + "/";
	private static final String RELAY = "live.arenanow.example";
	private static final int CLIP_SECONDS = 5;

	@Override
	public void register() {
		StubServer.route(VIDEO, "/v_play_ipad.php", this::demand);
		StubServer.route(VIDEO, "/hls/", this::vodStream);
		StubServer.route(VIDEO, "/live/", this::live);
		// the clip declares its length (X-Content-Duration, seconds), as a media server may
		StubServer.route(VIDEO, "/media/clip.ts", r -> Reply.file("video/clip.ts").header("X-Content-Duration", String.valueOf(CLIP_SECONDS)));
		StubServer.route(RELAY, "/player/", this::relay);
		StubServer.route("api.sportsapp.example", "/sports_client/video_collect", this::collect);
		StubServer.route("platform.galvevio.com.cn", "/sports_client/ad_list", this::adList);
		StubServer.route("api.sports.example", "/sports/unicom_demand.json", this::unicomDemand);
		StubServer.route("api.sports.example", "/sports/unicom_playurl.json", this::unicomPlayUrl);
	}

	/** stubs/data/video/videos.json (NewsModule reads its videos' pages too). */
	static JSONObject data() throws JSONException {
		return new JSONObject(Reply.readData("video/videos.json"));
	}

	private static JSONObject video(String vid) throws JSONException {
		JSONArray videos = data().getJSONArray("videos");
		for (int i = 0; i < videos.length(); i++) {
			if (videos.getJSONObject(i).getString("vid").equals(vid)) {
				return videos.getJSONObject(i);
			}
		}
		return null;
	}

	private static boolean knownRate(String rate) throws JSONException {
		JSONArray rates = data().getJSONArray("bitrates");
		for (int i = 0; i < rates.length(); i++) {
			if (String.valueOf(rates.getInt(i)).equals(rate)) {
				return true;
			}
		}
		return false;
	}

	private static Reply playlist(String text) {
		return new Reply(200, "application/vnd.apple.mpegurl", text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
	}

	/** A master playlist: one stream per bit rate, named by prefix + rate + ".m3u8". */
	private static Reply master(String prefix) throws JSONException {
		StringBuilder sb = new StringBuilder("#EXTM3U\n");
		JSONArray rates = data().getJSONArray("bitrates");
		for (int i = 0; i < rates.length(); i++) {
			sb.append("#EXT-X-STREAM-INF:PROGRAM-ID=1,BANDWIDTH=").append(rates.getInt(i) * 1000).append('\n')
					.append(prefix).append(rates.getInt(i)).append(".m3u8\n");
		}
		return playlist(sb.toString());
	}

	/** A media playlist of the one clip as one segment of the given seconds; a live one has no end. */
	private static Reply media(boolean live, int seconds) {
		return playlist("#EXTM3U\n#EXT-X-TARGETDURATION:" + seconds + "\n#EXTINF:" + seconds + ",\n" + HOST + "media/clip.ts\n"
				+ (live ? "" : "#EXT-X-ENDLIST\n"));
	}

	private Reply demand(Request r) throws Exception {
		JSONObject v = video(r.param("vid", ""));
		return v == null ? Reply.notFound() : master(HOST + "hls/" + v.getString("vid") + "_");
	}

	private Reply vodStream(Request r) throws Exception {
		Matcher m = Pattern.compile("/hls/(\\w+)_(\\d+)\\.m3u8").matcher(r.path());
		return m.matches() && video(m.group(1)) != null && knownRate(m.group(2))
				? media(false, video(m.group(1)).getInt("time_length")) : Reply.notFound();
	}

	private Reply live(Request r) throws Exception {
		JSONObject channels = data().getJSONObject("channels");
		if (r.path().equals("/live/index_live_ios.meta")) {
			String channel = r.param("channel_id", "");
			String rate = r.param("bit_rate", "");
			if (!channels.has(channel) || !knownRate(rate)) {
				return Reply.notFound();
			}
			return Reply.text(200, "#META " + channels.getString(channel) + "\n#RELAY " + RELAY + "\n"
					+ "ios_live.meta?channel_id=" + channel + "&bit_rate=" + rate);
		}
		Matcher m = Pattern.compile("/live/(\\w+?)(?:_(\\d+))?\\.m3u8").matcher(r.path());
		if (!m.matches() || !channels.has(m.group(1))) {
			return Reply.notFound();
		}
		if (m.group(2) == null) {
			return master(HOST + "live/" + m.group(1) + "_");
		}
		return knownRate(m.group(2)) ? media(true, 10) : Reply.notFound();
	}

	private Reply relay(Request r) throws Exception {
		Matcher m = Pattern.compile("/player/live_channelid_(\\w+)_bitrate_(\\d+)\\.m3u8").matcher(r.path());
		return m.matches() && data().getJSONObject("channels").has(m.group(1)) && knownRate(m.group(2))
				? media(true, 10) : Reply.notFound();
	}

	private Reply collect(Request r) throws Exception {
		String match = r.param("match_id", "");
		Matcher m = Pattern.compile(Pattern.quote(HOST + "collect/") + "(\\w+)").matcher(r.param("url", ""));
		if (m.matches()) {
			match = m.group(1);
		}
		return videos(data().getJSONObject("collections").optJSONArray(r.param("url", "")), match);
	}

	private Reply adList(Request r) throws Exception {
		return videos(data().getJSONObject("partners").optJSONArray(r.param("partner", "")), "");
	}

	/** The videos listed by vid (when listed is given) or else those of the match, in the collection shape. */
	private static Reply videos(JSONArray listed, String match) throws JSONException {
		JSONArray videos = data().getJSONArray("videos");
		JSONArray out = new JSONArray();
		for (int i = 0; i < videos.length(); i++) {
			JSONObject v = videos.getJSONObject(i);
			if (listed != null ? listed.toString().contains("\"" + v.getString("vid") + "\"")
					: !match.isEmpty() && match.equals(v.getString("match_id"))) {
				JSONObject item = new JSONObject(v.toString());
				item.put("ipad_vid", item.remove("vid"));
				item.remove("match_id");
				out.put(item);
			}
		}
		return Reply.envelope(out.toString());
	}

	private Reply unicomDemand(Request r) throws Exception {
		JSONObject v = video(r.param("vid", ""));
		if (v == null) {
			return Reply.json("{\"status\":-1}");
		}
		return Reply.json(new JSONObject().put("status", 0).put("url", HOST + "v_play_ipad.php?vid=" + v.getString("vid")).toString());
	}

	private Reply unicomPlayUrl(Request r) throws JSONException, UnsupportedEncodingException {
		String src = r.param("url", "");
		String path = src.replaceFirst("\\?.*", "");
		boolean ours = (src.startsWith(HOST) || src.startsWith("http://" + RELAY + "/"))
				&& (path.endsWith(".m3u8") || path.endsWith(".php"));
		JSONObject answer = new JSONObject().put("isvideo", ours ? 1 : 0).put("overstep", 0);
		if (ours) {
			answer.put("url", src + (src.contains("?") ? "&" : "?") + "wo_mob=" + URLEncoder.encode(r.param("mob", ""), "UTF-8"));
		}
		return Reply.json(answer.toString());
	}
}
