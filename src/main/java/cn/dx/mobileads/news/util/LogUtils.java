/*
 * Static wrappers that send every ad SDK message to android.util.Log under the single tag TAG, one
 * method per level; one warning overload also logs a throwable's stack trace.
 */
package cn.dx.mobileads.news.util;

import android.util.Log;

/**
 * Logging of the ad SDK under one tag.
 */
public class LogUtils {

	public static final String TAG = "DxMobileAds";

	public static void verbose(String msg) {
		Log.v(TAG, msg);
	}

	public static void debug(String msg) {
		Log.d(TAG, msg);
	}

	public static void info(String msg) {
		Log.i(TAG, msg);
	}

	public static void warning(String msg) {
		Log.w(TAG, msg);
	}

	public static void warning(String msg, Throwable t) {
		Log.w(TAG, msg, t);
	}

	public static void error(String msg) {
		Log.e(TAG, msg);
	}
}
