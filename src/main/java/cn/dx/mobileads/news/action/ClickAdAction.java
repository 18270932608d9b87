/*
 * Reports an ad click to the manager only when it is an AdManagerWithCache; for any other manager
 * type, and for any parameters, nothing happens.
 */
package cn.dx.mobileads.news.action;

import android.webkit.WebView;

import cn.dx.mobileads.news.AbstractAdManager;
import cn.dx.mobileads.news.AdManagerWithCache;

import java.util.HashMap;

public class ClickAdAction implements IAction {

	@Override
	public final void execute(AbstractAdManager adManager,
			HashMap<String, String> actionParams,WebView webview) {
		if(adManager instanceof AdManagerWithCache){
			AdManagerWithCache manager = (AdManagerWithCache) adManager;
			manager.clickAd();
		}
	}

}
