/*
 * Sets how often an AdManagerWithNoCache switches ads, using the applicationTimeout parameter
 * given in seconds. Other manager types and a missing parameter are ignored.
 */
package cn.dx.mobileads.news.action;

import android.webkit.WebView;

import cn.dx.mobileads.news.AbstractAdManager;
import cn.dx.mobileads.news.AdManagerWithNoCache;
import cn.dx.mobileads.news.util.LogUtils;

import java.util.HashMap;

public final class SetApplicationTimeoutAction implements IAction {

	@Override
	public final void execute(AbstractAdManager adManager, HashMap<String, String> actionParams,WebView webview) {
		if (adManager instanceof AdManagerWithNoCache) {
			AdManagerWithNoCache noCacheAdManager = (AdManagerWithNoCache) adManager;
			String applicationTimeout = actionParams.get("applicationTimeout");
			if (applicationTimeout != null) {
				try {
					// Seconds are converted to milliseconds, so "2.5" becomes 2500.0. Zero or
					// negative values pass unchanged, and an unparsable value is logged and leaves
					// the interval as it was.
					float timeoutSeconds = Float.parseFloat(applicationTimeout);
					float timeoutMilliseconds = timeoutSeconds * 1000.0f;
					noCacheAdManager.setSwitchAdInterval(timeoutMilliseconds);
				} catch (NumberFormatException ex) {
					LogUtils.warning("Trying to set applicationTimeout to invalid value: " + applicationTimeout, ex);
				}
				
			}
		}
	}

}
