/*
 * Static pass-throughs to the shared SdkHolder.cacheStore: each getter reads and each setter
 * writes that one store at once, so the user id handed out is its session id.
 */
package com.cysabex.sdk.data;

/**
 * 当前登录用户 ({@link SdkHolder#cacheStore}) 的账户读写. Callers check the login first.
 */
public final class AccountHolder {

	/** 会话标识, 跟单请求以它标明用户 */
	public static String getUserId() {
		return SdkHolder.cacheStore.getSessionId();
	}

	public static String getBalance() {
		return SdkHolder.cacheStore.getBalance();
	}

	public static void setBalance(String balance) {
		SdkHolder.cacheStore.setBalance(balance);
	}

	public static void setDrawBalance(String drawBalance) {
		SdkHolder.cacheStore.setDrawBalance(drawBalance);
	}

	public static void setFreezeBalance(String freezeBalance) {
		SdkHolder.cacheStore.setFreezeBalance(freezeBalance);
	}
}
