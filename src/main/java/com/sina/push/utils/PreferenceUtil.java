package com.sina.push.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.push.PushSystemMethod;

/**
 * The push service's view of its settings: what the app stored through PushSystemMethod (the
 * shared preference file PushSystemMethod.PREF_NAME), the device's aid and the connect type (kept
 * in SinaPushDB), and what the service itself keeps (other apps' ids, client logging).
 */
public class PreferenceUtil {

	private static final String PREF_GSID = "gsid";
	private static final String PREF_CLIENT_LOGGABLE = "client_loggable";
	private static final String PREF_PACKAGE_APPID_PREFIX = "package_appid.";

	private static PreferenceUtil sInstance;

	private final Context mContext;
	private final SharedPreferences mPref;
	/** The aid, read from SinaPushDB once. */
	private volatile String mAid;

	private PreferenceUtil(Context context) {
		mContext = context.getApplicationContext();
		mPref = mContext.getSharedPreferences(PushSystemMethod.PREF_NAME, Context.MODE_PRIVATE);
	}

	public static synchronized PreferenceUtil getInstance(Context context) {
		// one instance per application (a test may start a new one)
		if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
			sInstance = new PreferenceUtil(context);
		}
		return sInstance;
	}

	/** The app's push id, null when the app never initialized push. */
	public String getAppId() {
		return mPref.getString(PushSystemMethod.PREF_APP_ID, null);
	}

	public String getGdid() {
		return mPref.getString(PushSystemMethod.PREF_GDID, "");
	}

	public String getUid() {
		return mPref.getString(PushSystemMethod.PREF_UID, "");
	}

	public String getGsid() {
		return mPref.getString(PREF_GSID, "");
	}

	public String getClient_ua() {
		return mPref.getString(PushSystemMethod.PREF_CLIENT_UA, "");
	}

	public String getPackageName() {
		return mPref.getString(PushSystemMethod.PREF_PACKAGE_NAME, "");
	}

	public String getServiceAction() {
		return mPref.getString(PushSystemMethod.PREF_SERVICE_ACTION, "");
	}

	/** The action the app's PushMsgRecvService answers to. */
	public String getMsgRecvAction() {
		return mPref.getString(PushSystemMethod.PREF_MSG_RECV_ACTION, "");
	}

	public boolean isPushServiceEnabled() {
		return mPref.getBoolean(PushSystemMethod.PREF_SERVICE_ENABLED, false);
	}

	/** The aid the auth server gave this device, "" before the first auth. */
	public String getAid() {
		if (mAid == null) {
			mAid = SinaPushDB.getInstance(mContext).getValueByKey(SinaPushDB.KEY_AID);
		}
		return mAid;
	}

	public void setAid(String aid) {
		SinaPushDB.getInstance(mContext).updateValueByKey(SinaPushDB.KEY_AID, aid);
		mAid = aid;
	}

	public boolean isAidNeedReport() {
		return "1".equals(SinaPushDB.getInstance(mContext).getValueByKey(SinaPushDB.KEY_NEED_REPORT_AID));
	}

	public void setAidNeedReport(boolean need) {
		SinaPushDB.getInstance(mContext).updateValueByKey(SinaPushDB.KEY_NEED_REPORT_AID, need ? "1" : "0");
	}

	/** The connect type the server chose last (1 socket only, 2 socket and HTTP). */
	public int getConnectType() {
		try {
			return Integer.parseInt(SinaPushDB.getInstance(mContext).getValueByKey(SinaPushDB.KEY_CONNECTION_TYPE));
		} catch (NumberFormatException e) {
			return 1;
		}
	}

	public void setConnectType(int type) {
		SinaPushDB.getInstance(mContext).updateValueByKey(SinaPushDB.KEY_CONNECTION_TYPE, String.valueOf(type));
	}

	/** Remembers which app id an app (another push service seen on the device) has. */
	public void putPackageAppID(String packageName, int appId) {
		mPref.edit().putInt(PREF_PACKAGE_APPID_PREFIX + packageName, appId).commit();
	}

	/** The package of the app with this push id, null when none was seen. */
	public String getPackageOfAppID(int appId) {
		for (String key : mPref.getAll().keySet()) {
			if (key.startsWith(PREF_PACKAGE_APPID_PREFIX) && mPref.getInt(key, -1) == appId) {
				return key.substring(PREF_PACKAGE_APPID_PREFIX.length());
			}
		}
		return null;
	}

	public void setClientLoggable(boolean loggable) {
		mPref.edit().putBoolean(PREF_CLIENT_LOGGABLE, loggable).commit();
	}

	public boolean isClientLoggable() {
		return mPref.getBoolean(PREF_CLIENT_LOGGABLE, false);
	}
}
