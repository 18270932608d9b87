package com.cysabex.sdk.data.group;

import com.cysabex.sdk.tool.ActivityToolkit;
import com.cysabex.sdk.tool.Config;
import com.velteren.response.Response;

/**
 * 方案详情
 */
public final class PlanDetail extends Response {
	/**
	 * The key strings are public per-instance fields, not constants, so callers read them from an
	 * instance.
	 */
	public String itemKey = "item";
	public String gameKey = "game";
	public String issueNoKey = "issueNo";
	public String accountKey = "account";
	public String reserverScoreKey = "reserverScore";
	public String playTypeKey = "playType";
	public String contentKey = "content";

	public String surplusPartKey = "surplusPart";
	public String processKey = "process";
	public String planStatusKey = "planStatus";
	public String titleKey = "title";
	public String descKey = "desc";
	public String betContentKey = "betContent";
	public String publicTypeKey = "publicType";
	public String totalPartKey = "totalPart";
	public String perAmountKey = "perAmount";
	public String soldPartKey = "soldPart";
	public String buyPartKey = "buyPart";
	public String reservePartKey = "reservePart";
	public String timeKey = "time";
	public String multipleKey = "multiple";
	public String amountKey = "amount";
	public String joinedPersonKey = "joinedPerson";
	public String emptyKey = "";

	public String prizeDeductKey = "prizeDeduct";
	public String orgAmountKey = "orgAmount";

	/**
	 * Every value is kept as a string exactly as set. Unlike WalletInfo, no setter here trims or
	 * checks its input, and null is accepted.
	 */
	private String owner;
	private String groupName;// 合买组名称
	private String creator;
	private String balance;
	private String endTime;
	private String issuer;
	private String expireTime;
	private String progress;
	private String hitCount;
	private String lotteryType; // 玩法分类
	private String remark;
	private String sortOrder;// 排序规则
	private String minAmount;
	private String maxAmount;
	private String serviceFee;// 服务费
	private String unitPrice;// 单价
	private String quota;// 定额
	private String rank;// 排名
	private String sales;// 销量
	private String startTime;// 开始时间
	private String nickname;
	private String viewCount;
	private String sharePercent;
	private String note;
	private String coverUrl;

	public final String getOwner() {
		return this.owner;
	}

	public final void setOwner(String owner) {
		this.owner = owner;
	}

	public final String getGroupName() {
		return this.groupName;
	}

	public final void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public final void setCreator(String creator) {
		this.creator = creator;
	}

	public final String getCreator() {
		return this.creator;
	}

	public final void setBalance(String balance) {
		this.balance = balance;
	}

	public final String getBalance() {
		return this.balance;
	}

	public final String getEndTime() {
		return endTime;
	}

	public final void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public final void setIssuer(String issuer) {
		this.issuer = issuer;
	}

	public final String getIssuer() {
		return this.issuer;
	}

	public final void setExpireTime(String value) {
		this.expireTime = value;
	}

	public final void setProgress(String progress) {
		this.progress = progress;
	}

	/** 方案进度, from the process element (setLotteryType) */
	public final String getProgress() {
		return this.lotteryType;
	}

	public final void setHitCount(String value) {
		this.hitCount = value;
	}

	/**
	 * Returns the value stored by setHitCount, not the one stored by setProgress.
	 */
	public final String getProgress2() {
		return this.hitCount;
	}

	public final void setLotteryType(String lotteryType) {
		this.lotteryType = lotteryType;
	}

	public final String getLotteryType() {
		return this.lotteryType;
	}

	public final void setRemark(String remark) {
		this.remark = remark;
	}

	public final void setSortOrder(String value) {
		this.sortOrder = value;
	}

	public final String getSortOrder() {
		return this.sortOrder;
	}

	public final void setMinAmount(String value) {
		this.minAmount = value;
	}
	
	public final void setMaxAmount(String value) {
		this.maxAmount = value;
	}

	public final void setServiceFee(String value) {
		this.serviceFee = value;
	}

	public final void setUnitPrice(String value) {
		this.unitPrice = value;
	}

	public final void setQuota(String value) {
		this.quota = value;
	}

	public final void setRank(String value) {
		this.rank = value;
	}

	public final void setSales(String value) {
		this.sales = value;
	}

	public final void setStartTime(String value) {
		this.startTime = value;
	}

	public final void setNickname(String value) {
		this.nickname = value;
	}

	public final String getNickname() {
		return this.nickname;
	}

	public final void setViewCount(String value) {
		this.viewCount = value;
	}

	public final void setSharePercent(String sharePercent) {
		this.sharePercent = sharePercent;
	}

	public final void setNote(String note) {
		this.note = note;
	}

	public final String getNote() {
		return this.note;
	}

	public final void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	public final String getCoverUrl() {
		return this.coverUrl;
	}

	// The screen's names for the values OrderResponseHandler stores: game, issueNo, account,
	// content, publicType, joinedPerson, amount, reservePart, surplusPart, reserverScore,
	// prizeDeduct and buyPart.
	public final String getLotteryName() {
		return this.creator;
	}

	public final String getTerm() {
		return this.balance;
	}

	public final String getInitiator() {
		return this.endTime;
	}

	public final String getPlanContent() {
		return this.progress;
	}

	public final String getOpenType() {
		return this.sortOrder;
	}

	public final String getParticipants() {
		return this.coverUrl;
	}

	public final String getTotalAmount() {
		return this.note;
	}

	public final String getBaodi() {
		return this.nickname;
	}

	public final String getSurplus() {
		return this.hitCount;
	}

	public final String getRecord() {
		return this.issuer;
	}

	public final String getCommission() {
		return this.owner;
	}

	public final String getInitiatorBuy() {
		return this.startTime;
	}

	public final String getRespMessage() {
		return getRespMesg();
	}

	/**
	 * @param planno
	 *            方案编号
	 * @return 生成方案详情的url
	 */
	public static String buildGroupDetailUrl(String planno) {
		// planno goes directly after Config.planNo, and the whole string is signed in one step. A
		// null planno appears in the URL as the text "null".
		StringBuffer pam = new StringBuffer();
		pam.append(Config.serverURL
				+ Config.groupDetailFileStr + Config.planNo + planno);
		String str = pam.toString();
		int reserveParams = Config.reserveParams;
		str = ActivityToolkit.buildSignedUrl(str);
		return str;
	}
}
