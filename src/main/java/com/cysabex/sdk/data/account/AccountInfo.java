package com.cysabex.sdk.data.account;

import com.velteren.response.Response;

/**
 * 启动时服务需求应答: 推广文字 (info) 和推荐的彩种 (gameId).
 */
public final class AccountInfo extends Response {
	/** 推广文字 */
	public String promoText;
	/** 推荐彩种编号 */
	public String lotteryCode;
}
