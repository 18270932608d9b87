/*
 * Reports to an ad page which URLs the device can open. Each comma-separated entry of the urls
 * parameter is resolved against installed activities, and the answers go back to the page as a
 * JSON object through ExecuteAction.openableURLs.
 */
package cn.dx.mobileads.news.action;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.WebView;

import cn.dx.mobileads.news.AbstractAdManager;
import cn.dx.mobileads.news.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

public final class CanOpenUrlsAction implements IAction {

	@Override
	public final void execute(AbstractAdManager adManager,
			HashMap<String, String> actionParams, WebView webview) {
		String urls = actionParams.get("urls");
		if (urls == null) {
			LogUtils.warning("Could not get the urls param from canOpenURLs sinamsg.");
		}
		else {
			String[] urlNames = urls.split(",");
			Map<String, String> canOpenMap = new HashMap<String, String>();
			PackageManager pm = webview.getContext().getPackageManager();
			for (String aUrl: urlNames) {
				// Each entry is either "uri" or "uri;action". The limit of 2 keeps any further
				// semicolons inside the action, and an entry with no semicolon falls back to
				// ACTION_VIEW.
				String[] parts = aUrl.split(";", 2);
				String url = parts[0];
				String action;
				if (parts.length < 2) {
					action = Intent.ACTION_VIEW;
				}
				else {
					action = parts[1];
				}

				Uri uri = Uri.parse(url);
				Intent intent = new Intent(action, uri);
				boolean canOpen = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null;
				// The key is the whole entry, action suffix included, and the value is the string
				// "true" or "false". Duplicate entries collapse into one key.
				canOpenMap.put(aUrl, canOpen + "");
			}
			ExecuteAction.openableURLs(webview, canOpenMap);
		}
	}
}
