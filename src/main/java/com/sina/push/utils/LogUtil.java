package com.sina.push.utils;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/** The push service's logcat output, tagged with the app id once the service knows it. */
public class LogUtil {

	private static volatile String sTag = "SinaPush";

	public static void initTag(String appId) {
		sTag = "SinaPush_" + appId;
	}

	public static void debug(String msg) {
		Log.d(sTag, String.valueOf(msg));
	}

	public static void info(String msg) {
		Log.i(sTag, String.valueOf(msg));
	}

	public static void error(String msg) {
		Log.e(sTag, String.valueOf(msg));
	}

	/** The exception with its stack trace, as one string. */
	public static String parseException(Exception e) {
		StringWriter out = new StringWriter();
		e.printStackTrace(new PrintWriter(out));
		return out.toString();
	}
}
