package com.sina.video.statistic;

/**
 * reporter
 *
 */
public class LogReporter {

    /**
     * report log data; currently does nothing
     * @param data data to report
     */
	public void report(String data){
	}
}
