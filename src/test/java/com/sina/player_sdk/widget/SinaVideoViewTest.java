/*
 * Plays a list of one ad and two content entries in SinaVideoView against Robolectric's shadow
 * media player. Every URL is registered as a 15 s clip. Advancing the main looper's clock past
 * each clip's end drives the view from the ad to a content entry, and the listener reports when
 * the ads and then the videos are done.
 */
package com.sina.player_sdk.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import cn.com.galvevio.sports_sony.R;

import com.sina.player_sdk.VideoInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

// The manifest's application class does not compile yet, hence a plain Application.
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SinaVideoViewTest {

	private static VideoInfo entry(String url, boolean ad) {
		// Registers the URL with a 15000 ms duration and 0 preparation delay, so the shadow player
		// prepares at once and completes after 15 s of looper time.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(15000, 0));
		VideoInfo info = new VideoInfo();
		info.playUrl = url;
		info.isAd = ad;
		return info;
	}

	@Test
	public void adsPlayFirstThenTheChosenContentEntry() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The view and its media controller come from the app's videoview layout, so their ids
		// must stay in it.
		activity.setContentView(R.layout.videoview);
		SinaVideoView view = (SinaVideoView) activity.findViewById(R.id.surface_view);
		view.setMediaController((MediaController) activity.findViewById(R.id.media_controller));
		final List<String> events = new ArrayList<String>();
		view.setOnAdPlayComplettionListener(new SinaVideoView.OnAdPlayComplettionListener() {
			@Override
			public void onAdPlayComplete() {
				events.add("ads");
			}

			@Override
			public void onVideoPlayComplete() {
				events.add("videos");
			}
		});
		VideoInfo ad = entry("http://ads.example/ad.mp4", true);
		VideoInfo second = entry("http://video.sportsapp.example/2.mp4", false);
		// The list holds the ad and two content entries; the two trailing arguments select where
		// content playback goes after the ads, and with 1, 1 the test expects the entry at index
		// 2.
		view.setVideoList(Arrays.asList(ad, entry("http://video.sportsapp.example/1.mp4", false), second), 1, 1);

		view.playVideo(0);
		// Idling runs the posted prepare and start, so the ad is current and playing.
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(ad, view.getCurrentVideoInfo());
		assertTrue(view.isPlaying());

		// 16 s passes the ad's 15 s end: the view fires onAdPlayComplete once and switches to the
		// third entry, skipping the first content entry.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
		assertSame(second, view.getCurrentVideoInfo());
		assertTrue(view.isPlaying());
		assertEquals(Arrays.asList("ads"), events);

		// Another 16 s finishes that entry, and the listener now reports the videos complete as
		// well.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
		assertEquals(Arrays.asList("ads", "videos"), events);
	}
}
