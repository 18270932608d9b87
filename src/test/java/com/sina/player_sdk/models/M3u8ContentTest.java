/*
 * Checks M3u8Content.parse on both playlist kinds. A master playlist listing stream variants
 * becomes a resolution list: entries are ordered by bandwidth, lowest first, and each gets a
 * resolution type and an absolute URL. A playlist of segments is recognised as segment content.
 */
package com.sina.player_sdk.models;

import static org.junit.Assert.assertEquals;

import com.sina.player_sdk.widget.MediaController;

import java.util.List;

import org.junit.Test;

public class M3u8ContentTest {

	@Test
	public void masterPlaylistGivesResolutionsByBandwidth() {
		String playlist = "#EXTM3U\n"
				+ "#EXT-X-STREAM-INF:PROGRAM-ID=1,BANDWIDTH=1200000,RESOLUTION=1280x720\n"
				+ "high/index.m3u8\n"
				+ "#EXT-X-STREAM-INF:PROGRAM-ID=1,BANDWIDTH=400000,RESOLUTION=640x360\n"
				+ "http://video.sportsapp.example/live/low/index.m3u8\n";

		// The master URL is passed with the text, so the relative variant line "high/index.m3u8"
		// can be resolved against the master's directory.
		M3u8Content content = M3u8Content.parse("http://video.sportsapp.example/live/master.m3u8", playlist);

		assertEquals(M3u8Content.M3U8_TYPE_RESOLUTION, content.getType());
		List<M3u8ResolutionContent.M3u8Resolution> list = ((M3u8ResolutionContent) content).getResolutionList();
		assertEquals(2, list.size());
		// The 400000-bandwidth variant is listed second in the text but comes first, as the base
		// resolution; its absolute URL is kept as written.
		assertEquals(MediaController.RESOLUTION_BASE, list.get(0).mResolutionType);
		assertEquals("http://video.sportsapp.example/live/low/index.m3u8", list.get(0).mUrl);
		assertEquals(MediaController.RESOLUTION_HIGH, list.get(1).mResolutionType);
		// The 1200000-bandwidth variant comes second as high, with its relative path joined onto
		// the master's directory.
		assertEquals("http://video.sportsapp.example/live/high/index.m3u8", list.get(1).mUrl);
	}

	@Test
	public void mediaPlaylistIsSegmentContent() {
		String playlist = "#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXTINF:10,\nseg0.ts\n#EXTINF:10,\nseg1.ts\n";

		// EXTINF segment lines and no stream-info lines make this segment content.
		assertEquals(M3u8Content.M3U8_TYPE_SEGMENT, M3u8Content.parse("http://video.sportsapp.example/a.m3u8", playlist).getType());
	}
}
