/*
 * Launches an AdActivity for an open message and passes the full parameter map along. An a value
 * of "webapp" selects webapp mode. Any other non-null value, including the "intent" set for dxad
 * launch URIs, selects intent mode. A missing a only logs.
 */
package cn.dx.mobileads.news.action;

import android.webkit.WebView;

import cn.dx.mobileads.news.AbstractAdManager;
import cn.dx.mobileads.news.ActionAndParams;
import cn.dx.mobileads.news.AdActivity;
import cn.dx.mobileads.news.util.LogUtils;

import java.util.HashMap;

public final class OpenAction implements IAction {

	@Override
	public final void execute(AbstractAdManager adManager, HashMap<String, String> actionParams,WebView webview) {
		String action = actionParams.get("a");
		if (action == null) {
			LogUtils.debug("Could not get the action parameter for open GMSG.");
		} else if (action.equals("webapp")) {
			AdActivity.launchAdActivity(adManager, new ActionAndParams("webapp", actionParams));
	    } else {
	    	AdActivity.launchAdActivity(adManager, new ActionAndParams("intent", actionParams));
	    }
	}

}
