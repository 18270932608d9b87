package cn.dx.mobileads.news;

/**
 * An ad format (flash screen, interstitial) as the host app drives it.
 */
public interface Ad {

	boolean isReady();

	void loadAd(AdRequest adRequest);

	void destroy();

	void setAdListener(AdListener adListener);

	void stopLoading();

	void showCloseButton();

	void hideCloseButton();

	void onPause();

	void onResume();

	void resetAdtempVisible();
}
