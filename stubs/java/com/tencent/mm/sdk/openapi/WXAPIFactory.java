// Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi): makes the app's IWXAPI. Never returns null.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new RecordingWXAPI();
	}
}
