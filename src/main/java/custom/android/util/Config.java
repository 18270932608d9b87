/*
 * All four methods do nothing until isDebug is set to true. e, i and d log String.valueOf(msg)
 * under one tag, so a null message prints "null", while s writes the message to System.out.
 */
package custom.android.util;

import android.util.Log;

/**
 * 调试日志：只有isDebug为true时才输出，参数可以是任意对象。
 */
public class Config {

	public static boolean isDebug = false;

	private static final String TAG = "custom.android";

	private Config() {
	}

	public static void e(Object msg) {
		if (isDebug) {
			Log.e(TAG, String.valueOf(msg));
		}
	}

	public static void i(Object msg) {
		if (isDebug) {
			Log.i(TAG, String.valueOf(msg));
		}
	}

	public static void d(Object msg) {
		if (isDebug) {
			Log.d(TAG, String.valueOf(msg));
		}
	}

	/**
	 * Plain output on System.out, as a quick trace.
	 */
	public static void s(Object msg) {
		if (isDebug) {
			System.out.println(msg);
		}
	}
}
