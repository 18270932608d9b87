/*
 * Wallet reply fields, inherited by GroupFollowUrls: plan number, issue number, balance and
 * history consumption are trimmed when stored, while walletInfo is kept as given.
 */
package com.cysabex.sdk.data.lottery;

import com.velteren.response.Response;

public class WalletInfo extends Response {
	public String walletInfoKey = "walletInfo";
	public String planNoKey = "planNo";
	public String issueNoKey = "issueNo";
	public String balanceKey = "balance";
	public String freezeAmountKey = "freezeAmount";
	public String historyConsumptionKey = "historyConsumption";
	private String walletInfo;
	private String planNo;
	private String issueNo;
	private String balance;
	private String historyConsumption;

	public final void setWalletInfo(String info) {
		this.walletInfo = info;
	}

	public final void setPlanNo(String planNo) {
		// trim runs on the argument, so a null planNo throws NullPointerException; a value such as
		// " 12 " is stored as "12".
		this.planNo = planNo.trim();
	}

	public final String getPlanNo() {
		return this.planNo;
	}

	public final void setIssueNo(String issueNo) {
		this.issueNo = issueNo.trim();
	}

	public final String getIssueNo() {
		return this.issueNo;
	}

	public final void setBalance(String balance) {
		this.balance = balance.trim();
	}

	public final String getBalance() {
		return this.balance;
	}

	public final void setHistoryConsumption(String historyConsumption) {
		this.historyConsumption = historyConsumption.trim();
	}
}
