/*
 * Handles a reload message by asking the manager to switch to another ad; the parameters and the
 * web view are unused.
 */
package cn.dx.mobileads.news.action;

import android.webkit.WebView;

import cn.dx.mobileads.news.AbstractAdManager;

import java.util.HashMap;

public final class ReloadRequestAction implements IAction {
    
	@Override
	public final void execute(AbstractAdManager adManager,
			HashMap<String, String> actionParams, WebView webview) {
		adManager.switchAd();
	}
}
