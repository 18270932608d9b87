/*
 * Error log kinds; LogStatistic writes ordinal() as the type code, so reordering changes codes.
 */
package com.sina.video.statistic;

public enum SVPErrorLOGFields {
	SVPErrorLOGAVplayerErrorLog,
	SVPErrorLOGAVPlayerItemStatusFailed,
	SVPErrorLOGPreSetFail,
}
