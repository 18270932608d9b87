package cn.com.galvevio.sports_sony.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;

import cn.com.galvevio.http.SinaHttpUtils;
import cn.com.galvevio.sports_sony.weibo.WeiboDialog;
import cn.com.galvevio.sports_sony.weibo.WeiboModel;

import custom.android.util.Config;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EncodingUtils;

/**
 * Shows the guessing page in a web view, adding DOM storage and an 8 MB app cache to the base
 * settings. If a Weibo session is valid, loadUrl posts the access token to the Weibo mobile login
 * page with the target page as backURL. Otherwise it loads the page directly. When the page later
 * navigates to that login while no session is valid, a native Weibo login dialog is shown instead,
 * and completing it reruns loadUrl.
 */
public class GuessingWebFragment extends BasicWebFragment {

	private WeiboModel mWeiboModel = WeiboModel.getInstance();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// 启用DOM存储
		mWebSettings.setDomStorageEnabled(true);

		// 1024 * 1024 * 8 bytes is 8 MB, stored in the activity's cache directory.
		mWebSettings.setAppCacheMaxSize(1024 * 1024 * 8);
		String appCachePath = getActivity().getCacheDir().getAbsolutePath();
		Config.e("appCachePath:" + appCachePath);
		mWebSettings.setAppCachePath(appCachePath);
		mWebSettings.setAllowFileAccess(true);
		mWebSettings.setAppCacheEnabled(true);

		// The window resizes for the keyboard and starts with the keyboard hidden.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
				| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	@Override
	public void loadUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			// A null or empty argument falls back to mUrl; the login callback below relies on
			// this.
			url = mUrl;
		}
		if (mWeiboModel.isSessionValid(getActivity())) {
			String token = mWeiboModel.getWeiboToken().getAccess_token();
			// Without a usable token nothing is loaded at all.
			if (token != null && !TextUtils.isEmpty(token)) {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("ns", "1"));
				// After logging in with the token, the login page is given this URL as backURL,
				// the page to return to.
				params.add(new BasicNameValuePair("backURL", url));
				params.add(new BasicNameValuePair("backTitle", ""));
				params.add(new BasicNameValuePair("vt", "4"));
				params.add(new BasicNameValuePair("from", ""));
				params.add(new BasicNameValuePair("access_token", token));
				byte[] t = EncodingUtils.getBytes(SinaHttpUtils.getParams(params), "base64");
				mWebView.postUrl("https://m.weibo.cn/login", t);
			}
		} else {
			mWebView.loadUrl(url);
		}
	}

	@Override
	public void setWebViewClient() {
			mWebView.setWebViewClient(mBasicWebViewClient);
	}
	
	BasicWebViewClient mBasicWebViewClient = new BasicWebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Only this login redirect is intercepted, and only without a valid session; returning
			// true stops the web view from loading it.
			if (url.startsWith("https://m.weibo.cn/login?backURL=") && !mWeiboModel.isSessionValid(getActivity())) {
				final WeiboDialog dialog = new WeiboDialog(getActivity());
				dialog.setLoginRefresh(new WeiboDialog.LoginRefresh() {
					
					@Override
					public void onComplete() {
						// After a successful login, the session is valid, so loadUrl takes the
						// token branch.
						loadUrl(null);
					}
				}).show();
				return true;
			}
			return super.shouldOverrideUrlLoading(view, url);
		}

	};
}
