/*
 * Stand-in for the ad SDK core's uncached manager (cn.dx.mobileads.news.AdManagerWithNoCache):
 * answers "no ad" like AbstractAdManager; there are no tracking URLs to ping.
 */
package cn.dx.mobileads.news;

import android.app.Activity;

public class AdManagerWithNoCache extends AbstractAdManager {

	private float mSwitchAdInterval;

	public AdManagerWithNoCache(Activity activity, Ad ad, Object unused, String posId) {
		super(activity, ad, unused, posId);
	}

	public void pingTrackingURLs() {
	}

	public void setSwitchAdInterval(float milliseconds) {
		mSwitchAdInterval = milliseconds;
	}
}
