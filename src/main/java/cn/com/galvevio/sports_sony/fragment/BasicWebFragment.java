package cn.com.galvevio.sports_sony.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.com.galvevio.sports_sony.R;

/**
 * A web page in a secondary screen: the argument key_url is loaded into the WebView, and links
 * open in the same view. Subclasses set their own client (setWebViewClient) and may change how a
 * url is loaded (loadUrl).
 */
public class BasicWebFragment extends Fragment {

	protected WebView mWebView;
	protected WebSettings mWebSettings;
	protected String mUrl;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			mUrl = args.getString("key_url");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_web, null);
		mWebView = (WebView) view.findViewById(R.id.webView);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mWebSettings = mWebView.getSettings();
		mWebSettings.setJavaScriptEnabled(true);
		setWebViewClient();
		loadUrl(mUrl);
	}

	public void setWebViewClient() {
		mWebView.setWebViewClient(new BasicWebViewClient());
	}

	public void loadUrl(String url) {
		mWebView.loadUrl(url);
	}

	/**
	 * Keeps links in this WebView.
	 */
	public class BasicWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}
}
