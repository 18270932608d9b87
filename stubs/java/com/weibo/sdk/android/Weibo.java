// Stand-in for the Weibo SDK's login (com.weibo.sdk.android): the app's registration that a sign-in
// is made for. No real sign-in service is reached, so the app key, redirect URL and scope are not
// kept; see sso.SsoHandler.
package com.weibo.sdk.android;

public class Weibo {

	private static Weibo sInstance;

	private Weibo() {
	}

	public static synchronized Weibo getInstance(String appKey, String redirectUrl, String scope) {
		if (sInstance == null) {
			sInstance = new Weibo();
		}
		return sInstance;
	}
}
