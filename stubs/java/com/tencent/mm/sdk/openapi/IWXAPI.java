// Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi): the app's handle on WeChat, with the members
// the app calls. WXAPIFactory gives a recording implementation (RecordingWXAPI).
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {
	boolean registerApp(String appId);

	boolean isWXAppInstalled();

	int getWXAppSupportAPI();

	boolean sendReq(BaseReq req);

	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
