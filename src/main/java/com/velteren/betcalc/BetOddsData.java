/*
 * Holds one match-list response while it is being filled. Setters store the header fields.
 * setLeagueName sets the league that each later addMatch stamps onto its match, and addMatch also
 * gathers the distinct match dates in first-seen order. Call order matters: a match added before
 * any setLeagueName call gets a null league. The inner classes are not static, so MapperInfo,
 * SpEntry and AgainstMatch can only be created through an outer BetOddsData instance. Several
 * getters are aliases that return the same field or list.
 */
package com.velteren.betcalc;

import com.velteren.response.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * 对阵列表应答: 总数, 奖期, 映射表, 联赛名称和各场对阵 (由 MatchXmlHandler 填充).
 * <p>
 * Dates: a JC match carries its sale day as betId (yyMMdd), which is also its ticket prefix; a
 * BJDC match has no betId and is dated by the first ten characters (yyyy-MM-dd) of its endTime.
 */
public class BetOddsData extends Response {

	private String total;
	private String issueNo;
	private String matchName;
	private String issueTime;
	/** 当前联赛名称, 随后加入的对阵都属于它 */
	private String leagueName;

	private List<MapperInfo> mappers = new ArrayList<MapperInfo>();
	private List<String> leagueNames = new ArrayList<String>();
	/**
	 * A Vector, so single add and get calls are synchronized. getMatchList and getAgainstList both
	 * hand out this same live list, not a copy.
	 */
	private List<AgainstMatch> matchList = new Vector<AgainstMatch>();
	/**
	 * Distinct getDateStr values in first-seen order. The values are plain strings, so a JC yyMMdd
	 * date and a BJDC yyyy-MM-dd date for the same day stay separate entries.
	 */
	private List<String> endDateList = new ArrayList<String>();

	public final void setTotal(String total) {
		this.total = total;
	}


	public final void setIssueNo(String issueNo) {
		this.issueNo = issueNo;
	}

	/** 奖期编号 */
	public final String getTerm() {
		return issueNo;
	}

	public final void setMatchName(String matchName) {
		this.matchName = matchName;
	}

	public final void setIssueTime(String issueTime) {
		this.issueTime = issueTime;
	}


	/** Remembers the league for the matches that follow and lists each name once. */
	public final void setLeagueName(String leagueName) {
		this.leagueName = leagueName;
		// contains uses equals, so a repeated name, or a repeated null, is listed once. The
		// current league is still replaced even when the name is already listed.
		if (!leagueNames.contains(leagueName)) {
			leagueNames.add(leagueName);
		}
	}

	public final List<String> getLeagueNames() {
		return leagueNames;
	}

	public final void addMapper(MapperInfo mapper) {
		mappers.add(mapper);
	}

	/** Adds the match under the current league, and its date to the end dates if new. */
	public final void addMatch(AgainstMatch match) {
		// Overwrites any league already on the match with the current one, which stays null until
		// setLeagueName is first called.
		match.leagueName = leagueName;
		matchList.add(match);
		// The date is read once, at add time; setting betId or endTime on the match afterwards
		// does not change endDateList.
		String date = match.getDateStr();
		// A null date is skipped. Two matches with the same betId add that betId only once.
		if (date != null && !endDateList.contains(date)) {
			endDateList.add(date);
		}
	}

	public final List<AgainstMatch> getMatchList() {
		return matchList;
	}

	public final List<AgainstMatch> getAgainstList() {
		return matchList;
	}

	public final List<String> getEndDateList() {
		return endDateList;
	}

	/**
	 * Exposes the inherited getRespMesg under a second name.
	 */
	public final String getRespMsg() {
		return getRespMesg();
	}

	/** 映射表中的一项 */
	public final class MapperInfo {
		private String name;
		private String mvalue;

		public final void setName(String name) {
			this.name = name;
		}


		public final void setMvalue(String mvalue) {
			this.mvalue = mvalue;
		}

	}

	/** 一个选项及其 SP 值 */
	public final class SpEntry {
		private String value;
		private String spValue;

		public final void setValue(String value) {
			this.value = value;
		}

		public final String getValue() {
			return value;
		}

		public final void setSpValue(String spValue) {
			this.spValue = spValue;
		}

		public final String getSpValue() {
			return spValue;
		}
	}

	/** 一场对阵 */
	public final class AgainstMatch {
		/** SP 值, 按服务器给出的顺序 */
		public List<String> spValues = new ArrayList<String>();
		/**
		 * spList and oddsList point at the same list object as spValues, so adding through any of
		 * the three shows in all of them. Reassigning one field does not move the other two.
		 */
		public List<String> spList = spValues;
		public List<String> oddsList = spValues;
		/** 选项 -> SP 值 */
		public Map<String, String> spMap = new HashMap<String, String>();
		/**
		 * oddsByKey is the same map as spMap, which getOdds and getSp both read.
		 */
		public Map<String, String> oddsByKey = spMap;
		/** 从比赛数据页带入, 置顶显示 */
		public boolean pinned = false;

		private String matchNo;
		private String betId;
		private String matchName;
		private String id;
		private String homeTeam;
		private String concede;
		private String guestTeam;
		private String endTimeVo;
		private String endTimeOfDay;
		private String matchTimeHm;
		private String matchTime;
		private String endTime;
		private String publishTime;
		private String win;
		private String loss;
		private String draw;
		/**
		 * No setter exists for this field; only the outer addMatch writes it.
		 */
		private String leagueName;

		public final void setMatchNo(String matchNo) {
			this.matchNo = matchNo;
		}

		public final void setBetId(String betId) {
			this.betId = betId;
		}

		public final void setMatchName(String matchName) {
			this.matchName = matchName;
		}

		public final void setId(String id) {
			this.id = id;
		}

		public final void setHomeTeam(String homeTeam) {
			this.homeTeam = homeTeam;
		}

		public final void setConcede(String concede) {
			this.concede = concede;
		}

		public final void setGuestTeam(String guestTeam) {
			this.guestTeam = guestTeam;
		}

		public final void setEndTimeVo(String endTimeVo) {
			this.endTimeVo = endTimeVo;
		}

		public final void setEndTimeOfDay(String endTimeOfDay) {
			this.endTimeOfDay = endTimeOfDay;
		}

		public final void setMatchTimeHm(String matchTimeHm) {
			this.matchTimeHm = matchTimeHm;
		}

		public final void setMatchTime(String matchTime) {
			this.matchTime = matchTime;
		}

		public final void setEndTime(String endTime) {
			this.endTime = endTime;
		}

		public final void setPublishTime(String publishTime) {
			this.publishTime = publishTime;
		}

		public final void setWin(String win) {
			this.win = win;
		}

		public final void setLoss(String loss) {
			this.loss = loss;
		}

		public final void setDraw(String draw) {
			this.draw = draw;
		}

		public final String getMatchNo() {
			return matchNo;
		}

		public final String getMatchId() {
			return id;
		}


		/** 对阵名称 */
		public final String getTeams() {
			return matchName;
		}

		public final String getHomeTeam() {
			return homeTeam;
		}

		/**
		 * getHomeName and getHostName both return homeTeam, the same as getHomeTeam.
		 */
		public final String getHomeName() {
			return homeTeam;
		}

		public final String getHostName() {
			return homeTeam;
		}

		public final String getGuestTeam() {
			return guestTeam;
		}

		public final String getGuestName() {
			return guestTeam;
		}

		/** 让球数 */
		public final String getHandicap() {
			return concede;
		}

		public final String getLeagueName() {
			return leagueName;
		}

		public final String getMatchTime() {
			return matchTime;
		}


		/** 投注截止时间 (yyyy-MM-dd HH:mm:ss), as shown in the lists */
		public final String getTime() {
			return endTimeVo;
		}


		public final String getEndTime() {
			return endTime;
		}


		/** JC: the sale day yyMMdd (betId); BJDC: yyyy-MM-dd of endTime. */
		public final String getDateStr() {
			// A non-blank betId wins and is trimmed. For example, a betId with a trailing space
			// comes back as just its six yyMMdd digits.
			if (betId != null && betId.trim().length() > 0) {
				return betId.trim();
			}
			// Without a usable betId, an endTime in yyyy-MM-dd HH:mm:ss form is cut to its first
			// ten characters, which is the date part.
			if (endTime != null && endTime.length() >= 10) {
				return endTime.substring(0, 10);
			}
			// A null endTime, or one shorter than ten characters, is returned unchanged; addMatch
			// then skips it only if it is null.
			return endTime;
		}

		public final String getMatchDate() {
			return getDateStr();
		}

		/** 票面上场次编号前的前缀 (JC 销售日) */
		public final String getPrefix() {
			// Never null: a null betId gives "", and a blank betId trims to "", so BJDC matches
			// get an empty prefix.
			return betId == null ? "" : betId.trim();
		}

		public final String getOdds(String key) {
			// Returns null for a key that the server did not send.
			return spMap.get(key);
		}

		public final String getSp(String key) {
			return spMap.get(key);
		}

		public final String getWinOdds() {
			return win;
		}

		public final String getOddsWin() {
			return win;
		}

		public final String getDrawOdds() {
			return draw;
		}

		public final String getLoseOdds() {
			return loss;
		}

		public final String getOddsLost() {
			return loss;
		}
	}
}
