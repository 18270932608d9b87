/*
 * Callback through which ProtocolTask hands back the parser after the request finishes.
 */
package com.sydevo.sports.ad_sdk.listener;

import com.sydevo.sports.ad_sdk.util.ADParser;

public interface AdSdkListenter {
	public void onPostExecute(ADParser result);
}
