package com.cysabex.sdk.data.group;

import com.cysabex.sdk.tool.ActivityToolkit;
import com.cysabex.sdk.tool.Config;
import com.velteren.response.Response;

import java.util.Vector;

/**
 * Paged group-buy list response. Items are kept in the order addItem receives them, and duplicates
 * are not filtered.
 */
public final class GroupList extends Response {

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

	private Vector<GroupItem> items = new Vector<GroupItem>();

	public final void addItem(GroupItem item) {
		items.add(item);
	}

	/**
	 * Returns the live Vector rather than a copy, so changes made by a caller show up in this
	 * list.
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
		// Page number and size are strings appended unchanged. No range is checked, and a null
		// argument appears as the text "null".
		StringBuffer pam = new StringBuffer();
		pam.append(Config.serverURL + Config.groupListFileStr
				+ Config.GameId + gameCode + Config.sortType + sortType
				+ Config.pn + pageNum + Config.ps + pageSize);
		String str = pam.toString();
		int reserveParams = Config.reserveParams;
		str = ActivityToolkit.buildSignedUrl(str);
		return str;
	}
	
	// 查看某个人的方案，加上account参数
	public static String buildGroupListUrlByAccount(String gameCode, String sortType,
			String pageNum, String pageSize, String account) {
		// Same query as buildGroupListUrl, with the account parameter appended last, just before
		// signing.
		StringBuffer pam = new StringBuffer();
		pam.append(Config.serverURL + Config.groupListFileStr
				+ Config.GameId + gameCode + Config.sortType + sortType
				+ Config.pn + pageNum + Config.ps + pageSize + Config.hmAccount
				+ account);
		String str = pam.toString();
		int reserveParams = Config.reserveParams;
		str = ActivityToolkit.buildSignedUrl(str);
		return str;
	}

	/**
	 * Non-static inner class: each instance needs an enclosing GroupList, e.g. list.new
	 * GroupItem().
	 */
	public final class GroupItem {
		private String groupCode;// 合买组名
		private String groupName;// 合买名称
		private String orderCount;
		private String status;
		private String playName;
		private String bonus;
		private String endTime;
		private String profit;
		private String memo;

		private String createTime2;
		private String icon;
		private String cover;

		/**
		 * The value is stored in createTime2.
		 */
		public final void setCreateTime(String time) {
			this.createTime2 = time;
		}

		public final String getCover() {
			return this.cover;
		}

		public final void setCover(String cover) {
			this.cover = cover;
		}

		public final String getIcon() {
			return this.icon;
		}

		public final void setIcon(String icon) {
			this.icon = icon;
		}

		public final void setGroupName(String groupName) {
			this.groupName = groupName;
		}

		public final String getGroupName() {
			return this.groupName;
		}

		public final void setGroupCode(String groupCode) {
			this.groupCode = groupCode;
		}
		
		public final void setOrderCount(String orderCount) {
			this.orderCount = orderCount;
		}
		
		public final String getOrderCount() {
			return this.orderCount;
		}
		
		public final void setStatus(String status) {
			this.status = status;
		}
		
		public final void setPlayName(String playName) {
			this.playName = playName;
		}
		
		public final String getPlayName() {
			return this.playName;
		}
		
		public final void setBonus(String bonus) {
			this.bonus = bonus;
		}
		
		public final void setEndTime(String endTime) {
			this.endTime = endTime;
		}
		
		public final String getEndTime() {
			return this.endTime;
		}
		
		public final void setProfit(String profit) {
			this.profit = profit;
		}
		
		public final String getProfit() {
			return this.profit;
		}
		
		public final void setMemo(String memo) {
			this.memo = memo;
		}
	}
}
