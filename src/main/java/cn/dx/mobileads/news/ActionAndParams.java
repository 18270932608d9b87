package cn.dx.mobileads.news;

import java.util.HashMap;

/**
 * What an ad screen is opened for ("flashAd", "interstitial", "webapp", "intent") and its
 * parameters.
 */
public class ActionAndParams {

	private final String action;
	private final HashMap<String, String> params;

	public ActionAndParams(String action, HashMap<String, String> params) {
		this.action = action;
		this.params = params;
	}

	public String getAction() {
		return action;
	}

	public HashMap<String, String> getParams() {
		return params;
	}
}
