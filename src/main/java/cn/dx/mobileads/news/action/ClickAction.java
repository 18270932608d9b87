/*
 * Handles a click message by pinging the URL in its u parameter with a GET on a new thread, so
 * execute returns without waiting for the network.
 */
package cn.dx.mobileads.news.action;

import android.webkit.WebView;

import cn.dx.mobileads.news.AbstractAdManager;
import cn.dx.mobileads.news.util.LogUtils;

import java.util.HashMap;

public final class ClickAction implements IAction {

	@Override
	public final void execute(AbstractAdManager adManager,
			HashMap<String, String> actionParams, WebView webview) {
		String url = actionParams.get("u");
		if (url == null) {
			LogUtils.warning("Could not get URL from click sinamsg.");
		}
		else {
			PingUrl pingUrl = new PingUrl(url, webview.getContext().getApplicationContext());
			new Thread(pingUrl).start();
		}
	}
}
