/*
 * Runs the js parameter in the web view that opened the current ad activity, going from the
 * calling AdWebView to its AdActivity and then to that activity's opening view.
 */
package cn.dx.mobileads.news.action;

import android.webkit.WebView;

import cn.dx.mobileads.news.AbstractAdManager;
import cn.dx.mobileads.news.AdActivity;
import cn.dx.mobileads.news.AdWebView;
import cn.dx.mobileads.news.util.LogUtils;

import java.util.HashMap;

public final class EvalInOpenerAction implements IAction {

	@Override
	public final void execute(AbstractAdManager adManager,
			HashMap actionParams, WebView webview) {
		// The value is passed through unchanged, so it must already be a complete JavaScript
		// statement.
		String js = (String) actionParams.get("js");
		if (js == null) {
			LogUtils.error("Could not get the JS to evaluate.");
			return;
		}

		if (webview instanceof AdWebView) {
			AdWebView adWebView = (AdWebView) webview;
			AdActivity adActivity = adWebView.getAdActivity();
			// A missing link in the chain (no activity, or no opening view) ends the action with a
			// logged error and no script runs.
			if (adActivity == null) {
				LogUtils.error("Could not get the AdActivity from the cn.dx.mobileads.AdWebView.");
			}
			else {
				AdWebView openingAdWebView = adActivity.getOpeningAdWebView();
				if (openingAdWebView == null) {
					LogUtils.error("Could not get the opening WebView.");
				}
				else {
					ExecuteAction.evalJavascript(openingAdWebView, js);
				}
			}
		}
		else {
			LogUtils.error("Trying to evaluate JS in onShow WebView that isn't an AdWebView");
		}
	}

}
