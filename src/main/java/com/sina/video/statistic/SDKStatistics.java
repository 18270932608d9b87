/*
 * Holds the statistics server address as a shared constant.
 */
package com.sina.video.statistic;

public class SDKStatistics {

	public static final String SERVER_URL = "";

}
