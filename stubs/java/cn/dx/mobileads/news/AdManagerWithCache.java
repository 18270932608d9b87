/*
 * Stand-in for the ad SDK core's caching manager (cn.dx.mobileads.news.AdManagerWithCache): it
 * holds no cached ad, so hasAd() is false and a cache refresh fails.
 */
package cn.dx.mobileads.news;

import android.app.Activity;

import cn.dx.mobileads.news.util.LogUtils;

import java.util.HashMap;

public class AdManagerWithCache extends AbstractAdManager {

	public static final int MANUAL_REFRESH_CACHE = 1;

	private AdInfo mAdinfo;
	private AdWebView mAdWebView;

	public AdManagerWithCache(Activity activity, Ad ad, Object unused, String posId, int refreshMode) {
		super(activity, ad, unused, posId);
	}

	public void removeRefreshCacheHandler() {
		cancelLoadAd();
	}

	public void refreshAdCache() {
		if (getAdListener() != null) {
			getAdListener().onRefreshCacheFail();
		}
	}

	public boolean hasAd() {
		return false;
	}

	public AdWebView getAdWebView() {
		if (mAdWebView == null) {
			mAdWebView = new AdWebView(mActivity);
		}
		return mAdWebView;
	}

	public AdInfo getAdinfo() {
		if (mAdinfo == null) {
			mAdinfo = new AdInfo();
		}
		return mAdinfo;
	}

	public void setAdinfo(AdInfo adinfo) {
		mAdinfo = adinfo;
	}

	public void onPresentScreen() {
		if (getAdListener() != null) {
			getAdListener().onPresentScreen(mAd);
		}
	}

	public void onDismissScreen() {
		if (getAdListener() != null) {
			getAdListener().onDismissScreen(mAd);
		}
	}

	public void resetAdtempVisible() {
	}

	public void clickAd() {
		LogUtils.info("clickAd: no ad shown");
	}

	public void executeWeiboAction(String method, HashMap<String, String> params) {
		LogUtils.info("weibo action " + method + ": no ad shown");
	}

	public void close() {
		cancelLoadAd();
		if (mAdWebView != null) {
			mAdWebView.destroy();
			mAdWebView = null;
		}
	}
}
