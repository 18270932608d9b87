// Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi): the IWXAPI that WXAPIFactory makes. There is
// no WeChat client here: it reports WeChat as installed, with a version that can post to the timeline,
// and records every request the app sends (getSentRequests). A reply from WeChat is an intent carrying
// EXTRA_ERR_CODE (and EXTRA_TRANSACTION); handleIntent hands it to the handler's onResp.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RecordingWXAPI implements IWXAPI {

	public static final String EXTRA_ERR_CODE = "_wxapi_stand_in_err_code";
	public static final String EXTRA_TRANSACTION = "_wxapi_stand_in_transaction";

	/** Version the stand-in WeChat reports: one that supports the timeline. */
	public static final int SUPPORTED_API = 0x21020001;

	private String mRegisteredAppId;
	private final List<BaseReq> mSent = new ArrayList<BaseReq>();

	RecordingWXAPI() {
	}

	@Override
	public boolean registerApp(String appId) {
		if (appId == null || appId.length() == 0) {
			return false;
		}
		mRegisteredAppId = appId;
		return true;
	}

	@Override
	public boolean isWXAppInstalled() {
		return true;
	}

	@Override
	public int getWXAppSupportAPI() {
		return SUPPORTED_API;
	}

	@Override
	public boolean sendReq(BaseReq req) {
		if (req == null || mRegisteredAppId == null) {
			return false;
		}
		synchronized (mSent) {
			mSent.add(req);
		}
		return true;
	}

	@Override
	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		if (intent == null || handler == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
			return false;
		}
		SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
		resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
		resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
		handler.onResp(resp);
		return true;
	}

	/** Every request sent so far, oldest first. */
	public List<BaseReq> getSentRequests() {
		synchronized (mSent) {
			return Collections.unmodifiableList(new ArrayList<BaseReq>(mSent));
		}
	}
}
