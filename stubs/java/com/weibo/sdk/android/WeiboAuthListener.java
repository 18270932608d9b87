// Stand-in for the Weibo SDK's login (com.weibo.sdk.android): told how a sign-in ended.
package com.weibo.sdk.android;

import android.os.Bundle;

public interface WeiboAuthListener {
	/** Signed in; values holds access_token, expires_in (seconds), refresh_token and uid. */
	void onComplete(Bundle values);

	void onCancel();

	void onWeiboException(WeiboException e);

	void onError(WeiboDialogError e);
}
