/*
 * Activity that yields a Weibo login result to its caller. On creation it reuses a valid stored
 * token; otherwise it starts SSO through the shared WeiboModel and receives the outcome in its
 * auth listener. When the user name is unknown, a background task loads the user first. Success
 * ends with result code 1000 and a CPObject extra holding uid and name. Errors, cancel, an invalid
 * session or a missing user close the activity without setting a result.
 */
package cn.com.galvevio.sports_sony.weibo;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.cysabex.sdk.data.CPObject;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.sso.SsoHandler;

public class WeiboLogin extends Activity {

	private SsoHandler mSsoHandler;
	private WeiboModel mModle;

	/**
	 * Every callback ends by finishing the activity, directly or through setResult.
	 */
	private WeiboAuthListener mWeiboAuthListener = new WeiboAuthListener() {

		@Override
		public void onWeiboException(WeiboException e) {
			Toast.makeText(getApplicationContext(),
					"登录异常 : " + e.getMessage(), Toast.LENGTH_LONG).show();
			finish();
		}

		@Override
		public void onError(WeiboDialogError e) {
			Toast.makeText(getApplicationContext(),
					"登录失败: " + e.getMessage(), Toast.LENGTH_LONG).show();
			finish();
		}

		@Override
		public void onComplete(Bundle values) {
			// This must run before isSessionValid: it replaces the model's in-memory token with
			// the one in the bundle and persists it when valid, and the check then reads that
			// cached token.
			mModle.onComplete(WeiboLogin.this, values);

			if (mModle.isSessionValid(WeiboLogin.this)) {

				WeiboToken token = mModle.getWeiboToken();
				String userName = token.getUserName();
				if (TextUtils.isEmpty(userName)) {
					new LoadUser().execute(token);
				} else {
					setResult(token.getUid(), token.getUserName());
				}
			} else {
				WeiboLogin.this.finish();
			}

		}

		@Override
		public void onCancel() {
			WeiboLogin.this.finish();
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mModle = WeiboModel.getInstance();

		// The check loads the stored token from disk when the model has none in memory, so an
		// earlier login survives restarts.
		if (mModle.isSessionValid(WeiboLogin.this)) {

			WeiboToken token = mModle.getWeiboToken();

			if (TextUtils.isEmpty(token.getUserName())) {
				new LoadUser().execute(token);
			} else {
				setResult(token.getUid(), token.getUserName());
			}

		} else {
			// loginWithSSO shows a toast and returns null when there is no network, and then
			// onActivityResult has nothing to forward.
			mSsoHandler = mModle.loginWithSSO(this, mWeiboAuthListener);
		}
	}

	private class LoadUser extends AsyncTask<WeiboToken, Integer, WeiboUser> {

		@Override
		protected WeiboUser doInBackground(WeiboToken... params) {

			// Blocking fetch, kept off the main thread; it returns the stored user when one exists
			// and otherwise calls the users/show endpoint.
			return mModle.getWeiboUser(WeiboLogin.this);
		}

		@Override
		protected void onPostExecute(WeiboUser result) {
			super.onPostExecute(result);
			// No user (users/show failed): finish without a result, as on a failed login.
			if (result == null) {
				finish();
				return;
			}
			setResult(mModle.getWeiboToken().getUid(), result.getScreen_name());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The SDK's SSO flow reports back through this activity result, so forwarding it is what
		// fires the auth listener.
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * Wraps uid and name in a CPObject under the extra key "cPObject", sets result code 1000 and
	 * closes.
	 */
	private void setResult(String uid, String userName) {

		Intent intent = new Intent();

		CPObject cpObj = new CPObject(uid, userName);

		intent.putExtra("cPObject", cpObj);

		setResult(1000, intent);
		finish();
	}

	@Override
	public void finish() {

		super.finish();
	}

}
