package com.sina.player_sdk.models;

import java.util.ArrayList;
import java.util.List;

/**
 * A master playlist: the same stream offered at several resolutions.
 */
public class M3u8ResolutionContent extends M3u8Content {

	public M3u8ResolutionContent() {
		mType = M3U8_TYPE_RESOLUTION;
	}

	private List<M3u8Resolution> mResolutionList = new ArrayList<M3u8Resolution>();

	public List<M3u8Resolution> getResolutionList() {
		return mResolutionList;
	}

	public static class M3u8Resolution {
		/** RESOLUTION_BASE, RESOLUTION_HIGH or RESOLUTION_SUPER of the MediaController. */
		public int mResolutionType;
		public int mBandwidth;
		public String mUrl;
	}

}
