package com.sina.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

import com.sina.push.utils.HttpUtil;

/**
 * The app's handle on the push service: it keeps the app's push settings in the shared preference
 * file PREF_NAME, where the push service reads them, obtains the device id (gdid) from the push
 * server, and starts or stops the push service through the app's service action.
 */
public class PushSystemMethod {

	private static final String TAG = "PushSystemMethod";

	public static final String PREF_NAME = "sina_push_pref";
	public static final String PREF_APP_ID = "appid";
	public static final String PREF_PACKAGE_NAME = "package_name";
	public static final String PREF_CLIENT_UA = "client_ua";
	public static final String PREF_SERVICE_ACTION = "service_action";
	public static final String PREF_MSG_RECV_ACTION = "msg_recv_action";
	public static final String PREF_FROM = "from";
	public static final String PREF_UID = "uid";
	public static final String PREF_GDID = "gdid";
	public static final String PREF_CAN_PUSH = "can_push";
	public static final String PREF_SERVICE_ENABLED = "service_enabled";

	/** Extras of the intents that start the push service. */
	public static final String KEY_COMMAND = "key.command";
	public static final String KEY_GET_GDID = "key.gdid";
	public static final int CMD_STOPSELF = 1;
	public static final int CMD_GET_GDID = 2;

	/** Issues a gdid: answers {"result":{"status":{"code":0},"data":{"gdid":"…"}}}. */
	public static final String GDID_URL = "http://push.sportsapp.example/gdid";

	private static PushSystemMethod sInstance;

	private final Context mContext;
	private final SharedPreferences mPref;

	private PushSystemMethod(Context context) {
		mContext = context.getApplicationContext();
		mPref = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public static synchronized PushSystemMethod getInstance(Context context) {
		// one instance per application (a test may start a new one)
		if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
			sInstance = new PushSystemMethod(context);
		}
		return sInstance;
	}

	/**
	 * @param from the client's name
	 * @param uid the signed-in user's id, empty for none
	 */
	public void initialize(String appId, String packageName, String clientUa, String serviceAction,
			String msgRecvAction, String from, String uid) {
		mPref.edit().putString(PREF_APP_ID, appId).putString(PREF_PACKAGE_NAME, packageName)
				.putString(PREF_CLIENT_UA, clientUa).putString(PREF_SERVICE_ACTION, serviceAction)
				.putString(PREF_MSG_RECV_ACTION, msgRecvAction).putString(PREF_FROM, from)
				.putString(PREF_UID, uid).commit();
	}

	public void setCanPushFlag(int flag) {
		mPref.edit().putInt(PREF_CAN_PUSH, flag).commit();
	}

	/** The gdid issued to this app, or null before one was issued. */
	public String getGdid() {
		return mPref.getString(PREF_GDID, null);
	}

	/** Turning the service off also tells a running push service to stop. */
	public void setPushServiceEnabled(boolean enabled) {
		mPref.edit().putBoolean(PREF_SERVICE_ENABLED, enabled).commit();
		if (!enabled) {
			Intent intent = serviceIntent();
			if (intent != null) {
				intent.putExtra(KEY_COMMAND, CMD_STOPSELF);
				startService(intent);
			}
		}
	}

	/**
	 * Starts the push service when it is enabled and pushing is allowed; without a gdid, one is
	 * asked for first and the service starts once it is issued.
	 */
	public void appStart() {
		if (!mPref.getBoolean(PREF_SERVICE_ENABLED, false) || mPref.getInt(PREF_CAN_PUSH, 0) != 1) {
			return;
		}
		if (TextUtils.isEmpty(getGdid())) {
			refreshGdid();
		} else {
			Intent intent = serviceIntent();
			if (intent != null) {
				startService(intent);
			}
		}
	}

	/**
	 * Asks the push server for a new gdid off the calling thread; on success it is stored and
	 * handed to the push service.
	 */
	public void refreshGdid() {
		final String appId = mPref.getString(PREF_APP_ID, "");
		final String ua = mPref.getString(PREF_CLIENT_UA, "");
		new Thread(new Runnable() {
			@Override
			public void run() {
				String gdid = requestGdid(appId, ua);
				if (TextUtils.isEmpty(gdid)) {
					return;
				}
				mPref.edit().putString(PREF_GDID, gdid).commit();
				Intent intent = serviceIntent();
				if (intent != null) {
					intent.putExtra(KEY_COMMAND, CMD_GET_GDID);
					intent.putExtra(KEY_GET_GDID, gdid);
					startService(intent);
				}
			}
		}).start();
	}

	private String requestGdid(String appId, String ua) {
		try {
			JSONObject data = HttpUtil.getData(GDID_URL + "?appid=" + URLEncoder.encode(appId, "UTF-8")
					+ "&ua=" + URLEncoder.encode(ua, "UTF-8"));
			return data == null ? null : data.optString("gdid", null);
		} catch (UnsupportedEncodingException e) {
			Log.e(TAG, "requestGdid: " + e);
			return null;
		}
	}

	private Intent serviceIntent() {
		String action = mPref.getString(PREF_SERVICE_ACTION, null);
		if (TextUtils.isEmpty(action)) {
			return null;
		}
		return new Intent(action).setPackage(mContext.getPackageName());
	}

	private void startService(Intent intent) {
		try {
			mContext.startService(intent);
		} catch (RuntimeException e) {
			Log.e(TAG, "startService: " + e);
		}
	}
}
