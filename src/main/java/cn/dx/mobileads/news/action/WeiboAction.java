/*
 * Passes a message's m parameter and its full parameter map to an AdManagerWithCache, which
 * carries out the requested method. A missing m, or any other manager type, only produces a debug
 * log.
 */
package cn.dx.mobileads.news.action;

import android.webkit.WebView;

import cn.dx.mobileads.news.AbstractAdManager;
import cn.dx.mobileads.news.AdManagerWithCache;
import cn.dx.mobileads.news.util.LogUtils;

import java.util.HashMap;

public class WeiboAction implements IAction {
	/**
	 * Query parameter that names the method to run.
	 */
	private static final String METHOD_PARAMS = "m";

	@Override
	public void execute(AbstractAdManager adManager,
			HashMap<String, String> actionParams, WebView webview) {
		String m = actionParams.get(METHOD_PARAMS);
		if(m == null){
			LogUtils.debug("Could not get the action parameter for weibo.");
		}else if(!(adManager instanceof AdManagerWithCache)){
			LogUtils.debug("admanager must weiboAdmanager");
		}else{
			AdManagerWithCache manager	= (AdManagerWithCache) adManager;
			manager.executeWeiboAction(m,actionParams);		
		}
	}

}
