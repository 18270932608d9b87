// Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi): the base of WeChat's answer to a request.
// Written from the app's callers (SecondActivity.onResp).
package com.tencent.mm.sdk.openapi;

public abstract class BaseResp {

	/** Result codes of a response. */
	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
		int ERR_AUTH_DENIED = -4;
	}

	public int errCode;
	public String transaction;
}
