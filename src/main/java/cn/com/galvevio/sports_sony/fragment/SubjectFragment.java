/*
 * Routes link taps inside the subject web page to native screens. shouldOverrideUrlLoading opens
 * the album screen when the URL carries both sid and aid numbers. If the last "t" plus digits
 * piece ends in 4, it resolves the URL through UrlChangeAsynTask and opens a slide album or a news
 * text page. Other links go to BasicWebViewClient; setWebViewClient installs this client on
 * mWebView.
 */
package cn.com.galvevio.sports_sony.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.com.galvevio.sports_sony.R;
import cn.com.galvevio.sports_sony.task.UrlChangeAsynTask;
import cn.com.galvevio.sports_sony.utils.SportsUtil;

import custom.android.util.Config;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SubjectFragment extends BasicWebFragment {
    private WebViewClient mWebViewClient = new BasicWebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            String sid = compareSid(url);
            String aid = compareAid(url);
            // For a URL ending "?sid=12&aid=345" the album opens with id "345" and sid "12".
            if (!TextUtils.isEmpty(sid) && !TextUtils.isEmpty(aid)) {
                // 进入到相册页面
                Intent intent = SportsUtil.getAblumActivityIntent(getActivity());
                intent.putExtra("id", aid);
                intent.putExtra("sid", sid);
                intent.putExtra("key_title", getString(R.string.albimimages));
                startActivity(intent);
            } else if (compare(url) == 4) {
                // 进入到详情页面
                UrlChangeAsynTask.getWebToInterUrl(url, new Handler.Callback() {

                    @Override
                    public boolean handleMessage(Message msg) {
                        if (msg.what == 0) {
                            String url = (String) msg.obj;
                            if (!TextUtils.isEmpty(url)) {
                                if (url.contains("http://slide.")) {
                                    Intent intent = SportsUtil.getAblumActivityIntent(
                                            getActivity(), url, "");
                                    startActivity(intent);
                                    return true;
                                } else {
                                    Intent intent = SportsUtil.getNewsTextIntent(getActivity(), 1,
                                            url, "");
                                    intent.putExtra("key_title", getString(R.string.news_text_title));
                                    Config.e("startActivity");
                                    startActivity(intent);
                                    return true;
                                }
                            }
                        }
                        // Any other message is left unhandled.
                        return false;
                    }
                });
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }
            // Returning true keeps the WebView from loading the link itself after a native screen
            // has taken it.
            return true;
        }

    };

    @Override
    public void setWebViewClient() {
        mWebView.setWebViewClient(mWebViewClient);
    }

    /**
     * The last match wins, and substring(4) drops the "sid=" prefix; with no match the result is
     * empty.
     */
    private String compareSid(String url) {
        String sid = "";
        Pattern p = Pattern.compile("sid=[0-9]+");
        Matcher m = p.matcher(url);
        while (m.find()) {
            sid = m.group(0);
            sid = sid.substring(4, sid.length());
        }
        return sid;
    }

    /**
     * Same scheme as compareSid for "aid=": the last match wins and the 4-character prefix is
     * removed.
     */
    private String compareAid(String url) {
        String aid = "";
        Pattern p = Pattern.compile("aid=[0-9]+");
        Matcher m = p.matcher(url);
        while (m.find()) {
            aid = m.group(0);
            aid = aid.substring(4, aid.length());
        }
        return aid;
    }

    // 取url中最后一个"t+数字"片段，返回该数字的个位
    private int compare(String url) {
        String str = "";
        Pattern p = Pattern.compile("t[0-9]+");
        Matcher m = p.matcher(url);
        while (m.find()) {
            str = m.group(0);

        }
        // For "a/t134.html" the last match is "t134", split gives ["", "134"] and the code is 4;
        // with no match str stays empty, split yields one element and the result is 0.
        String[] t = str.split("t");
        int code = 0;
        if (t.length >= 2) {
            code = Integer.parseInt(t[1].substring(t[1].length() - 1));
        }
        return code;
    }

}
