// Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi): the base of a request sent to WeChat.
// Written from the app's callers; no WeChat client is involved.
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {
	/** Tag the app gives the request, handed back in the response. */
	public String transaction;
}
