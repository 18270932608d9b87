/*
 * Closes the ad view that sent the close message by calling finish on it. A WebView that is not an
 * AdWebView cannot be closed this way and only logs an error.
 */
package cn.dx.mobileads.news.action;

import android.webkit.WebView;

import cn.dx.mobileads.news.AbstractAdManager;
import cn.dx.mobileads.news.AdWebView;
import cn.dx.mobileads.news.util.LogUtils;

import java.util.HashMap;

public final class CloseAction implements IAction {

	@Override
	public final void execute(AbstractAdManager adManager,
			HashMap<String, String> actionParams, WebView webview) {
		if (webview instanceof AdWebView) {
			((AdWebView)webview).finish();
		}
		else {
			LogUtils.error("Trying to close WebView that isn't an cn.dx.mobileads.AdWebView");
		}
	}
}
