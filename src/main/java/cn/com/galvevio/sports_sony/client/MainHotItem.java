/*
 * Holds one match record and moves it between three forms: a JSON object from the server, a
 * database row read through a Cursor and written back as ContentValues, and a JSON string. The
 * JSON constructor fills the match fields and turns empty scores into "0". It leaves category,
 * attention_flag and full_cur_pre_tag for the caller to set. The Cursor constructor and
 * getContentValues use the same column set, so a stored row reads back into the same fields. The
 * share helpers build text from the status, team names, scores and link fields, and the two
 * Bitmaps live only in memory.
 */
package cn.com.galvevio.sports_sony.client;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serializable lets a whole item be written with Java serialization. The two transient Bitmap
 * fields are skipped, so they are null in a deserialized copy.
 */
public class MainHotItem implements Serializable {

	/**
	 * Fixed ID. Changing it stops instances serialized under the current value from being read
	 * back into this class.
	 */
	private static final long serialVersionUID = -1616883120743260812L;
	/**
	 * Values of the status field, which also uses 0 for an undetermined state. The share methods
	 * compare only against MatchStatus_Completed, so 0, 1 and 2 produce the same share text.
	 */
	public static final int MatchStatus_NotStart = 1;
	public static final int MatchStatus_Gaming = 2;
	public static final int MatchStatus_Completed = 3;
	/**
	 * Values meant for the category field. The JSON constructor never sets category, so a caller
	 * assigns one of these with setCategory before storing the item through getContentValues.
	 */
	public static final String CAT_MAINHOT = "mainhot";
	public static final String CAT_ATTENT = "attention";
	
	private String livecast_id = null;// 本场比赛的ID，赛果接口返回的livecast_id一一对应
	private String LeagueType = null;// 赛事ID，赛果接口返回的LeagueType一一对应
	private String Season = null;// 赛季ID
	private String Round = null;// 赛程ID，赛果接口返回的Round一一对应
	/**
	 * Both the JSON and Cursor paths read this as an int, and 0 is what a missing or non-numeric
	 * JSON value turns into.
	 */
	private int status = 0;// 比赛状态（0-无法判断 1-未开赛 2-进行中 3-已结束）
	private String Team1Id = null;// 队A导航页ID导航页ID
	private String Team2Id = null;// 队B导航页ID
	/**
	 * Kept as text. The JSON constructor replaces an empty value with "0", while the Cursor
	 * constructor keeps whatever the column holds, null included.
	 */
	private String Score1 = null;// 比分A 如0
	private String Score2 = null;// 比分
	private String Discipline = null;// 赛制 1、5（5局3胜）
	private String data_from = null;// 来源（0-国际赛事api 1-批量接口app 2-下注款项信息 3-中文百科）
	private String Title = null;// 立刻直播圈的标题:
	private String date = null;// 日期 2014-04-17
	private String time = null;// 时间 00:00:00
	private String Team1 = null;// 队A
	private String Team2 = null;// 队B
	private String Flag1 = null;// 队A国旗（只有详情页tab选择国旗+队名时用到,比赛中心，推荐比赛等不用这个，部分赛事无国旗信息，那么这个字段为“”）
	private String Flag2 = null;// 队B国旗（只有详情页tab选择国旗+队名时用到，比赛中心，推荐比赛等不用这个，部分赛事无国旗信息，那么这个字段为“”）
	private String Flag1_small = null;// 队A国旗 small（比赛中心，赛程使用的）
	private String Flag2_small = null;// 队B国旗 small（比赛中心，赛程使用的）
	private String Dress1 = null;// 队A队服地址
	private String Dress2 = null;// 队B队服地址
	private String NewsUrl = null;// 战报地址为_shtml结尾，没有为空
	private String VideoUrl = null;// 视频地址，没有则为空
	/**
	 * Has no getter or setter. Both constructors, getContentValues, toJson and getShareImgUrl read
	 * or write the field directly.
	 */
	private String ImgUrl = null;// 图集地址，没有则为空
	private String LiveUrl = null;// 直播地址，没有则为空
	private String VideoLiveUrl = null;// 视频直播地址，没有则为空
	private String status_cn = null;// 比赛状态 未开始、 第一局(根据LiveStatusExtra关联)
	private String if_rotate_video = null;// 是否有需要竖屏播放的视频，仅m站用到，0没有1有
	private String if_more_info = null;// status等于3的时候，点击弹出提示，更多该场比赛信息，请戳这里,若if_more_info等于1，则提示字符串为“more_info”字段，0的话提示“暂无更多该场比赛的信息”
	private String LeagueType_cn = null;// 赛事中文
	private String LiveStatusExtra = null;// 比赛状态 0:0-0 1:1-0 2:0-1 以此类推
	private String VideoBeginTime = null;// 预约直播需要开始的时间 类似 13:00:00
	private String Round_cn = null;// 赛程中文名字
	private String LiveStatusExtra_cn = null;// 比赛中状态 上 | 下 | 决胜 第*局
	private String m3u8 = null;// 链接
	private String period = null;// 当前赛局（第几局）
	private String period_cn = null;// 当前赛局中文
	private String comment_id = null;// 话题id，只有status等于2才有值，可发表话题
	private String odds_id = null;// 当前状态可发表心跳指数的值，只有status等于2才有值
	private String VideoId = null;// 优酷id
	private String VideoIdIpad = null;// 优酷id(ipad用)
	/**
	 * Travels only through the database, and neither the JSON constructor nor toJson touches it.
	 * An item built from JSON therefore keeps 0 here until it is set.
	 */
	private int attention_flag = 0;// 是否关注 0/1
	/**
	 * Same storage path as attention_flag. It stays null for items built from JSON, and
	 * getContentValues then stores a null category.
	 */
	private String category = null;// mainhot 热门；attention 关注

	private String android = null;
	/**
	 * Set only from a Cursor or through its setter, and written only to the database. toJson
	 * leaves it out.
	 */
	private String full_cur_pre_tag = null;
	/**
	 * Images kept in memory only. They are excluded from Java serialization, the database row and
	 * the JSON string, so each copy of an item has to be given its icons again.
	 */
	private transient Bitmap icon_left;
	private transient Bitmap icon_right;

	// 动画直播状态
	private int video_live_status = 0;
	/**
	 * Comes in only from JSON and goes out only through toJson. It has no database column, so an
	 * item rebuilt from a Cursor has it null.
	 */
	private String weitv_url = null;

	/**
	 * Read from JSON only. It is neither stored in the database nor written by toJson, so only
	 * items built directly from server JSON carry it.
	 */
	private String match_status = null; // 比赛中状态
										// 上半场、下半场、半场休息，加时比赛，加时半场休息、加时赛上半场、加时赛下半场
	private String penalty1 = null; // 点球大战 team1
	/**
	 * Both penalty fields round-trip through JSON, but they have no database column and are lost
	 * when an item is stored and read back.
	 */
	private String penalty2 = null; // 点球大战 team2

	/**
	 * Leaves every string null and every int 0, for callers that fill the item through setters.
	 */
	public MainHotItem() {}

	/**
	 * Reads one row by column name, so the query's column order does not matter, but each of these
	 * columns has to exist in the cursor. The set matches the keys getContentValues writes, and
	 * weitv_url, match_status, penalty1 and penalty2 stay null. Scores are not defaulted here, so
	 * a null or empty score column stays as it is.
	 */
	public MainHotItem(Cursor cur) {
		this.setAndroid(cur.getString(cur.getColumnIndex("android")));
		this.setVideo_live_status(cur.getInt(cur.getColumnIndex("video_live_status")));
		this.setFull_cur_pre_tag(cur.getString(cur.getColumnIndex("full_cur_pre_tag")));
		this.setCategory(cur.getString(cur.getColumnIndex("category")));
		this.setAttention_flag(cur.getInt(cur.getColumnIndex("attention_flag")));
		this.setLivecast_id(cur.getString(cur.getColumnIndex("livecast_id")));
		this.setLeagueType(cur.getString(cur.getColumnIndex("LeagueType")));
		this.setSeason(cur.getString(cur.getColumnIndex("Season")));
		this.setRound(cur.getString(cur.getColumnIndex("Round")));
		this.setStatus(cur.getInt(cur.getColumnIndex("status")));
		this.setTeam1Id(cur.getString(cur.getColumnIndex("Team1Id")));
		this.setTeam2Id(cur.getString(cur.getColumnIndex("Team2Id")));
		this.setScore1(cur.getString(cur.getColumnIndex("Score1")));
		this.setScore2(cur.getString(cur.getColumnIndex("Score2")));
		this.setDiscipline(cur.getString(cur.getColumnIndex("Discipline")));
		this.setData_from(cur.getString(cur.getColumnIndex("data_from")));
		this.setTitle(cur.getString(cur.getColumnIndex("Title")));
		this.setDate(cur.getString(cur.getColumnIndex("date")));
		this.setTime(cur.getString(cur.getColumnIndex("time")));
		this.setTeam1(cur.getString(cur.getColumnIndex("Team1")));
		this.setTeam2(cur.getString(cur.getColumnIndex("Team2")));
		this.setFlag1(cur.getString(cur.getColumnIndex("Flag1")));
		this.setFlag2(cur.getString(cur.getColumnIndex("Flag2")));
		this.setFlag1_small(cur.getString(cur.getColumnIndex("Flag1_small")));
		this.setFlag2_small(cur.getString(cur.getColumnIndex("Flag2_small")));
		this.setDress1(cur.getString(cur.getColumnIndex("Dress1")));
		this.setDress2(cur.getString(cur.getColumnIndex("Dress2")));
		this.setNewsUrl(cur.getString(cur.getColumnIndex("NewsUrl")));
		this.setVideoUrl(cur.getString(cur.getColumnIndex("VideoUrl")));
		// Assigned directly because ImgUrl has no setter.
		ImgUrl = cur.getString(cur.getColumnIndex("ImgUrl"));
		this.setLiveUrl(cur.getString(cur.getColumnIndex("LiveUrl")));
		this.setVideoLiveUrl(cur.getString(cur.getColumnIndex("VideoLiveUrl")));
		this.setStatus_cn(cur.getString(cur.getColumnIndex("status_cn")));
		this.setIf_rotate_video(cur.getString(cur.getColumnIndex("if_rotate_video")));
		this.setVideoId(cur.getString(cur.getColumnIndex("VideoId")));
		this.setVideoIdIpad(cur.getString(cur.getColumnIndex("VideoIdIpad")));
		this.setIf_more_info(cur.getString(cur.getColumnIndex("if_more_info")));
		this.setLeagueType_cn(cur.getString(cur.getColumnIndex("LeagueType_cn")));
		this.setComment_id(cur.getString(cur.getColumnIndex("comment_id")));
		this.setOdds_id(cur.getString(cur.getColumnIndex("odds_id")));
		this.setLiveStatusExtra(cur.getString(cur.getColumnIndex("LiveStatusExtra")));
		this.setVideoBeginTime(cur.getString(cur.getColumnIndex("VideoBeginTime")));
		this.setRound_cn(cur.getString(cur.getColumnIndex("Round_cn")));
		this.setLiveStatusExtra_cn(cur.getString(cur.getColumnIndex("LiveStatusExtra_cn")));
		this.setM3u8(cur.getString(cur.getColumnIndex("m3u8")));
		this.setPeriod(cur.getString(cur.getColumnIndex("period")));
		this.setPeriod_cn(cur.getString(cur.getColumnIndex("period_cn")));
	}

	/**
	 * A null object leaves every field at its default. org.json's optString yields an empty string
	 * for an absent key and optInt yields 0, so missing text fields become "" rather than null.
	 * Items from this constructor therefore differ from those built with the default constructor.
	 */
	public MainHotItem(JSONObject jsonObj) {
		if (jsonObj != null) {
			this.setLivecast_id(jsonObj.optString("livecast_id"));
			this.setLeagueType(jsonObj.optString("LeagueType"));
			this.setSeason(jsonObj.optString("Season"));
			this.setRound(jsonObj.optString("Round"));
			// A missing or non-numeric status becomes 0, which getShareDateTime and getShareTitle
			// treat the same as a match not yet completed.
			this.setStatus(jsonObj.optInt("status"));
			this.setTeam1Id(jsonObj.optString("Team1Id"));
			this.setTeam2Id(jsonObj.optString("Team2Id"));
			this.setScore1(jsonObj.optString("Score1"));
			// An empty Score1 becomes "0", so a completed match shares a full score. For example,
			// Score1 "" and Score2 "2" give "0-2" in getShareTitle instead of "-2".
			if (this.getScore1() == null || this.getScore1().equals(""))
				this.setScore1("0");
			this.setScore2(jsonObj.optString("Score2"));
			// Same rule for the second score. Both empty gives "0-0".
			if (this.getScore2() == null || this.getScore2().equals(""))
				this.setScore2("0");
			this.setDiscipline(jsonObj.optString("Discipline"));
			this.setData_from(jsonObj.optString("data_from"));
			this.setTitle(jsonObj.optString("Title"));
			this.setDate(jsonObj.optString("date"));
			this.setTime(jsonObj.optString("time"));
			this.setTeam1(jsonObj.optString("Team1"));
			this.setTeam2(jsonObj.optString("Team2"));
			this.setFlag1(jsonObj.optString("Flag1"));
			this.setFlag2(jsonObj.optString("Flag2"));
			this.setFlag1_small(jsonObj.optString("Flag1_small"));
			this.setFlag2_small(jsonObj.optString("Flag2_small"));
			this.setDress1(jsonObj.optString("Dress1"));
			this.setDress2(jsonObj.optString("Dress2"));
			this.setNewsUrl(jsonObj.optString("NewsUrl"));
			this.setVideoUrl(jsonObj.optString("VideoUrl"));
			ImgUrl = jsonObj.optString("ImgUrl");
			this.setLiveUrl(jsonObj.optString("LiveUrl"));
			this.setVideoLiveUrl(jsonObj.optString("VideoLiveUrl"));
			this.setStatus_cn(jsonObj.optString("status_cn"));
			this.setIf_rotate_video(jsonObj.optString("if_rotate_video"));
			this.setVideoId(jsonObj.optString("VideoId"));
			this.setVideoIdIpad(jsonObj.optString("VideoIdIpad"));
			this.setIf_more_info(jsonObj.optString("if_more_info"));
			this.setLeagueType_cn(jsonObj.optString("LeagueType_cn"));

			this.setComment_id(jsonObj.optString("comment_id"));
			this.setOdds_id(jsonObj.optString("odds_id"));
			this.setLiveStatusExtra(jsonObj.optString("LiveStatusExtra"));
			this.setVideoBeginTime(jsonObj.optString("VideoBeginTime"));
			this.setRound_cn(jsonObj.optString("Round_cn"));
			this.setLiveStatusExtra_cn(jsonObj.optString("LiveStatusExtra_cn"));
			this.setM3u8(jsonObj.optString("m3u8"));
			this.setPeriod(jsonObj.optString("period"));
			this.setPeriod_cn(jsonObj.optString("period_cn"));

			// The fields from here down are read from JSON, but category, attention_flag and
			// full_cur_pre_tag are not read anywhere in this constructor. They remain null or 0
			// until set.
			this.setAndroid(jsonObj.optString("android"));
			this.setVideo_live_status(jsonObj.optInt("video_live_status"));
			this.setWeitv_url(jsonObj.optString("weitv_url"));

			this.setMatch_status(jsonObj.optString("match_status"));
			this.setPenalty1(jsonObj.optString("penalty1"));
			this.setPenalty2(jsonObj.optString("penalty2"));
		}
	}

	/**
	 * Builds a row keyed by exactly the column names the Cursor constructor reads, so a new column
	 * has to be added in both places. weitv_url, match_status, penalty1 and penalty2 have no key
	 * here. Strings go in as they are, nulls included, and the ints go in as Integer values.
	 */
	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		// category and attention_flag come only from setters or an earlier Cursor read, since the
		// JSON constructor leaves them null and 0.
		values.put("category", getCategory());
		values.put("attention_flag", getAttention_flag());
		values.put("livecast_id", getLivecast_id());
		values.put("LeagueType", getLeagueType());
		values.put("Season", getSeason());
		values.put("Round", getRound());
		values.put("status", getStatus());
		values.put("Team1Id", getTeam1Id());
		values.put("Team2Id", getTeam2Id());
		values.put("Score1", getScore1());
		values.put("Score2", getScore2());
		values.put("Discipline", getDiscipline());
		values.put("data_from", getData_from());
		values.put("Title", getTitle());
		values.put("date", getDate());
		values.put("time", getTime());
		values.put("Team1", getTeam1());
		values.put("Team2", getTeam2());
		values.put("Flag1", getFlag1());
		values.put("Flag2", getFlag2());
		values.put("Flag1_small", getFlag1_small());
		values.put("Flag2_small", getFlag2_small());
		values.put("Dress1", getDress1());
		values.put("Dress2", getDress2());
		values.put("NewsUrl", getNewsUrl());
		values.put("VideoUrl", getVideoUrl());
		// ImgUrl is put from the field because there is no getter.
		values.put("ImgUrl", ImgUrl);
		values.put("LiveUrl", getLiveUrl());
		values.put("VideoLiveUrl", getVideoLiveUrl());
		values.put("status_cn", getStatus_cn());
		values.put("if_rotate_video", getIf_rotate_video());
		values.put("VideoId", getVideoId());
		values.put("VideoIdIpad", getVideoIdIpad());
		values.put("if_more_info", getIf_more_info());
		values.put("LeagueType_cn", getLeagueType_cn());
		values.put("comment_id", getComment_id());
		values.put("odds_id", getOdds_id());
		values.put("LiveStatusExtra", getLiveStatusExtra());
		values.put("VideoBeginTime", getVideoBeginTime());
		values.put("Round_cn", getRound_cn());
		values.put("LiveStatusExtra_cn", getLiveStatusExtra_cn());
		values.put("m3u8", getM3u8());
		values.put("period", getPeriod());
		values.put("period_cn", getPeriod_cn());
		values.put("android", getAndroid());
		values.put("video_live_status", getVideo_live_status());
		values.put("full_cur_pre_tag", getFull_cur_pre_tag());
		return values;
	}

	public String getMatch_status() {
		return match_status;
	}

	public void setMatch_status(String match_status) {
		this.match_status = match_status;
	}

	public String getWeitv_url() {
		return weitv_url;
	}

	public void setWeitv_url(String weitv_url) {
		this.weitv_url = weitv_url;
	}

	public int getVideo_live_status() {
		return video_live_status;
	}

	public void setVideo_live_status(int video_live_status) {
		this.video_live_status = video_live_status;
	}

	public String getFull_cur_pre_tag() {
		return full_cur_pre_tag;
	}

	public void setFull_cur_pre_tag(String full_cur_pre_tag) {
		this.full_cur_pre_tag = full_cur_pre_tag;
	}

	public String getAndroid() {
		return android;
	}

	public void setAndroid(String android) {
		this.android = android;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public int getAttention_flag() {
		return attention_flag;
	}

	public void setAttention_flag(int attention_flag) {
		this.attention_flag = attention_flag;
	}

	public String getLivecast_id() {
		return livecast_id;
	}

	public void setLivecast_id(String livecast_id) {
		this.livecast_id = livecast_id;
	}

	public String getLeagueType() {
		return LeagueType;
	}

	/**
	 * Returns null after deserialization or a database or JSON round trip, since the image is
	 * never carried by those paths.
	 */
	public Bitmap getIcon_left() {
		return icon_left;
	}

	public void setIcon_left(Bitmap icon_left) {
		this.icon_left = icon_left;
	}

	public Bitmap getIcon_right() {
		return icon_right;
	}

	public void setIcon_right(Bitmap icon_right) {
		this.icon_right = icon_right;
	}

	public void setLeagueType(String leagueType) {
		LeagueType = leagueType;
	}

	public String getSeason() {
		return Season;
	}

	public void setSeason(String season) {
		Season = season;
	}

	public String getRound() {
		return Round;
	}

	public void setRound(String round) {
		Round = round;
	}

	/**
	 * Holds 0 to 3 as described on the field. Only the completed value changes getShareDateTime
	 * and getShareTitle.
	 */
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getTeam1Id() {
		return Team1Id;
	}

	public void setTeam1Id(String team1Id) {
		Team1Id = team1Id;
	}

	public String getTeam2Id() {
		return Team2Id;
	}

	public void setTeam2Id(String team2Id) {
		Team2Id = team2Id;
	}

	/**
	 * Never null or empty for an item built from JSON. It may be either for an item built from a
	 * Cursor or left unset.
	 */
	public String getScore1() {
		return Score1;
	}

	public void setScore1(String score1) {
		Score1 = score1;
	}

	public String getScore2() {
		return Score2;
	}

	public void setScore2(String score2) {
		Score2 = score2;
	}

	public String getDiscipline() {
		return Discipline;
	}

	public void setDiscipline(String discipline) {
		Discipline = discipline;
	}

	public String getData_from() {
		return data_from;
	}

	public void setData_from(String data_from) {
		this.data_from = data_from;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTeam1() {
		return Team1;
	}

	public void setTeam1(String team1) {
		Team1 = team1;
	}

	public String getTeam2() {
		return Team2;
	}

	public void setTeam2(String team2) {
		Team2 = team2;
	}

	public String getFlag1() {
		return Flag1;
	}

	public void setFlag1(String flag1) {
		Flag1 = flag1;
	}

	public String getFlag2() {
		return Flag2;
	}

	public void setFlag2(String flag2) {
		Flag2 = flag2;
	}

	public String getFlag1_small() {
		return Flag1_small;
	}

	public void setFlag1_small(String flag1_small) {
		Flag1_small = flag1_small;
	}

	public String getFlag2_small() {
		return Flag2_small;
	}

	public void setFlag2_small(String flag2_small) {
		Flag2_small = flag2_small;
	}

	public String getDress1() {
		return Dress1;
	}

	public void setDress1(String dress1) {
		Dress1 = dress1;
	}

	public String getDress2() {
		return Dress2;
	}

	public void setDress2(String dress2) {
		Dress2 = dress2;
	}

	public String getNewsUrl() {
		return NewsUrl;
	}

	public void setNewsUrl(String newsUrl) {
		NewsUrl = newsUrl;
	}

	public String getVideoUrl() {
		return VideoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		VideoUrl = videoUrl;
	}

	public String getLiveUrl() {
		return LiveUrl;
	}

	public void setLiveUrl(String liveUrl) {
		LiveUrl = liveUrl;
	}

	public String getVideoLiveUrl() {
		return VideoLiveUrl;
	}

	public void setVideoLiveUrl(String videoLiveUrl) {
		VideoLiveUrl = videoLiveUrl;
	}

	public String getStatus_cn() {
		return status_cn;
	}

	public void setStatus_cn(String status_cn) {
		this.status_cn = status_cn;
	}

	public String getIf_rotate_video() {
		return if_rotate_video;
	}

	public void setIf_rotate_video(String if_rotate_video) {
		this.if_rotate_video = if_rotate_video;
	}

	public String getIf_more_info() {
		return if_more_info;
	}

	public void setIf_more_info(String if_more_info) {
		this.if_more_info = if_more_info;
	}

	public String getLeagueType_cn() {
		return LeagueType_cn;
	}

	public void setLeagueType_cn(String leagueType_cn) {
		LeagueType_cn = leagueType_cn;
	}

	public String getLiveStatusExtra() {
		return LiveStatusExtra;
	}

	public String getVideoId() {
		return VideoId;
	}

	public void setVideoId(String videoId) {
		VideoId = videoId;
	}

	public String getVideoIdIpad() {
		return VideoIdIpad;
	}

	public void setVideoIdIpad(String videoIdIpad) {
		VideoIdIpad = videoIdIpad;
	}

	public void setLiveStatusExtra(String liveStatusExtra) {
		LiveStatusExtra = liveStatusExtra;
	}

	public String getVideoBeginTime() {
		return VideoBeginTime;
	}

	public void setVideoBeginTime(String videoBeginTime) {
		VideoBeginTime = videoBeginTime;
	}

	public String getRound_cn() {
		return Round_cn;
	}

	public void setRound_cn(String round_cn) {
		Round_cn = round_cn;
	}

	public String getLiveStatusExtra_cn() {
		return LiveStatusExtra_cn;
	}

	public void setLiveStatusExtra_cn(String liveStatusExtra_cn) {
		LiveStatusExtra_cn = liveStatusExtra_cn;
	}

	public String getM3u8() {
		return m3u8;
	}

	public void setM3u8(String m3u8) {
		this.m3u8 = m3u8;
	}

	public String getPeriod() {
		return period;
	}

	public void setPeriod(String period) {
		this.period = period;
	}

	public String getPeriod_cn() {
		return period_cn;
	}

	public void setPeriod_cn(String period_cn) {
		this.period_cn = period_cn;
	}

	/**
	 * Static accessors that return the same values as the public status constants.
	 */
	public static int getMatchstatusNotstart() {
		return MatchStatus_NotStart;
	}

	public static int getMatchstatusGaming() {
		return MatchStatus_Gaming;
	}

	public static int getMatchstatusCompleted() {
		return MatchStatus_Completed;
	}

	/**
	 * Returns the fixed serialization ID declared above.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getComment_id() {
		return comment_id;
	}

	public void setComment_id(String comment_id) {
		this.comment_id = comment_id;
	}

	public String getOdds_id() {
		return odds_id;
	}

	public void setOdds_id(String odds_id) {
		this.odds_id = odds_id;
	}

	public String getPenalty1() {
		return penalty1;
	}

	public void setPenalty1(String penalty1) {
		this.penalty1 = penalty1;
	}

	public String getPenalty2() {
		return penalty2;
	}

	public void setPenalty2(String penalty2) {
		this.penalty2 = penalty2;
	}

	/**
	 * Writes the match fields back under the same keys the JSON constructor reads, so the result
	 * can be parsed by that constructor again. category, attention_flag, full_cur_pre_tag and
	 * match_status are not written and are lost in that round trip. With org.json, putting a null
	 * value removes the key, so null fields are absent and come back as "" when reparsed.
	 */
	public String toJson() throws JSONException {
		JSONObject jsonObj = new JSONObject();
		jsonObj.put("livecast_id", this.getLivecast_id());
		jsonObj.put("LeagueType", this.getLeagueType());
		jsonObj.put("Season", this.getSeason());
		jsonObj.put("Round", this.getRound());
		// Written as a number, so the JSON constructor's optInt reads the same value back.
		jsonObj.put("status", this.getStatus());
		jsonObj.put("Team1Id", this.getTeam1Id());
		jsonObj.put("Team2Id", this.getTeam2Id());
		jsonObj.put("Score1", this.getScore1());
		jsonObj.put("Score2", this.getScore2());
		jsonObj.put("Discipline", this.getDiscipline());
		jsonObj.put("data_from", this.getData_from());
		jsonObj.put("Title", this.getTitle());
		jsonObj.put("date", this.getDate());
		jsonObj.put("time", this.getTime());
		jsonObj.put("Team1", this.getTeam1());
		jsonObj.put("Team2", this.getTeam2());
		jsonObj.put("Flag1", this.getFlag1());
		jsonObj.put("Flag2", this.getFlag2());
		jsonObj.put("Flag1_small", this.getFlag1_small());
		jsonObj.put("Flag2_small", this.getFlag2_small());
		jsonObj.put("Dress1", this.getDress1());
		jsonObj.put("Dress2", this.getDress2());
		jsonObj.put("NewsUrl", this.getNewsUrl());
		jsonObj.put("VideoUrl", this.getVideoUrl());
		jsonObj.put("LiveUrl", this.getLiveUrl());
		// ImgUrl is read from the field because there is no getter.
		jsonObj.put("ImgUrl", ImgUrl);
		jsonObj.put("VideoLiveUrl", this.getVideoLiveUrl());
		jsonObj.put("status_cn", this.getStatus_cn());
		jsonObj.put("if_rotate_video", this.getIf_rotate_video());
		jsonObj.put("VideoId", this.getVideoId());
		jsonObj.put("VideoIdIpad", this.getVideoIdIpad());
		jsonObj.put("if_more_info", this.getIf_more_info());
		jsonObj.put("LeagueType_cn", this.getLeagueType_cn());

		jsonObj.put("LiveStatusExtra", this.getLiveStatusExtra());
		jsonObj.put("VideoBeginTime", this.getVideoBeginTime());
		jsonObj.put("Round_cn", this.getRound_cn());
		jsonObj.put("LiveStatusExtra_cn", this.getLiveStatusExtra_cn());
		jsonObj.put("m3u8", this.getM3u8());
		jsonObj.put("period", this.getPeriod());
		jsonObj.put("period_cn", this.getPeriod_cn());
		jsonObj.put("comment_id", this.getComment_id());
		jsonObj.put("odds_id", this.getOdds_id());
		jsonObj.put("android", this.getAndroid());
		jsonObj.put("video_live_status", this.getVideo_live_status());
		jsonObj.put("weitv_url", this.getWeitv_url());
		// The penalty fields are read directly rather than through their getters, with the same
		// result.
		jsonObj.put("penalty1", penalty1);
		jsonObj.put("penalty2", penalty2);

		return jsonObj.toString();
	}

	/**
	 * A completed match shares only its date. Any other status adds the time. For example, date
	 * "2014-04-17" and time "00:00:00" give "2014-04-17 00:00:00" for status 2 and "2014-04-17"
	 * for status 3. A null date or time is printed as "null".
	 */
	public String getShareDateTime() {
		return (status == MatchStatus_Completed) ? date : date + " " + time;
	}

	/**
	 * Builds "#" + league + round + "#" followed by the two teams. Completed matches show the
	 * score and others show "VS". For example, league "L", round "R", teams "A" and "B" and scores
	 * "3" and "1" give "#LR#A 3-1 B" when completed and "#LR#A VS B" otherwise. Null parts appear
	 * as the text "null".
	 */
	public String getShareTitle() {
		String ret = "#" + LeagueType_cn + Round_cn + "#" + Team1 + " ";
		if (status == MatchStatus_Completed)
			ret += Score1 + "-" + Score2;
		else
			ret += "VS";
		ret += " " + Team2;
		return ret;
	}

	/**
	 * Returns null when the link is null or empty, so a caller can skip that share line. Otherwise
	 * it puts a label in front of the URL.
	 */
	public String getShareNewsUrl() {
		return (NewsUrl != null && NewsUrl.length() > 0) ? "战报：" + NewsUrl : null;
	}

	/**
	 * Same null-or-empty rule as getShareNewsUrl, applied to VideoUrl with its own label.
	 */
	public String getShareVideoUrl() {
		return (VideoUrl != null && VideoUrl.length() > 0) ? "视频：" + VideoUrl : null;
	}

	/**
	 * Same rule again, applied to ImgUrl. Items built from JSON carry "" rather than null when the
	 * key is absent, and that case also returns null.
	 */
	public String getShareImgUrl() {
		return (ImgUrl != null && ImgUrl.length() > 0) ? "图集：" + ImgUrl : null;
	}

}
