package com.cysabex.sdk.data.account;

import com.cysabex.sdk.tool.ActivityToolkit;
import com.cysabex.sdk.tool.Config;
import com.velteren.response.Response;

/**
 * 第三方账号登录应答: 令牌, 用户编号和用户信息. The token is the session of the user it
 * carries, so the user info handed on holds it as its session id.
 */
public final class LoginResponse extends Response {

	public String emailKey = "email";
	public String tokenKey = "token";
	public String userIdKey = "userId";

	private String token;
	private String userId;
	private UserInfo userInfo;

	/**
	 * @param uid
	 *            第三方 (微博) 用户编号
	 * @param thirdType
	 *            第三方类型, 0 为微博
	 * @return 登录请求地址
	 */
	public static String buildRequestUrl(String uid, String thirdType) {
		String url = Config.serverURL + Config.loginFileStr + Config.weiboId + uid
				+ "&thirdType=" + thirdType;
		return ActivityToolkit.buildSignedUrl(url);
	}

	public final void setToken(String token) {
		this.token = token;
	}

	public final void setUserId(String userId) {
		this.userId = userId;
	}

	public final void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public final UserInfo getUserInfo() {
		if (userInfo != null && token != null) {
			userInfo.setSessionId(token.trim());
		}
		return userInfo;
	}
}
