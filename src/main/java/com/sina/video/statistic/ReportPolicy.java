package com.sina.video.statistic;

/**
 * report policy
 * according to num criterion or according to data length criterion
 *
 */
public enum ReportPolicy {
	/**
	 * NUM compares the cached line count with POLICY_NUM_SLOP. BYTECOUNT compares byteCount with
	 * POLICY_BYTECOUNT_SLOP.
	 */
	POLICY_NUM, POLICY_BYTECOUNT
}
