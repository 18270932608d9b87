/*
 * Turns the text of an HLS playlist into a typed content object: parse scans the lines once,
 * gathers the variant streams it finds and decides the result type from which tags appeared.
 * Master-playlist variants win over media-segment tags when both occur. The private helpers pull
 * the bandwidth from a stream tag and make each stream URL absolute.
 */
package com.sina.player_sdk.models;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class M3u8Content {
	
	public static final int M3U8_TYPE_RESOLUTION = 0;
	public static final int M3U8_TYPE_SEGMENT = 1;
	public static final int M3U8_TYPE_UNKNOWN = 2;

	/**
	 * Fields default to 0, which equals M3U8_TYPE_RESOLUTION, so unknown() must set this
	 * explicitly.
	 */
	protected int mType;
	
	public int getType() {
		return mType;
	}

	/**
	 * Reads a playlist. A master playlist (#EXT-X-STREAM-INF lines) gives an
	 * M3u8ResolutionContent whose streams, ordered by bandwidth, are typed base, high and super
	 * (more than three keep the three lowest); each stream URL is resolved against playlistUrl. A
	 * media playlist (#EXTINF lines) gives an M3u8SegmentContent, anything else a content of
	 * M3U8_TYPE_UNKNOWN.
	 */
	public static M3u8Content parse(String playlistUrl, String text) {
		// Leading whitespace before the header is tolerated by the trim; null text or a missing
		// header yields the unknown type.
		if (text == null || !text.trim().startsWith("#EXTM3U")) {
			return unknown();
		}
		List<M3u8ResolutionContent.M3u8Resolution> streams = new ArrayList<M3u8ResolutionContent.M3u8Resolution>();
		boolean segments = false;
		// Holds a stream tag until its URI line arrives; a second tag before any URI simply
		// replaces it.
		M3u8ResolutionContent.M3u8Resolution pending = null;
		for (String raw : text.split("\\r?\\n")) {
			String line = raw.trim();
			if (line.startsWith("#EXT-X-STREAM-INF:")) {
				pending = new M3u8ResolutionContent.M3u8Resolution();
				pending.mBandwidth = readBandwidth(line);
			} else if (line.startsWith("#EXTINF")) {
				segments = true;
			} else if (pending != null && line.length() > 0 && !line.startsWith("#")) {
				pending.mUrl = resolve(playlistUrl, line);
				streams.add(pending);
				pending = null;
			}
		}
		if (streams.isEmpty()) {
			return segments ? new M3u8SegmentContent() : unknown();
		}
		// Ascending order, and Collections.sort is stable, so equal bandwidths keep playlist
		// order; e.g. 800000 then 200000 become 200000 (type 0), 800000 (type 1).
		Collections.sort(streams, new Comparator<M3u8ResolutionContent.M3u8Resolution>() {
			@Override
			public int compare(M3u8ResolutionContent.M3u8Resolution a, M3u8ResolutionContent.M3u8Resolution b) {
				return a.mBandwidth < b.mBandwidth ? -1 : (a.mBandwidth == b.mBandwidth ? 0 : 1);
			}
		});
		M3u8ResolutionContent content = new M3u8ResolutionContent();
		for (int i = 0; i < streams.size() && i < 3; i++) {
			streams.get(i).mResolutionType = i;
			content.getResolutionList().add(streams.get(i));
		}
		return content;
	}

	private static M3u8Content unknown() {
		M3u8Content unknown = new M3u8Content();
		unknown.mType = M3U8_TYPE_UNKNOWN;
		return unknown;
	}

	/**
	 * Requiring ':' or ',' before BANDWIDTH keeps AVERAGE-BANDWIDTH from matching, since its
	 * preceding character is '-'.
	 */
	private static final java.util.regex.Pattern BANDWIDTH = java.util.regex.Pattern.compile("[:,]BANDWIDTH=(\\d+)");

	private static int readBandwidth(String line) {
		java.util.regex.Matcher m = BANDWIDTH.matcher(line);
		return m.find() ? Integer.parseInt(m.group(1)) : 0;
	}

	private static String resolve(String base, String ref) {
		if (ref.startsWith("http://") || ref.startsWith("https://") || base == null) {
			return ref;
		}
		try {
			return new java.net.URL(new java.net.URL(base), ref).toString();
		} catch (java.net.MalformedURLException e) {
			return ref;
		}
	}
}
