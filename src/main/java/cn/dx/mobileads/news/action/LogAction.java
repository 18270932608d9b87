/*
 * Writes the page's log message, taken from the string and afma_notify_dt parameters, to the info
 * log. A missing parameter prints as null, and nothing else happens.
 */
package cn.dx.mobileads.news.action;

import android.webkit.WebView;

import cn.dx.mobileads.news.AbstractAdManager;
import cn.dx.mobileads.news.util.LogUtils;

import java.util.HashMap;

public final class LogAction implements IAction {

	@Override
	public final void execute(AbstractAdManager adManager,
			HashMap<String, String> actionParams, WebView webview) {
		String message = actionParams.get("string");
        String afmaNotifyDt = actionParams.get("afma_notify_dt");
        LogUtils.info("Received log message: <\"string\": \"" + message + "\", \"afmaNotifyDt\": \"" + afmaNotifyDt + "\">");	
	}

}
