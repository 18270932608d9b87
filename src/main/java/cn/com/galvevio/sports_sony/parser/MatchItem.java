/*
 * Holds one scheduled match read from a JSON object, keeps that object for toString, and exposes
 * each field through getters. After construction, and after any score or status setter, init fills
 * blank scores with "0" and recomputes the derived Status and Type enums, so those stay in step
 * with the raw status and Discipline fields. Items built with the no-argument constructor serve as
 * date rows in a list, marked through displaytype; they skip init, so their derived enums stay
 * null. The share methods assemble text for sharing from the stored league, round, team, score,
 * date and URL fields.
 */
package cn.com.galvevio.sports_sony.parser;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;

import org.json.JSONObject;

/**
 * 赛程Item
 * 
 **/
public class MatchItem implements Serializable {

	private static final long serialVersionUID = -1616883120743260812L;

	public static SimpleDateFormat DateFormat = new SimpleDateFormat("yyyy-MM-dd");
	
	private String livecast_id = null;
	private String LeagueType = null; // 联赛id
	private String Season = null; // 赛季（一些篮球联赛有区分，例如nba球季2008-2009）
	private String Round = null;

	private int status = 0; // 1表示未开赛，2表示进行中，3表示已结束

	private String Team1Id = null;
	private String Team2Id = null;

	private String Score1 = null;
	private String Score2 = null;

	private String MatchId = null;

	/**
	 * 是否热门赛程
	 */
	private String ifHot = null;

	private String Discipline = ""; // 体育项目 football,basketball（接口返回）
	private String data_from = null;

	private String Title = null; // 赛程标题
	private String date = null;
	private String time = null; // 赛事开始时间

	private String Team1 = null; // 主队名
	private String Team2 = null; // 客队名

	private String Flag1 = null;
	private String Flag2 = null; // 国旗Flag1/Flag2
	private String Flag1_small = null;
	private String Flag2_small = null; // 球队队徽Flag1_small/Flag2_small
	private String Dress1 = null;
	private String Dress2 = null; // 球队队服Dress1/Dress2（颜色色值）

	private String NewsUrl = null; // 比赛的战报
	private String VideoUrl = null; // 赛事视频url
	private String ImgUrl = null; // 比赛的图集
	private String LiveUrl = null;
	private String VideoLiveUrl = null;
	private String LiveStatusExtra = null;
	private String VideoBeginTime = null;
	private String LeagueType_cn = null;
	private String comment_id = null;
	private String odds_id = null;

	private String match_status = null;
	private String status_cn = null;
	private int video_live_status = 0;
	private String VideoEndTime = null;

	private String if_rotate_video = null;
	private String Round_cn = null;
	private String LiveStatusExtra_cn = null;
	private String if_more_info = null;
	private String m3u8 = null;

	private String period = null;
	private String period_cn = null;

	private String VideoId = null;
	private String VideoIdIpad = null;

	private int attention_flag = 0;
	private String category = null;
	private String android = null;
	private String weitv_url = null;
	private String penalty1 = null;
	private String penalty2 = null;
	private String ads_flag = "";
	private String media_tags = "";
	
	public static final int DISPLAY_CONTENT = 0;
	public static final int DISPLAY_DATE = 1;
	/**
	 * DISPLAY_CONTENT, the default 0, marks a match row; DISPLAY_DATE marks a header row that
	 * carries only a date.
	 */
	private int displaytype;
	
	/**
	 * Transient, so after deserialization this is null and toString returns null even for an item
	 * parsed from JSON.
	 */
	private transient JSONObject mJson;
	private String ovx;
	

	public MatchItem() {
	}
	
	/**
	 * Every field is read with optString or optInt, so absent keys become empty strings or 0
	 * rather than null; a null argument leaves every field at its default and skips init.
	 */
	public MatchItem(JSONObject jsonObj) {
		if (jsonObj != null) {
			this.mJson = jsonObj;
			livecast_id = jsonObj.optString("livecast_id");
			LeagueType = jsonObj.optString("LeagueType");
			Season = jsonObj.optString("Season");
			Round = jsonObj.optString("Round");
			status = jsonObj.optInt("status");
			Team1Id = jsonObj.optString("Team1Id");
			Team2Id = jsonObj.optString("Team2Id");
			Score1 = jsonObj.optString("Score1");
			Score2 = jsonObj.optString("Score2");
			MatchId = jsonObj.optString("MatchId");
			ifHot = jsonObj.optString("ifHot");
			Discipline = jsonObj.optString("Discipline");
			data_from = jsonObj.optString("data_from");

			Title = jsonObj.optString("Title");
			date = jsonObj.optString("date");
			time = jsonObj.optString("time");
			Team1 = jsonObj.optString("Team1");
			Team2 = jsonObj.optString("Team2");
			Flag1 = jsonObj.optString("Flag1");
			Flag2 = jsonObj.optString("Flag2");
			Flag1_small = jsonObj.optString("Flag1_small");
			Flag2_small = jsonObj.optString("Flag2_small");
			Dress1 = jsonObj.optString("Dress1");
			Dress2 = jsonObj.optString("Dress2");
			NewsUrl = jsonObj.optString("NewsUrl");
			VideoUrl = jsonObj.optString("VideoUrl");
			ImgUrl = jsonObj.optString("ImgUrl");
			LiveUrl = jsonObj.optString("LiveUrl");
			VideoLiveUrl = jsonObj.optString("VideoLiveUrl");
			status_cn = jsonObj.optString("status_cn");
			if_rotate_video = jsonObj.optString("if_rotate_video");
			VideoId = jsonObj.optString("VideoId");
			VideoIdIpad = jsonObj.optString("VideoIdIpad");
			if_more_info = jsonObj.optString("if_more_info");
			LeagueType_cn = jsonObj.optString("LeagueType_cn");
			comment_id = jsonObj.optString("comment_id");
			odds_id = jsonObj.optString("odds_id");
			LiveStatusExtra = jsonObj.optString("LiveStatusExtra");
			VideoBeginTime = jsonObj.optString("VideoBeginTime");
			Round_cn = jsonObj.optString("Round_cn");
			LiveStatusExtra_cn = jsonObj.optString("LiveStatusExtra_cn");
			m3u8 = jsonObj.optString("m3u8");
			period = jsonObj.optString("period");
			period_cn = jsonObj.optString("period_cn");
			// Read from the "android" key.
			android = jsonObj.optString("android");
			video_live_status = jsonObj.optInt("video_live_status");
			VideoEndTime = jsonObj.optString("VideoEndTime");
			weitv_url = jsonObj.optString("weitv_url");
			match_status = jsonObj.optString("match_status");
			penalty1 = jsonObj.optString("penalty1");
			penalty2 = jsonObj.optString("penalty2");
			ads_flag = jsonObj.optString("ads_flag");
			// The field is filled from the singular "media_tag" key.
			media_tags = jsonObj.optString("media_tag");
			ovx = jsonObj.optString("ovx");
			// Runs last because it derives values from Score1, Score2, status and Discipline,
			// which must already be assigned.
			init();
		}
	}
	
	public String getOvx() {
		return ovx;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getMedia_tags() {
		return media_tags;
	}

	public void setMedia_tags(String media_tags) {
		this.media_tags = media_tags;
	}

	public String getAds_flag() {
		return ads_flag;
	}

	public void setAds_flag(String ads_flag) {
		this.ads_flag = ads_flag;
	}
	
	public String getLivecast_id() {
		return livecast_id;
	}

	public String getLeagueType() {
		return LeagueType;
	}

	public String getSeason() {
		return Season;
	}

	public String getRound() {
		return Round;
	}

	public int getIntStatus() {
		return status;
	}

	public String getTeam1Id() {
		return Team1Id;
	}

	public String getTeam2Id() {
		return Team2Id;
	}

	public String getScore1() {
		return Score1;
	}

	public String getScore2() {
		return Score2;
	}

	public String getMatchId() {
		return MatchId;
	}

	public String getIfHot() {
		return ifHot;
	}

	public String getDiscipline() {
		return Discipline;
	}

	public String getData_from() {
		return data_from;
	}

	public String getTitle() {
		return Title;
	}

	public void setDate(String date) {
		this.date = date;
	}
	
	public String getDate() {
		return date;
	}

	public String getTime() {
		return time;
	}

	public void setPeriod(String period) {
		this.period = period;
	}

	public void setStatus_cn(String status_cn) {
		this.status_cn = status_cn;
	}

	public void setPeriod_cn(String period_cn) {
		this.period_cn = period_cn;
	}
	
	/**
	 * Reruns init so a null or empty score is replaced with "0" right away.
	 */
	public void setScore1(String score1) {
		this.Score1 = score1;
		init();
	}

	public void setScore2(String score2) {
		this.Score2 = score2;
		init();
	}
	
	public void setTime(String time) {
		this.time = time;
	}
	
	public String getTeam1() {
		return Team1;
	}

	public String getTeam2() {
		return Team2;
	}

	public String getFlag1() {
		return Flag1;
	}

	public String getFlag2() {
		return Flag2;
	}

	public String getFlag1_small() {
		return Flag1_small;
	}

	public String getFlag2_small() {
		return Flag2_small;
	}

	public String getDress1() {
		return Dress1;
	}

	public String getDress2() {
		return Dress2;
	}

	public String getNewsUrl() {
		return NewsUrl;
	}

	public String getVideoUrl() {
		return VideoUrl;
	}

	public String getImgUrl() {
		return ImgUrl;
	}

	public String getLiveUrl() {
		return LiveUrl;
	}

	public String getVideoLiveUrl() {
		return VideoLiveUrl;
	}

	public String getLiveStatusExtra() {
		return LiveStatusExtra;
	}

	public String getVideoBeginTime() {
		return VideoBeginTime;
	}

	public String getLeagueType_cn() {
		return LeagueType_cn;
	}

	public String getComment_id() {
		return comment_id;
	}

	public String getOdds_id() {
		return odds_id;
	}

	public String getMatch_status() {
		return match_status;
	}

	public String getStatus_cn() {
		return status_cn;
	}

	public int getVideo_live_status() {
		return video_live_status;
	}

	public String getVideoEndTime() {
		return VideoEndTime;
	}

	public String getIf_rotate_video() {
		return if_rotate_video;
	}

	public String getRound_cn() {
		return Round_cn;
	}

	public String getLiveStatusExtra_cn() {
		return LiveStatusExtra_cn;
	}

	public String getIf_more_info() {
		return if_more_info;
	}

	public String getM3u8() {
		return m3u8;
	}

	public String getPeriod() {
		return period;
	}

	public String getPeriod_cn() {
		return period_cn;
	}

	public String getVideoId() {
		return VideoId;
	}

	public String getVideoIdIpad() {
		return VideoIdIpad;
	}

	public int getAttention_flag() {
		return attention_flag;
	}

	public String getCategory() {
		return category;
	}

	public String getAndroid() {
		return android;
	}

	public String getWeitv_url() {
		return weitv_url;
	}

	public String getPenalty1() {
		return penalty1;
	}

	public String getPenalty2() {
		return penalty2;
	}

    /**
     * Reruns init so the Status enum returned by getStatus() follows the new code.
     */
    public void setStatus(int status) {
        this.status = status;
        init();
    }

    @Override
	public String toString() {
		// Returns the raw JSON text, or null for a date row built without JSON.
		return mJson == null ? null : mJson.toString();
	}

	public JSONObject getMJson() {
		return mJson;
	}

	/**
	 * Example: Score1 "", status 2 and Discipline "cba" end as Score1 "0", Status ONGOING and Type
	 * BASKETBALL.
	 */
	private void init() {
		if (TextUtils.isEmpty(Score1))
			Score1 = "0";
		if (TextUtils.isEmpty(Score2))
			Score2 = "0";
		mStatus = getStatus(status);
		mType = getType(Discipline);
	}

	public static enum Status {
		FUTURE, ONGOING, FINISH
	}

	public static enum Type {
		BASKETBALL, FOOTBALL, TENNIS, BILLIARD
	}

	private Status mStatus;
	private Type mType;

	/**
	 * Transient, so loaded icons are not serialized with the item and must be set again after
	 * deserialization.
	 */
	private transient Bitmap icon1;
	private transient Bitmap icon2;
	


	public Bitmap getIcon1() {
		return icon1;
	}

	public void setIcon1(Bitmap icon1) {
		this.icon1 = icon1;
	}

	public Bitmap getIcon2() {
		return icon2;
	}

	public void setIcon2(Bitmap icon2) {
		this.icon2 = icon2;
	}

	

	public int getDisplayType() {
		return displaytype;
	}
	
	public void setDisplaytype(int displaytype) {
		this.displaytype = displaytype;
	}
	

	/**
	 * Null for date rows made by the no-argument constructor, because init never ran for them.
	 */
	public Status getStatus() {
		return mStatus;
	}

	public Type getType() {
		return mType;
	}

	/**
	 * 1 maps to FUTURE and 2 maps to ONGOING; 3 and every other value, including 0 from a missing
	 * key, map to FINISH.
	 */
	public static Status getStatus(int status) {
		return 1 == status ? Status.FUTURE : (2 == status ? Status.ONGOING
				: (3 == status ? Status.FINISH : Status.FINISH));
	}

	/**
	 * Matching is case-sensitive: "basketball" and "cba" both give BASKETBALL, and null, empty or
	 * unrecognised disciplines fall back to FOOTBALL.
	 */
	public static Type getType(String Discipline) {
		return "football".equals(Discipline) ? Type.FOOTBALL : (("basketball"
				.equals(Discipline) || "cba".equals(Discipline)) ? Type.BASKETBALL
				: ("tennis".equals(Discipline) ? Type.TENNIS : ("billiard"
						.equals(Discipline) ? Type.BILLIARD : Type.FOOTBALL)));
	}

	/**
	 * 分享模块
	 */

	public String getShareTitle() {
		// Example: league "X", round "R", teams "A" and "B", status 3 with scores "2" and "1"
		// gives "#XR#A 2-1 B"; any other status gives "#XR#A VS B". The check uses the raw status
		// int, not the derived Status enum.
		String ret = "#" + LeagueType_cn + Round_cn + "#" + Team1 + " ";
		if (status == 3) {
			ret += Score1 + "-" + Score2;
		} else {
			ret += "VS";
		}
		ret += " " + Team2;
		return ret;
	}

	public String getShareDateTime() {
		// A finished match (status 3) shares only its date; every other status appends a space and
		// the start time.
		return (status == 3 ? date : (date+" "+time));
	}

	public String getShareNewsUrl() {
		// This and the two methods below return a fixed label followed by the URL, or null when
		// the URL is null or empty, so callers can leave out absent parts.
		return NewsUrl != null && NewsUrl.length() > 0 ? "\u6218\u62a5\uff1a"+NewsUrl : null;
	}

	public String getShareVideoUrl() {
		return VideoUrl != null && VideoUrl.length() > 0 ? "\u89c6\u9891\uff1a"+VideoUrl : null;
	}

	public String getShareImgUrl() {
		return ImgUrl != null && ImgUrl.length() > 0 ? "\u56fe\u96c6\uff1a"+ImgUrl : null;
	}

}
