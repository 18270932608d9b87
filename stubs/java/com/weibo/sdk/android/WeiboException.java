// Stand-in for the Weibo SDK's login (com.weibo.sdk.android): an error raised while signing in.
package com.weibo.sdk.android;

public class WeiboException extends Exception {

	private static final long serialVersionUID = 1L;

	public WeiboException(String message) {
		super(message);
	}
}
