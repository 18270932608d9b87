package com.sina.player_sdk.models;

public class M3u8Content {
	
	/**
	 * Values held in mType; each subclass sets one in its constructor.
	 */
	public static final int M3U8_TYPE_RESOLUTION = 0;
	public static final int M3U8_TYPE_SEGMENT = 1;
	public static final int M3U8_TYPE_UNKNOWN = 2;

	protected int mType;
	
	public int getType() {
		return mType;
	}
	

}
