// Stand-in for the Weibo SDK's login (com.weibo.sdk.android): an access token and when it expires.
package com.weibo.sdk.android;

import android.text.TextUtils;

public class Oauth2AccessToken {

	private final String mToken;
	/** Expiry time in milliseconds since the epoch; 0 when unknown. */
	private long mExpiresTime;

	/**
	 * @param expiresIn the token's lifetime in seconds from now, as the sign-in hands it back
	 */
	public Oauth2AccessToken(String token, String expiresIn) {
		mToken = token;
		if (!TextUtils.isEmpty(expiresIn)) {
			try {
				mExpiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn.trim()) * 1000L;
			} catch (NumberFormatException e) {
				mExpiresTime = 0;
			}
		}
	}

	/** A session is valid with a token whose expiry lies in the future. */
	public boolean isSessionValid() {
		return !TextUtils.isEmpty(mToken) && mExpiresTime != 0
				&& System.currentTimeMillis() < mExpiresTime;
	}
}
