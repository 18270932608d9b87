/*
 * A serializable, all-public record for one video: its addresses, text, play position, favourite,
 * download and live flags, and ad fields, with every flag starting false.
 */
package com.sina.player_sdk;

import java.io.Serializable;
import java.util.List;

public class VideoInfo implements Serializable {

	/**
	 * A fixed serialVersionUID lets serialized instances still be read back after compatible
	 * changes to the fields.
	 */
	private static final long serialVersionUID = -41920899487101L;
	public String videoInfoUrl;
	public String videoId;
	public String playUrl;
	public float playPosition;
	public String title;
	public String description;
	public String thumbnailUrl;
	public boolean isFavorited = false;
	public boolean isDownloaded = false;
	public boolean isLive = false;
	
	public boolean isAd = false;
	public List<String> adMointorUrl;
	public String adClickUrl;
	
	public String ads_flag;

}
