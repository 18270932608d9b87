/*
 * Stand-in for the ad SDK core's ad description (cn.dx.mobileads.news.AdInfo); no ad is ever
 * received, so it only carries the display time.
 */
package cn.dx.mobileads.news;

public class AdInfo {

	private int displaytime = 3;

	/** Seconds the ad stays up before it may be closed. */
	public int getDisplaytime() {
		return displaytime;
	}
}
