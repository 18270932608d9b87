package com.sina.video.utils;

import java.util.Locale;

/**
 * String helpers of the player.
 */
public class StringUtils {

	/**
	 * Formats a play time in milliseconds as "mm:ss", or "HH:mm:ss" from one hour on.
	 */
	public static String generateTime(long time) {
		int totalSeconds = (int) (time / 1000);
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;
		if (hours > 0) {
			return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
		}
		return String.format(Locale.US, "%02d:%02d", minutes, seconds);
	}

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
