/*
 * Stand-in for the ad SDK core's full-screen ad activity (cn.dx.mobileads.news.AdActivity). No ad
 * is ever received, so there is nothing to open: launching only logs and the activity, if
 * started, finishes at once.
 */
package cn.dx.mobileads.news;

import android.app.Activity;
import android.os.Bundle;

import cn.dx.mobileads.news.util.LogUtils;

public class AdActivity extends Activity {

	public static void launchAdActivity(AbstractAdManager adManager, ActionAndParams actionAndParams) {
		LogUtils.info("No ad to open for " + actionAndParams.getAction());
	}

	public AdWebView getOpeningAdWebView() {
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
