/*
 * Writes info-level logs only after setEnabled(true), putting a dashed header with the class name
 * and the current time before each message.
 */
package com.velteren.util;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class DebugLog {

	private static boolean enabled = false;
	public static String logTag = null;
	public static int MAX_FILE_SIZE = 5 * 1024 * 1024;
	
	public static void setEnabled(boolean debug) {
		enabled = debug;
	}
	
	public static void log(String className, String str, Object... args) {
		if(enabled){
			// With no args, str is still parsed as a format, so a literal % must be doubled.
			String content = String.format(str,(Object[])args);
			String temp =  "\r\n-------------------------\r\n"+className +":  "+
				(new SimpleDateFormat("yyyy-MM-dd   HH:mm:ss")).format(new Date())+"\r\n";
			Log.i(className, temp+content);
		}
	}
}
