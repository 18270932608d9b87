/*
 * Shows device diagnostics and lets the user email them. initView writes the IMEI, GDID, model and
 * OS version into mTokenView, then loads an IP lookup page in mWebView. When that page finishes
 * loading, injected script passes its HTML back through the local_obj bridge, which fills ip and
 * content. The title-bar right button emails content only after ip has been set; before then it
 * shows a toast.
 */
package cn.com.galvevio.sports_sony.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.galvevio.sports_sony.R;
import cn.com.galvevio.sports_sony.app.SecondActivity;
import cn.com.galvevio.sports_sony.app.SportsApp;
import cn.com.galvevio.utils.ConstantData;
import cn.com.galvevio.utils.SinaUtils;

import custom.android.util.CommonUtil;

public class StatisticsFragment extends Fragment {
    private View ShareView;

    private SecondActivity shareActivity = null;

    private ImageView rightButton = null;

    private TextView mTokenView = null;

    private WebView mWebView = null;
    /**
     * Both stay null until showSource runs; ip then holds the page's whole inner HTML rather than
     * a parsed address.
     */
    private String content = null;
    private String ip = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        ShareView = inflater.inflate(R.layout.statistics_layout, container, false);
        return ShareView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    /**
     * Clears the activity's SecondListener when this view is torn down.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((SecondActivity) getActivity()).setSecondListener(null);
    }

    /**
     * JavaScript must be enabled for the injected javascript: URL in onPageFinished to run.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {
        shareActivity = (SecondActivity) getActivity();
        rightButton = (ImageView) shareActivity.findViewById(R.id.iv_title_right);
        rightButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A non-null ip means the bridge has run, so content is also set.
                if (ip != null) {
                    CommonUtil.sendEmail(getActivity(), "client@mail.example", "上传日志", content);
                } else {
                    SinaUtils.toast(getActivity(), "不能获取到您的ip地址");
                }

            }
        });
        mTokenView = (TextView) shareActivity.findViewById(R.id.tokenStr_view);
        mTokenView.setText("手机token:" + SportsApp.getIMEI());
        mTokenView.append("\nGDID:" + ConstantData.GetGdid(getActivity()));
        mTokenView.append("\n手机型号:" + Build.MODEL);
        mTokenView.append("\n手机系统版本:" + Build.VERSION.RELEASE);

        mWebView = (WebView) shareActivity.findViewById(R.id.wb_content);
        WebSettings setting = mWebView.getSettings();
        setting.setJavaScriptEnabled(true);
        // The name "local_obj" must match the one the script in onPageFinished calls.
        mWebView.addJavascriptInterface(new InJavaScriptLocalObj(), "local_obj");
        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.loadUrl("http://iframe.ip138.com/ic.asp");
    }

    /**
     * showSource builds content as the current token text plus a device-ip line holding the
     * received HTML.
     */
    final class InJavaScriptLocalObj {
        @JavascriptInterface
        public void showSource(String html) {
            ip = html;
            content = mTokenView.getText() + "\n设备ip:" + ip;
        }
    }

    private class MyWebViewClient extends WebViewClient {

        // A link leaves nothing loaded here: only the IP page may reach the local_obj bridge.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.d("WebView", "onPageStarted");
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Log.d("WebView", "onPageFinished ");
            // After each finished load, the page's html element markup is sent to the bridge.
            view.loadUrl("javascript:window.local_obj.showSource(document.getElementsByTagName('html')[0].innerHTML);");
            super.onPageFinished(view, url);
        }
    }
}
