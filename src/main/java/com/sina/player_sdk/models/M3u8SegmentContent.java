/*
 * Playlist content of media segments; its constructor fixes the type to M3U8_TYPE_SEGMENT.
 */
package com.sina.player_sdk.models;

import java.util.List;

public class M3u8SegmentContent extends M3u8Content {
	
	public M3u8SegmentContent() {
		mType = M3U8_TYPE_SEGMENT;
	}
	
	private int mTargetDuration;
	private List<M3u8Segment> mM3u8SegmentList;

	public static class M3u8Segment {
		public int mDuration;
		public String mUrl;
	}

}
