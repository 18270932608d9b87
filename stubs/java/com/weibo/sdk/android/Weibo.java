// Stand-in for the Weibo SDK's login (com.weibo.sdk.android): the app's registration (app key, redirect
// URL, scope) that a sign-in is made for. No real sign-in service is reached; see sso.SsoHandler.
package com.weibo.sdk.android;

public class Weibo {

	private static Weibo sInstance;

	private String mAppKey;
	private String mRedirectUrl;
	private String mScope;

	private Weibo() {
	}

	public static synchronized Weibo getInstance(String appKey, String redirectUrl, String scope) {
		if (sInstance == null) {
			sInstance = new Weibo();
		}
		sInstance.mAppKey = appKey;
		sInstance.mRedirectUrl = redirectUrl;
		sInstance.mScope = scope;
		return sInstance;
	}
}
