/*
 * A lazily created singleton with no state of its own. Each get or put opens the one private
 * preferences file through the Context it is given. Puts use commit, which writes synchronously,
 * so the calling thread waits for the save. A get returns defValue when the key is absent.
 */
package custom.android.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences的读写封装，所有值存在同一个文件里。
 */
public class SharedPrefUtil {

	private static final String PREF_NAME = "custom_android_pref";

	private static SharedPrefUtil instance;

	private SharedPrefUtil() {
	}

	/**
	 * Synchronized so that two threads cannot each create an instance.
	 */
	public synchronized static SharedPrefUtil getInstance() {
		if (instance == null) {
			instance = new SharedPrefUtil();
		}
		return instance;
	}

	private SharedPreferences getPref(Context context) {
		// MODE_PRIVATE limits the file to this app; the Context passed in decides which app's
		// storage is used.
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public boolean getBoolean(Context context, String key, boolean defValue) {
		return getPref(context).getBoolean(key, defValue);
	}

	public void putBoolean(Context context, String key, boolean value) {
		getPref(context).edit().putBoolean(key, value).commit();
	}

	public int getInt(Context context, String key, int defValue) {
		return getPref(context).getInt(key, defValue);
	}

	public void putInt(Context context, String key, int value) {
		getPref(context).edit().putInt(key, value).commit();
	}

	public String getString(Context context, String key, String defValue) {
		return getPref(context).getString(key, defValue);
	}

	public void putString(Context context, String key, String value) {
		getPref(context).edit().putString(key, value).commit();
	}
}
