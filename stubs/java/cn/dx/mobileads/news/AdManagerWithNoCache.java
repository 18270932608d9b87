/*
 * Stand-in for the ad SDK core's uncached manager (cn.dx.mobileads.news.AdManagerWithNoCache):
 * answers "no ad" like AbstractAdManager; there are no tracking URLs to ping.
 */
package cn.dx.mobileads.news;

import android.app.Activity;

public class AdManagerWithNoCache extends AbstractAdManager {

	public AdManagerWithNoCache(Activity activity, Ad ad, Object unused, String posId) {
		super(activity, ad, unused, posId);
	}

	public void pingTrackingURLs() {
	}

	/** There is never another ad to switch to, so the interval is not kept. */
	public void setSwitchAdInterval(float milliseconds) {
	}
}
