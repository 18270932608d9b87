/*
 * Contract for every message handler: it receives the manager, the parsed query parameters and the
 * sending web view.
 */
package cn.dx.mobileads.news.action;

import android.webkit.WebView;

import cn.dx.mobileads.news.AbstractAdManager;

import java.util.HashMap;

public interface IAction {
	
	public void execute(AbstractAdManager adManager, HashMap<String, String> actionParams, WebView webview);
}
