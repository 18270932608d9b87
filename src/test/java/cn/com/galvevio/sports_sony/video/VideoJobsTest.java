/*
 * Drives the app's video screens end to end under Robolectric: each test builds an activity from
 * the intent a user's tap would produce, pumps the main looper with until() while the StubServer
 * answers on worker threads, and checks what SinaVideoView plays. Before each test,
 * installedOnWifi reports a connected wifi network and registers durations with ShadowMediaPlayer
 * for the clip and for every HLS address at rates 400 and 800, so the shadow player can prepare
 * them. playing() is the shared readiness check; it tells the ad phase from the content phase by
 * the current VideoInfo's isAd flag. The recursive helpers find, texts and row locate views, text
 * and list rows for the assertions.
 */
package cn.com.galvevio.sports_sony.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import cn.com.galvevio.sports_sony.R;
import cn.com.galvevio.sports_sony.adapter.MatchListAdatper;
import cn.com.galvevio.sports_sony.app.MainActivity;
import cn.com.galvevio.sports_sony.app.NewsTextActivity;
import cn.com.galvevio.sports_sony.app.SecondActivity;
import cn.com.galvevio.sports_sony.app.SinaPlayAcitivity;
import cn.com.galvevio.sports_sony.fragment.NewsContentFragment;
import cn.com.galvevio.sports_sony.model.UnicomFlowPack;
import cn.com.galvevio.sports_sony.task.UrlChangeAsynTask;
import cn.com.galvevio.sports_sony.utils.SinaUrl;
import cn.com.galvevio.sports_sony.utils.SportsUtil;
import cn.com.galvevio.sports_sony.widget.SectionListView;

import com.sina.player_sdk.VideoInfo;
import com.sina.player_sdk.widget.SinaVideoView;

import stubs.server.StubServer;
import testutil.Jobs;

/**
 * The video jobs from where a user starts them, against the stand-in video, ad and news servers
 * (stubs.server.VideoModule, NewsModule). The shadow engine plays the media addresses it is told
 * of here; the playlists come from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoJobsTest {

	/**
	 * The article test expects this address as its pre-roll and reads 5 from the ad countdown,
	 * which matches the 5000 ms registered for it before each test.
	 */
	static final String CLIP = "http://video.sportsapp.example/media/clip.ts";
	/**
	 * The live tests pass this master address to the player and expect it back as playUrl, but the
	 * media registered in setup are its 602_400 and 602_800 variants, not this address itself.
	 */
	static final String LIVE = "http://video.sportsapp.example/live/602.m3u8";

	@BeforeClass
	public static void server() {
		// Runs once before any test in the class, so the activities' HTTP requests have a server
		// to answer them.
		StubServer.start();
	}

	@Before
	public void installedOnWifi() throws Exception {
		Application app = Jobs.withPermissions();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network is a connected TYPE_WIFI one, which the Unicom notice test depends on
		// when it expects the player to drop the ads.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// ShadowMediaPlayer looks up a MediaInfo for each data source, so every address the player
		// will be handed must be registered before the activity starts.
		media(CLIP, 5000);
		// Vid 900102 lasts 125000 ms, which the article test reads back as 02:05, and 900103 is
		// the collection's next entry. The live variants last an hour, so they never complete
		// during a test.
		for (String rate : new String[] {"400", "800"}) {
			media("http://video.sportsapp.example/hls/900102_" + rate + ".m3u8", 125000);
			media("http://video.sportsapp.example/hls/900103_" + rate + ".m3u8", 20000);
			media("http://video.sportsapp.example/live/602_" + rate + ".m3u8", 3600000);
		}
	}

	static void media(String url, int duration) {
		// The duration is in milliseconds and the preparation delay is 0. A later call for the
		// same URL replaces the entry, which is how the Unicom test lengthens CLIP.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(duration, 0));
	}

	/** Runs the main looper until done holds (worker threads answer meanwhile), at most 5 s. */
	static void until(String what, BooleanSupplier done) throws InterruptedException {
		// Each round is at most 100 passes of 50 ms looper time plus 50 ms of real sleep. The idle
		// runs posted main-thread work, the sleep gives worker threads time to answer, so the wait
		// is bounded at about 5 s.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}
		// The condition is checked again after the loop so that a timeout fails with the label
		// what rather than letting the test run on.
		assertTrue(what, done.getAsBoolean());
	}

	static boolean playing(SinaVideoView video, boolean ad) {
		// The result is false for a null view, for a view with no current VideoInfo, or for a
		// paused player. The ad flag selects whether the ad (true) or the content (false) must be
		// the current item.
		VideoInfo info = video == null ? null : video.getCurrentVideoInfo();
		return info != null && info.isAd == ad && video.isPlaying();
	}

	/** The screen article() opened last. */
	static org.robolectric.android.controller.ActivityController<NewsTextActivity> shown;

	/** Opens a video article, plays the page's part up to where the player goes, waits for the pre-roll. */
	static WebView article(Intent intent) throws Exception {
		// The controller is kept in shown so the article test can drive pause and resume later;
		// setup runs the activity through create, start and resume.
		shown = Robolectric.buildActivity(NewsTextActivity.class, intent).setup();
		Activity screen = shown.get();
		WebView page = (WebView) screen.findViewById(R.id.wv_news_text_content);
		// The fragment is the object registered on the WebView under the JavaScript name sendApp,
		// so calling getAction plays the page script's side of the bridge.
		NewsContentFragment bridge = (NewsContentFragment) shadowOf(page).getJavascriptInterface("sendApp");
		// ready comes first; the wait below expects the fragment to answer it with a
		// javascript:load( call.
		bridge.getAction("ready:##sendToApp##");
		until("the article", () -> String.valueOf(shadowOf(page).getLastLoadedUrl()).startsWith("javascript:load("));
		// The layoutplayer message carries the player rectangle. The pre-roll check looks up
		// surface_view on every poll because the view may not exist until this message is handled.
		bridge.getAction("layoutplayer:##sendToApp##{{10, 40}, {300, 170}}");
		until("the pre-roll", () -> playing((SinaVideoView) page.findViewById(R.id.surface_view), true));
		return page;
	}

	@Test
	public void articleVideoPlaysItsPreRollThenTheVidsPlaylist() throws Exception {
		Jobs.newLogProcess();
		WebView page = article(SportsUtil.getNewsTextIntent(RuntimeEnvironment.getApplication(), 2,
				"http://video.galvevio.com.cn/p/sports/n02.html", ""));
		SinaVideoView video = (SinaVideoView) page.findViewById(R.id.surface_view);
		assertEquals(CLIP, video.getCurrentVideoInfo().playUrl);
		// The countdown shows the ad's remaining seconds: 5000 ms registered for CLIP gives 5.
		assertEquals("5", ((TextView) page.findViewById(R.id.ad_time)).getText().toString());

		// Six seconds of looper time outlasts the 5 s pre-roll, after which the player moves on to
		// the vid's playlist.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		until("the video", () -> playing(video, false));
		assertEquals(SinaUrl.getDemand("900102"), video.getCurrentVideoInfo().playUrl);
		// read returns an empty string until the statistics file exists, so this polls until a
		// line containing :900102: is written.
		until("the vid in the statistics", () -> read(new File(RuntimeEnvironment.getApplication().getFilesDir(), "video_statistic.log")).contains(":900102:"));
		// The vid's playlist offers low and high but no super resolution, so only the first two
		// buttons show.
		assertEquals(View.VISIBLE, page.findViewById(R.id.btn_resolution_low).getVisibility());
		assertEquals(View.VISIBLE, page.findViewById(R.id.btn_resolution_high).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.btn_resolution_super).getVisibility());
		// a tap shows the controls
		View controls = page.findViewById(R.id.media_controller);
		// An ACTION_DOWN and an ACTION_UP 10 ms later at (50, 50) form a tap. The 2 s idle that
		// follows lets the controller refresh its time label.
		controls.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 50, 0));
		controls.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 50, 50, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		String duration = ((TextView) page.findViewById(R.id.video_duration)).getText().toString();
		// 125000 ms is 125 s, shown as 02:05 after the slash. The position before the slash is not
		// checked.
		assertTrue(duration, duration.endsWith("/02:05"));

		// full screen, then pause: the pause ad's picture shows
		page.findViewById(R.id.btn_fullscreen).performClick();
		// Pausing in full screen makes the pause ad's image appear; it arrives asynchronously,
		// hence the wait.
		page.findViewById(R.id.btn_pause).performClick();
		assertTrue(!video.isPlaying());
		until("the pause ad", () -> page.findViewById(R.id.img_ad).getVisibility() == View.VISIBLE);

		// the screen leaves, comes back and leaves again with the video stopped: the second stay
		// is logged as the few seconds since the return
		shown.pause().resume().pause();
		// Flags 0 is OPEN_READWRITE on the app's log database.
		android.database.sqlite.SQLiteDatabase db = android.database.sqlite.SQLiteDatabase.openDatabase(
				page.getContext().getDatabasePath("SinaSportsLog.db").getPath(), null, 0);
		// Ordering by _id descending makes moveToFirst land on the latest video row.
		try (android.database.Cursor c = db.rawQuery("SELECT params FROM log WHERE name = 'video' ORDER BY _id DESC", null)) {
			assertTrue(c.moveToFirst());
			assertTrue(c.getString(0), c.getString(0).matches(".*&usetimelen=[0-9]&.*"));
		}
		db.close();
	}

	@Test
	public void liveMatchPagesLiveButtonOpensTheFullScreenPlayerOnTheLiveStream() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The home list is found by type as the first shown SectionListView.
		SectionListView list = find(main.getWindow().getDecorView(), SectionListView.class);
		MatchListAdatper adapter = (MatchListAdatper) list.getAdapter();
		// row() returns -1 until the match list has loaded from the server.
		until("the match list", () -> row(adapter, "602") >= 0);
		int position = row(adapter, "602");
		View row = adapter.getView(position, null, list);
		assertTrue(texts(row), texts(row).contains("视频直播中"));
		list.performItemClick(row, position, adapter.getItemId(position));
		// Robolectric only records the started intent, so the match page is built from it by hand.
		Activity match = Robolectric.buildActivity(SecondActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		until("the match page", () -> match.findViewById(R.id.iv_button).getVisibility() == View.VISIBLE);
		match.findViewById(R.id.iv_button).performClick();
		Intent started = shadowOf(match).getNextStartedActivity();
		assertEquals(SinaPlayAcitivity.class.getName(), started.getComponent().getClassName());

		Activity player = Robolectric.buildActivity(SinaPlayAcitivity.class, started).setup().get();
		SinaVideoView video = (SinaVideoView) player.findViewById(R.id.surface_view);
		until("the live ad", () -> playing(video, true));
		// Six seconds of looper time carries the player past the live ad before the stream is
		// expected.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		until("the live stream", () -> playing(video, false));
		assertEquals(LIVE, video.getCurrentVideoInfo().playUrl);
		assertTrue(video.getCurrentVideoInfo().isLive);

		// a match's live ads play once: the player opened again starts on the stream
		SinaVideoView again = (SinaVideoView) Robolectric.buildActivity(SinaPlayAcitivity.class, started).setup().get()
				.findViewById(R.id.surface_view);
		until("the second start", () -> playing(again, false));
		assertEquals(LIVE, again.getCurrentVideoInfo().playUrl);
	}

	@Test
	public void collectionListsTheMatchsVideosAndATapOpensTheFirst() throws Exception {
		// Type 5 with a video-highlight bundle for collection 501 opens the collection list.
		Intent intent = SportsUtil.getSecondActivityIntent(RuntimeEnvironment.getApplication(), 5);
		intent.putExtras(SportsUtil.getVideoHighlight("http://video.sportsapp.example/collect/501", "", "501"));
		Activity screen = Robolectric.buildActivity(SecondActivity.class, intent).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.basic_list);
		// Both entries come from the server, and the adapter is null until the list is set up.
		until("the collection", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		shadowOf(list).performItemClick(0);
		Intent started = shadowOf(screen).getNextStartedActivity();
		assertEquals(NewsTextActivity.class.getName(), started.getComponent().getClassName());
		// The first entry opens the same n02 video article as the first test, so article() can
		// drive it.
		assertEquals("http://video.galvevio.com.cn/p/sports/n02.html", started.getStringExtra("key_url"));
		// the article plays the tapped entry, with the collection's next one to page to
		SinaVideoView video = (SinaVideoView) article(started).findViewById(R.id.surface_view);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		until("the video", () -> playing(video, false));
		assertEquals(SinaUrl.getDemand("900102"), video.getCurrentVideoInfo().playUrl);
		// playNextVideo returns true when a next entry exists and switches playUrl at once; the
		// playing wait comes after it because preparation is asynchronous.
		assertTrue(video.playNextVideo());
		assertEquals(SinaUrl.getDemand("900103"), video.getCurrentVideoInfo().playUrl);
		until("the vid in the statistics", () -> read(new File(RuntimeEnvironment.getApplication().getFilesDir(), "video_statistic.log")).contains(":900103:"));
		until("the next video", () -> playing(video, false));
	}

	@Test
	public void playerWritesItsStatisticsLinesToTheLocalFile() throws Exception {
		// A player intent built by hand carries the address, type live and log id 602 as extras.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SinaPlayAcitivity.class)
				.putExtra("android_url", LIVE).putExtra("android_type", "live").putExtra("log_id", "602");
		Activity player = Robolectric.buildActivity(SinaPlayAcitivity.class, intent).setup().get();
		SinaVideoView video = (SinaVideoView) player.findViewById(R.id.surface_view);
		until("the live ad", () -> playing(video, true));
		File log = new File(player.getFilesDir(), "video_statistic.log");
		// Statistics lines are written as the player changes state, so the ad reaching its playing
		// state is enough.
		until("statistics lines", () -> read(log).contains(":SVPVideoPlayerStatePlaying"));
		// The file must start with a bracketed time made of two-digit fields and three-digit
		// milliseconds, then a hex-and-dash id and a colon; (?s) lets .* span the later lines.
		assertTrue(read(log), read(log).matches("(?s)\\[\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3} [-0-9a-f]+:.*"));
	}

	@Test
	public void shortLinkThatCannotBeExpandedShowsNoVideos() throws Exception {
		Intent intent = SportsUtil.getSecondActivityIntent(RuntimeEnvironment.getApplication(), 5);
		// The server cannot expand this short link, so the list must end on the no-data message
		// rather than on videos.
		intent.putExtras(SportsUtil.getVideoHighlight("http://t.cn/Unknown9"));
		Activity screen = Robolectric.buildActivity(SecondActivity.class, intent).setup().get();
		// isShown also requires every ancestor to be visible.
		until("the no-data message", () -> screen.findViewById(R.id.message).isShown()
				&& texts(screen.getWindow().getDecorView()).contains("暂时没有数据!"));
	}

	@Test
	public void unicomPathsResolveMetaAndDemandAddresses() {
		// A meta address with channel_id 602 and bit_rate 800 maps to the relay's
		// live_channelid_602_bitrate_800 playlist. Only the prefix is checked because further
		// query parameters follow.
		String relay = UrlChangeAsynTask.getLiveUrl(
				"http://video.sportsapp.example/live/index_live_ios2.meta?channel_id=602&bit_rate=800");
		assertTrue(relay, relay.startsWith("http://live.arenanow.example/player/live_channelid_602_bitrate_800.m3u8?children=1&"));
		String demand = UrlChangeAsynTask.getDemandUrl("900102");
		assertTrue(demand, demand.startsWith(SinaUrl.getDemand("900102") + "&"));
		// An unknown vid and a non-meta address both give null rather than throwing.
		assertEquals(null, UrlChangeAsynTask.getDemandUrl("999"));
		assertEquals(null, UrlChangeAsynTask.getLiveUrl("http://ads.example/land/live.html"));
	}

	/** The Unicom notice on wifi plays the player's address alone, without the ads. */
	@Test
	public void unicomNoticeOnWifiPlaysTheAddressAlone() throws Exception {
		// Re-registering CLIP at 60000 ms replaces the 5000 ms from setup. The ad is then still
		// playing when the notice arrives, so the switch to the stream comes from the message, not
		// from the ad ending.
		media(CLIP, 60000); // an ad that outlasts the test
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SinaPlayAcitivity.class)
				.putExtra("android_url", LIVE).putExtra("android_type", "live").putExtra("log_id", "602");
		Activity player = Robolectric.buildActivity(SinaPlayAcitivity.class, intent).setup().get();
		SinaVideoView video = (SinaVideoView) player.findViewById(R.id.surface_view);
		until("the live ad", () -> playing(video, true));
		// Message 0 to the UnicomFlowPack handler shows the notice, after which the player must
		// leave the ad for the stream.
		UnicomFlowPack.getInstance(player).getHandler().sendEmptyMessage(0);
		until("the live stream", () -> playing(video, false));
		assertEquals(LIVE, video.getCurrentVideoInfo().playUrl);
	}

	static String read(File f) {
		try {
			// An empty string for a missing file lets until() conditions poll before the file is
			// created. Other I/O errors are rethrown unchecked so the lambdas can call this.
			return f.exists() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : "";
		} catch (java.io.IOException e) {
			throw new java.io.UncheckedIOException(e);
		}
	}

	static int row(MatchListAdatper adapter, String id) {
		// A linear scan by livecast id that skips null items and returns -1 when the id is absent.
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) != null && id.equals(adapter.getItem(i).getLivecast_id())) {
				return i;
			}
		}
		return -1;
	}

	static <T extends View> T find(View root, Class<T> type) {
		// A depth-first search, parent before children. A match must also be shown, so hidden
		// copies are skipped; the first shown match wins, and null means none was found.
		if (type.isInstance(root) && root.isShown()) {
			return type.cast(root);
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			T found = find(((ViewGroup) root).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	static String texts(View v) {
		// Concatenates every TextView's text in depth-first order, each followed by a newline;
		// non-text leaves add nothing.
		if (v instanceof TextView) {
			return ((TextView) v).getText() + "\n";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			sb.append(texts(((ViewGroup) v).getChildAt(i)));
		}
		return sb.toString();
	}
}
