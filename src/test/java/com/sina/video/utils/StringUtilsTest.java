/*
 * Checks that StringUtils.generateTime formats a millisecond duration as hours:minutes:seconds
 * from one hour up, and as minutes:seconds below that.
 */
package com.sina.video.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StringUtilsTest {

	@Test
	public void generateTimeShowsHoursOnlyFromOneHour() {
		assertEquals("01:02:03", StringUtils.generateTime(3723000L));
		// 65999 ms is 65.999 s and is cut to 65 s, giving 01:05.
		assertEquals("01:05", StringUtils.generateTime(65999L));
	}
}
