// Stand-in for the Weibo SDK's single sign-on (com.weibo.sdk.android.sso): there is no Weibo client and
// no sign-in page here. authorize() signs in the stand-in Weibo account at once and hands its
// credentials to the listener on the main thread. The account is the one the stand-in Weibo API serves:
// its uid comes from the system property "weibo.standin.uid" (default 1000000001); each sign-in issues a
// fresh access token that names the uid, valid for one day.
package com.weibo.sdk.android.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboException;

import java.util.UUID;

public class SsoHandler {

	public static final String UID_PROPERTY = "weibo.standin.uid";
	private static final String DEFAULT_UID = "1000000001";
	private static final long EXPIRES_IN_SECONDS = 24 * 60 * 60;

	private final Weibo mWeibo;

	public SsoHandler(Activity activity, Weibo weibo) {
		mWeibo = weibo;
	}

	/**
	 * Signs in for the given package. An empty package name fails with a WeiboException.
	 */
	public void authorize(final WeiboAuthListener listener, final String packageName) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (TextUtils.isEmpty(packageName) || mWeibo == null) {
					listener.onWeiboException(new WeiboException("no application to sign in for"));
					return;
				}
				String uid = System.getProperty(UID_PROPERTY, DEFAULT_UID);
				Bundle values = new Bundle();
				values.putString("uid", uid);
				values.putString("access_token", "standin-" + uid + "-" + UUID.randomUUID());
				values.putString("refresh_token", UUID.randomUUID().toString());
				values.putString("expires_in", String.valueOf(EXPIRES_IN_SECONDS));
				listener.onComplete(values);
			}
		});
	}

	/**
	 * The stand-in starts no sign-in activity, so there is no activity result to take in.
	 */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
