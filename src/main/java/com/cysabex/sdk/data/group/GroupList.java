/*
 * Parsed group-plan list reply: the public *Key strings give each field's name, every entry
 * becomes a GroupItem added with addItem, and getItems hands back the stored Vector. The two
 * static methods build signed list request URLs, the second also carrying an account.
 */
package com.cysabex.sdk.data.group;

import com.cysabex.sdk.tool.ActivityToolkit;
import com.cysabex.sdk.tool.Config;
import com.velteren.response.Response;

import java.util.Vector;

public final class GroupList extends Response {

	/**
	 * These strings match GroupItem's members by name; they are instance fields, so reading them
	 * needs a GroupList object.
	 */
	public String itemKey = "item";
	public String accountKey = "account";
	public String timeKey = "time";
	public String topKey = "top";
	public String gameKey = "game";
	public String playTypeKey = "playType";
	public String issueNoKey = "issueNo";
	public String processKey = "process";
	public String planNoKey = "planNo";
	public String orderNoKey = "orderNo";
	public String amountKey = "amount";
	public String surplusPartKey = "surplusPart";
	public String reserverScoreKey = "reserverScore";

	/**
	 * Vector synchronizes each single call; iterating while another thread calls addItem still
	 * needs the caller to hold the Vector's lock.
	 */
	private Vector<GroupItem> items = new Vector<GroupItem>();

	/**
	 * Appends in call order; duplicates and null are kept as given.
	 */
	public final void addItem(GroupItem item) {
		items.add(item);
	}

	/**
	 * Returns the backing Vector itself, so changes made by the caller show up in this list.
	 */
	public final Vector<GroupItem> getItems() {
		return items;
	}

	/**
	 * 生成各比赛列表url
	 * 
	 * @param gameCode
	 *            游戏编号
	 * @param sortType
	 *            排序类型
	 * @param pageNum
	 *            分页起始页
	 * @param pageSize
	 *            分页每页条数
	 * @return url
	 */
	public static String buildGroupListUrl(String gameCode, String sortType,
			String pageNum, String pageSize) {
		// Concatenates serverURL and groupListFileStr, then each Config prefix followed by its raw
		// argument, in the order gameCode, sortType, pageNum, pageSize; nothing is URL-encoded
		// before signing, and a null argument becomes the text null.
		StringBuffer pam = new StringBuffer();
		pam.append(Config.serverURL + Config.groupListFileStr
				+ Config.GameId + gameCode + Config.sortType + sortType
				+ Config.pn + pageNum + Config.ps + pageSize);
		String str = pam.toString();
		str = ActivityToolkit.buildSignedUrl(str);
		return str;
	}
	
	// 查看某个人的方案，加上account参数
	public static String buildGroupListUrlByAccount(String gameCode, String sortType,
			String pageNum, String pageSize, String account) {
		// Same URL as buildGroupListUrl with Config.hmAccount and account appended last, before
		// signing.
		StringBuffer pam = new StringBuffer();
		pam.append(Config.serverURL + Config.groupListFileStr
				+ Config.GameId + gameCode + Config.sortType + sortType
				+ Config.pn + pageNum + Config.ps + pageSize + Config.hmAccount
				+ account);
		String str = pam.toString();
		str = ActivityToolkit.buildSignedUrl(str);
		return str;
	}

	/**
	 * Inner, non-static class: it must be created as outerList.new GroupItem(), and each item
	 * keeps a reference to its GroupList.
	 */
	public final class GroupItem {
		private String issueNo;
		private String game;
		private String account;
		private String playType;
		private String process;
		private String orderNo;
		private String amount;
		private String planNo;
		private String time;

		/**
		 * top, surplusPart and reserverScore hold strings as given, with no parsing or trimming.
		 */
		private String top;
		private String surplusPart;
		private String reserverScore;

		/**
		 * The value is stored in top.
		 */
		public final void setTop(String top) {
			this.top = top;
		}

		public final String getReserverScore() {
			return this.reserverScore;
		}

		public final void setReserverScore(String reserverScore) {
			this.reserverScore = reserverScore;
		}

		public final String getSurplusPart() {
			return this.surplusPart;
		}

		public final void setSurplusPart(String surplusPart) {
			this.surplusPart = surplusPart;
		}

		public final void setGame(String game) {
			this.game = game;
		}

		public final String getGame() {
			return this.game;
		}

		public final void setIssueNo(String issueNo) {
			this.issueNo = issueNo;
		}
		
		public final void setAccount(String account) {
			this.account = account;
		}
		
		public final String getAccount() {
			return this.account;
		}
		
		public final void setPlayType(String playType) {
			this.playType = playType;
		}
		
		public final void setProcess(String process) {
			this.process = process;
		}
		
		public final String getProcess() {
			return this.process;
		}
		
		public final void setOrderNo(String orderNo) {
			this.orderNo = orderNo;
		}
		
		public final void setAmount(String amount) {
			this.amount = amount;
		}
		
		public final String getAmount() {
			return this.amount;
		}
		
		public final void setPlanNo(String planNo) {
			this.planNo = planNo;
		}
		
		public final String getPlanNo() {
			return this.planNo;
		}
		
		public final void setTime(String time) {
			this.time = time;
		}
	}
}
