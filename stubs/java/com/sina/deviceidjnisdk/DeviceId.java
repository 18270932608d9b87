// Stand-in for the native device-id SDK (com.sina.deviceidjnisdk, a JNI library): gives this
// device's id when the phone's IMEI can't be read. It uses the system's ANDROID_ID, or else a
// random id made once and kept in the app's preferences.
package com.sina.deviceidjnisdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public class DeviceId {

	private static final String PREFS = "device_id";
	private static final String KEY = "id";

	public static synchronized String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		if (!TextUtils.isEmpty(id)) {
			return id;
		}
		SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		id = sp.getString(KEY, null);
		if (id == null) {
			id = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString(KEY, id).commit();
		}
		return id;
	}
}
