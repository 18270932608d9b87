/*
 * Stand-in for the Vitamio engine's logger (io.vov.vitamio.utils.Log): writes to android.util.Log
 * under the tag "Vitamio".
 */
package io.vov.vitamio.utils;

public class Log {

	public static final String TAG = "Vitamio";

	public static void d(String msg) {
		android.util.Log.d(TAG, msg);
	}
}
