/*
 * Plain holder for ten request parameters, all strings, with a getter and a setter for each field
 * and no validation or derived values. Values are stored exactly as given, so a setter can store
 * null or any text.
 */
package com.sydevo.sports.ad_sdk.util;

public class AdSdkParameter {

	/**
	 * Every field starts as the empty string, so each getter returns "" rather than null until its
	 * setter has been called.
	 */
	private String video_length = "";
	private String media_tags = "";
	private String game_num = "";
	private String advertising_id = "";
	private String size = "";
	private String app_client = "";
	private String carrier = "";
	private String ads_flag = "";
	private String team_id = "";
	private String imei = "";

	public String getMedia_tags() {
		return media_tags;
	}

	public void setMedia_tags(String media_tags) {
		this.media_tags = media_tags;
	}

	public String getGame_num() {
		return game_num;
	}

	public void setGame_num(String game_num) {
		this.game_num = game_num;
	}

	public String getAds_flag() {
		return ads_flag;
	}

	public void setAds_flag(String ads_flag) {
		this.ads_flag = ads_flag;
	}

	public String getVideo_length() {
		return video_length;
	}

	public void setVideo_length(String video_length) {
		this.video_length = video_length;
	}

	public String getAdvertising_id() {
		return advertising_id;
	}

	public void setAdvertising_id(String advertising_id) {
		this.advertising_id = advertising_id;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getApp_client() {
		return app_client;
	}

	public void setApp_client(String app_client) {
		this.app_client = app_client;
	}

	public String getCarrier() {
		return carrier;
	}

	public void setCarrier(String carrier) {
		this.carrier = carrier;
	}

	public String getTeam_id() {
		return team_id;
	}

	public void setTeam_id(String team_id) {
		this.team_id = team_id;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}
}
