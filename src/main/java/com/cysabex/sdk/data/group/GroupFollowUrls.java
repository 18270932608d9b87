/*
 * Holds the reply to a follow order, adding the withdrawable and frozen balances to the wallet
 * fields it inherits, and builds the signed request URL for following a plan.
 */
package com.cysabex.sdk.data.group;

import com.cysabex.sdk.data.lottery.WalletInfo;
import com.cysabex.sdk.tool.ActivityToolkit;
import com.cysabex.sdk.tool.Config;

/**
 * 生成跟单的url
 */
public final class GroupFollowUrls extends WalletInfo {
	/** 跟单应答另带的可提款金额和冻结金额 */
	public String drawBalanceKey = "drawBalance";
	public String freezeBalanceKey = "freezeBalance";
	private String drawBalance;
	private String freezeBalance;

	/**
	 * trim is called on the argument directly, so a null value throws NullPointerException instead
	 * of being stored.
	 */
	public final void setDrawBalance(String drawBalance) {
		this.drawBalance = drawBalance.trim();
	}

	public final String getDrawBalance() {
		return this.drawBalance;
	}

	public final void setFreezeBalance(String freezeBalance) {
		this.freezeBalance = freezeBalance.trim();
	}

	public final String getFreezeBalance() {
		return this.freezeBalance;
	}

	public final String getRespMessage() {
		return getRespMesg();
	}

	/**
	 * 
	 * @param planno
	 *            方案编号
	 * @param sessionId
	 * @param part
	 *            投入份数
	 * @return 生成跟单的url
	 */
	public static String buildGroupFollowUrl(String planno, String sessionId,
			String part) {

		// Each argument is appended unencoded after its Config prefix, then the whole string is
		// signed by ActivityToolkit.buildSignedUrl.
		StringBuffer pam = new StringBuffer();
		pam.append(Config.serverURL + Config.groupFollowFileStr
				+ Config.planNo + planno + Config.sessionId + sessionId
				+ Config.part + part);
		String str = pam.toString();
		str = ActivityToolkit.buildSignedUrl(str);
		return str;
	}
}
