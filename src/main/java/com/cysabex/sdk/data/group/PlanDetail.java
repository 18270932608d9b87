/*
 * Holds one plan's details as plain strings, with one setter per field, the public *Key strings
 * that give each field's name, and a static builder for the signed URL that requests these
 * details. Several values are readable under two names: getProgress and getProcess both return
 * process, and the getters from getLotteryName to getInitiatorBuy each return a field unchanged.
 * None of the setters trims or checks its value, so null and blank strings are stored as given.
 */
package com.cysabex.sdk.data.group;

import com.cysabex.sdk.tool.ActivityToolkit;
import com.cysabex.sdk.tool.Config;
import com.velteren.response.Response;

/**
 * 方案详情
 */
public final class PlanDetail extends Response {
	/**
	 * Each key equals the stem of the field it names, e.g. gameKey is "game" for setGame and
	 * getGame.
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
	public String unitPriceKey = "unitPrice";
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

	/**
	 * prizeDeduct is also returned by getCommission, while orgAmount is read only through
	 * getOrgAmount.
	 */
	public String prizeDeductKey = "prizeDeduct";
	public String orgAmountKey = "orgAmount";

	/**
	 * Every field stays null until its setter runs; getters return the stored reference unchanged.
	 */
	private String prizeDeduct;
	private String orgAmount;
	private String game;
	private String issueNo;
	private String account;
	private String reserverScore;
	private String playType;
	private String content;
	private String surplusPart;
	private String process;
	private String planStatus;
	private String publicType;
	private String title;
	private String desc;
	private String betContent;
	private String unitPrice;// 单价
	private String totalPart;
	private String perAmount;
	private String soldPart;// 销量
	private String buyPart;
	private String reservePart;
	private String time;
	private String multiple;
	private String amount;
	private String joinedPerson;

	public final String getPrizeDeduct() {
		return this.prizeDeduct;
	}

	public final void setPrizeDeduct(String prizeDeduct) {
		this.prizeDeduct = prizeDeduct;
	}

	public final String getOrgAmount() {
		return this.orgAmount;
	}

	public final void setOrgAmount(String orgAmount) {
		this.orgAmount = orgAmount;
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

	public final String getIssueNo() {
		return this.issueNo;
	}

	public final String getAccount() {
		return account;
	}

	public final void setAccount(String account) {
		this.account = account;
	}

	public final void setReserverScore(String reserverScore) {
		this.reserverScore = reserverScore;
	}

	public final String getReserverScore() {
		return this.reserverScore;
	}

	public final void setPlayType(String value) {
		this.playType = value;
	}

	public final void setContent(String content) {
		this.content = content;
	}

	/** 方案进度, from the process element (setProcess) */
	public final String getProgress() {
		// Reads the same process field as getProcess, so both return the new value after
		// setProcess.
		return this.process;
	}

	public final void setSurplusPart(String value) {
		this.surplusPart = value;
	}

	/**
	 * Returns the value stored by setSurplusPart.
	 */
	public final String getSurplusPart() {
		return this.surplusPart;
	}

	public final void setProcess(String process) {
		this.process = process;
	}

	public final String getProcess() {
		return this.process;
	}

	public final void setPlanStatus(String planStatus) {
		this.planStatus = planStatus;
	}

	public final void setPublicType(String value) {
		this.publicType = value;
	}

	public final String getPublicType() {
		return this.publicType;
	}

	public final void setTitle(String value) {
		this.title = value;
	}
	
	public final void setDesc(String value) {
		this.desc = value;
	}

	public final void setBetContent(String value) {
		this.betContent = value;
	}

	public final void setUnitPrice(String value) {
		this.unitPrice = value;
	}

	public final void setTotalPart(String value) {
		this.totalPart = value;
	}

	public final void setPerAmount(String value) {
		this.perAmount = value;
	}

	public final void setSoldPart(String value) {
		this.soldPart = value;
	}

	public final void setBuyPart(String value) {
		this.buyPart = value;
	}

	public final void setReservePart(String value) {
		this.reservePart = value;
	}

	public final String getReservePart() {
		return this.reservePart;
	}

	public final void setTime(String value) {
		this.time = value;
	}

	public final void setMultiple(String multiple) {
		this.multiple = multiple;
	}

	public final void setAmount(String amount) {
		this.amount = amount;
	}

	public final String getAmount() {
		return this.amount;
	}

	public final void setJoinedPerson(String joinedPerson) {
		this.joinedPerson = joinedPerson;
	}

	public final String getJoinedPerson() {
		return this.joinedPerson;
	}

	// The screen's names for the values OrderResponseHandler stores: game, issueNo, account,
	// content, publicType, joinedPerson, amount, reservePart, surplusPart, reserverScore,
	// prizeDeduct and buyPart.
	public final String getLotteryName() {
		// Each getter from here on returns its field directly; a field never set gives null, with
		// no default.
		return this.game;
	}

	public final String getTerm() {
		return this.issueNo;
	}

	/**
	 * getInitiator returns account, the same value as getAccount.
	 */
	public final String getInitiator() {
		return this.account;
	}

	public final String getPlanContent() {
		return this.content;
	}

	public final String getOpenType() {
		return this.publicType;
	}

	public final String getParticipants() {
		return this.joinedPerson;
	}

	/**
	 * getTotalAmount and getAmount return the same amount field.
	 */
	public final String getTotalAmount() {
		return this.amount;
	}

	public final String getBaodi() {
		return this.reservePart;
	}

	public final String getSurplus() {
		return this.surplusPart;
	}

	/**
	 * getRecord and getReserverScore share reserverScore.
	 */
	public final String getRecord() {
		return this.reserverScore;
	}

	public final String getCommission() {
		return this.prizeDeduct;
	}

	/**
	 * getInitiatorBuy returns buyPart, which has no getter of its own.
	 */
	public final String getInitiatorBuy() {
		return this.buyPart;
	}

	/**
	 * Delegates to getRespMesg inherited from Response.
	 */
	public final String getRespMessage() {
		return getRespMesg();
	}

	/**
	 * @param planno
	 *            方案编号
	 * @return 生成方案详情的url
	 */
	public static String buildGroupDetailUrl(String planno) {
		// Concatenates serverURL, groupDetailFileStr, the planNo prefix and planno with no
		// encoding, then signs it through ActivityToolkit.buildSignedUrl; a null planno becomes
		// the text null.
		StringBuffer pam = new StringBuffer();
		pam.append(Config.serverURL
				+ Config.groupDetailFileStr + Config.planNo + planno);
		String str = pam.toString();
		str = ActivityToolkit.buildSignedUrl(str);
		return str;
	}
}
