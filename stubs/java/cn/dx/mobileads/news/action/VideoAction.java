/*
 * Stand-in for the ad SDK core's "/video" creative action (cn.dx.mobileads.news.action.VideoAction):
 * its parameters are unknown and no creative is ever shown, so it only logs.
 */
package cn.dx.mobileads.news.action;

import android.webkit.WebView;

import cn.dx.mobileads.news.AbstractAdManager;
import cn.dx.mobileads.news.util.LogUtils;

import java.util.HashMap;

public class VideoAction implements IAction {

	@Override
	public void execute(AbstractAdManager adManager, HashMap<String, String> actionParams, WebView webview) {
		LogUtils.info("video action ignored: " + actionParams);
	}
}
