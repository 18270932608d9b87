/*
 * Serializable snapshot of the OAuth values from the SDK's auth bundle, written and read by
 * TokenKeeper. Keys missing from the bundle leave their fields null.
 */
package cn.com.galvevio.sports_sony.weibo;

import android.os.Bundle;

import com.weibo.sdk.android.Oauth2AccessToken;

import java.io.Serializable;

public class WeiboToken implements Serializable {

	/**
	 * Changing this makes tokens already stored with Java serialization unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private String access_token;
	private String expires_in;
	private String refresh_token;
	private String uid;
	private String userName;
	
	public WeiboToken setValues(Bundle bundle) {
		access_token = bundle.getString("access_token");
		expires_in = bundle.getString("expires_in");
		refresh_token = bundle.getString("refresh_token");
		uid = bundle.getString("uid");
		userName = bundle.getString("userName");
		return this;
	}
	
	/**
	 * 返回token是否可用
	 */
	public boolean isSessionValid() {
		// Validity is delegated to the SDK's Oauth2AccessToken, built from the access token and
		// the expires_in string.
		return new Oauth2AccessToken(access_token, expires_in).isSessionValid();
	}
	
	public String getAccess_token() {
		return access_token;
	}
	public String getExpires_in() {
		return expires_in;
	}
	public String getRefresh_token() {
		return refresh_token;
	}
	public String getUid() {
		return uid;
	}
	public String getUserName() {
		return userName;
	}

}
