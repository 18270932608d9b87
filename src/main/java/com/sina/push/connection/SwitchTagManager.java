package com.sina.push.connection;

import com.sina.push.utils.PreferenceUtil;

/**
 * The connect type the server chose: 1 socket only, 2 socket with HTTP polling beside it; 0
 * (or anything else) leaves the current one.
 */
public class SwitchTagManager {

	public static final int CONNECT_TYPE_SOCKET = 1;
	public static final int CONNECT_TYPE_SOCKET_AND_HTTP = 2;

	private static SwitchTagManager sInstance;

	private final PreferenceUtil mPref;

	private SwitchTagManager(PreferenceUtil pref) {
		mPref = pref;
	}

	public static synchronized SwitchTagManager getInstance(PreferenceUtil pref) {
		if (sInstance == null || sInstance.mPref != pref) {
			sInstance = new SwitchTagManager(pref);
		}
		return sInstance;
	}

	public boolean isHttpConnectionOpen() {
		return mPref.getConnectType() == CONNECT_TYPE_SOCKET_AND_HTTP;
	}

	public void setConnectType(int type) {
		if (type == CONNECT_TYPE_SOCKET || type == CONNECT_TYPE_SOCKET_AND_HTTP) {
			mPref.setConnectType(type);
		}
	}
}
