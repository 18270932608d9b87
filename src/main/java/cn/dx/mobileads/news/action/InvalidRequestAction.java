/*
 * Logs an invalid-request message with its type and errors parameters and reports INVALID_REQUEST
 * to the manager.
 */
package cn.dx.mobileads.news.action;

import android.webkit.WebView;

import cn.dx.mobileads.news.AbstractAdManager;
import cn.dx.mobileads.news.AdRequest;
import cn.dx.mobileads.news.util.LogUtils;

import java.util.HashMap;

public final class InvalidRequestAction implements IAction {

	@Override
	public final void execute(AbstractAdManager adManager, HashMap actionParams, WebView webview) {
		String requestType = (String) actionParams.get("type");
		String errors = (String) actionParams.get("errors");
		LogUtils.warning((new StringBuilder()).append("Invalid ").append(requestType).append(" request error: ").append(errors).toString());
		// The failure is reported only while the manager has an ad loader; otherwise the message
		// is just logged. A missing type or errors value prints as "null".
		if (adManager.getAdLoader() != null) {
			adManager.onFailedToReceiveAd(AdRequest.ErrorCode.INVALID_REQUEST);
		}
        return;
	}

}
