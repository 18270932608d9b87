/*
 * Stand-in for the ad SDK core's creative view (cn.dx.mobileads.news.AdWebView): an empty WebView,
 * since no creative is ever received.
 */
package cn.dx.mobileads.news;

import android.content.Context;
import android.webkit.WebView;

public class AdWebView extends WebView {

	private AdActivity mAdActivity;

	public AdWebView(Context context) {
		super(context);
	}

	public AdActivity getAdActivity() {
		return mAdActivity;
	}

	public void finish() {
		if (mAdActivity != null) {
			mAdActivity.finish();
		}
	}
}
