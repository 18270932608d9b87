/*
 * Static slot holding the cached UserInfo; null until some code assigns it.
 */
package com.cysabex.sdk.data;

import com.cysabex.sdk.data.account.UserInfo;

public final class SdkHolder {
	//UserInfo
	public static UserInfo cacheStore = null;
}
