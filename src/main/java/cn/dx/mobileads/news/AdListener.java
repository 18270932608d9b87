package cn.dx.mobileads.news;

/**
 * Callbacks of an ad's life: loaded or failed, shown, dismissed, and the cache refresh.
 */
public interface AdListener {

	void onReceiveAd(Ad ad);

	void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error);

	void onPresentScreen(Ad ad);

	void onDismissScreen(Ad ad);

	void onLeaveApplication(Ad ad);

	void onHideBanner(Ad ad);

	void onDisplayTimeout();

	void onRefreshCacheFail();

	void onRefreshCacheSuccess();
}
