package com.sina.push.connection;

import com.sina.push.service.SinaPushService;
import com.sina.push.utils.HttpUtil;
import com.sina.push.utils.LogUtil;
import com.sina.push.utils.PreferenceUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Keeps the aid the auth server gives the device, and reports a new one to the push server
 * (AID_URL) until the server has taken it.
 */
public class AidReport {

	/** GET ?appid&gdid&aid; answers the app's envelope, status 0 when the aid is recorded. */
	public static final String AID_URL = "http://push.sportsapp.example/aid";

	private static AidReport sInstance;

	private final SinaPushService mService;
	private final PreferenceUtil mPref;

	private AidReport(SinaPushService service) {
		mService = service;
		mPref = service.getPreferenceUtil();
	}

	public static synchronized AidReport getInstance(SinaPushService service) {
		if (sInstance == null || sInstance.mService != service) {
			sInstance = new AidReport(service);
		}
		return sInstance;
	}

	/** Stores aid; true while a new aid has not yet been reported. */
	public boolean isAidNeedReport(String aid) {
		if (aid != null && !aid.equals(mPref.getAid())) {
			mPref.setAid(aid);
			mPref.setAidNeedReport(true);
			mService.aidChanged();
		}
		return mPref.isAidNeedReport();
	}

	public void reportAid() {
		try {
			String url = AID_URL + "?appid=" + URLEncoder.encode(String.valueOf(mPref.getAppId()), "UTF-8")
					+ "&gdid=" + URLEncoder.encode(mPref.getGdid(), "UTF-8") + "&aid="
					+ URLEncoder.encode(mPref.getAid(), "UTF-8");
			if (HttpUtil.getData(url) != null) {
				mPref.setAidNeedReport(false);
			}
		} catch (UnsupportedEncodingException e) {
			LogUtil.error("reportAid: " + e);
		}
	}
}
