/*
 * Runs a flow-pack order inside a WebView by intercepting the URLs its pages navigate to. One
 * callback URL carries the phone number: it is stored as a cookie, and checkOrder then queries the
 * order status off the main thread and loads either the order page or the cancel page. A realtime
 * sync URL that reports pay "1" or "3" records the new status, forwards the URL through syncOrder
 * and shows a dialog whose OK button closes the activity. pack is assigned in onActivityCreated
 * and is used by both flows.
 */
package cn.com.galvevio.sports_sony.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import cn.com.galvevio.sports_sony.R;
import cn.com.galvevio.sports_sony.model.UnicomFlowPack;
import cn.com.galvevio.sports_sony.parser.UnicomNumberParser;
import cn.com.galvevio.sports_sony.parser.UnicomOrderParser;
import cn.com.galvevio.sports_sony.utils.SinaUrl;

import custom.android.net.ProtocolParser;
import custom.android.net.ProtocolRunnable;
import custom.android.util.Config;

import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.client.methods.HttpGet;

public class UnicomWebFragment extends BasicWebFragment {
    UnicomFlowPack pack;

    private WebViewClient mWebViewClient = new BasicWebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // An empty URL is consumed, and nothing is loaded.
            if (TextUtils.isEmpty(url)) {
                return true;
            } else {
                Config.i(url);
            }

            // Every URL with this prefix is consumed and never loaded. The bare prefix closes the
            // activity, and a longer one is parsed for the number.
            if (url.startsWith("http://203.0.113.10:8090/video/app")) {
                if (url.equals("http://203.0.113.10:8090/video/app")) {
                    getActivity().finish();
                    return true;
                }
                try {
                    URI uri = new URI(url);
                    UnicomNumberParser parser = new UnicomNumberParser(uri);
                    // An empty number, or the literal text "null", skips saving and the status
                    // check.
                    if (!TextUtils.isEmpty(parser.getMob()) && !"null".equals(parser.getMob())) {
                        SinaUrl.saveCookie(parser.getMob(), 30);// 保存Cookie
                        checkOrder();
                    }
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
                return true;
            } else if (url.startsWith("http://api.sports.example/sports/unicom_rsync.json?type=realtime")) {
                try {
                    URI uri = new URI(url);
                    UnicomOrderParser parser = new UnicomOrderParser(uri);

                    // A missing pay value, or any value other than "1" or "3", falls through to
                    // the default handling below.
                    if (!TextUtils.isEmpty(parser.getPay())) {
                        Config.e(parser.toString());

                        if (parser.getPay().equals("1")) {
                            Config.e("订购成功");

                            // A successful order stores the end time "0" and the ORDER_SUCCESS
                            // status before syncing.
                            SinaUrl.saveCancelOrderEndTime("0");
                            UnicomFlowPack.saveOrderStatus(UnicomFlowPack.ORDER_SUCCESS);
                            Config.e(url);
                            syncOrder(url);
                            showDialog(R.string.tip_unicom_order);
                            return true;
                        } else if (parser.getPay().equals("3")) {
                            Config.e("退订成功");

                            // The unsubscribe branch clears the end time with null and stores
                            // ORDER_SUCCESS, like the order branch.
                            SinaUrl.saveCancelOrderEndTime(null);
                            UnicomFlowPack.saveOrderStatus(UnicomFlowPack.ORDER_SUCCESS);
                            syncOrder(url);
                            showDialog(R.string.tip_unicom_cancelorder);
                            return true;
                        }
                    }
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Only a short toast is shown; the page is left as it is.
            Toast.makeText(view.getContext(), R.string.unicom_web_error, Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        pack = UnicomFlowPack.getInstance(getActivity());
    }

    public void checkOrder() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // The status query runs on this worker thread, and the stored status is read only
                // after it returns.
                pack.checkOrder(true);
                final int status = UnicomFlowPack.getOrderStatus();
                // A WebView is driven from the main thread only.
                mWebView.post(new Runnable() {

                    @Override
                    public void run() {
                        // ORDER_CANCEL and ORDER_NO load the order page, ORDER_SUCCESS loads the
                        // cancel page, and any other status loads nothing.
                        switch (status) {
                        case UnicomFlowPack.ORDER_CANCEL:
                            mWebView.loadUrl(SinaUrl.getOrder());
                            break;
                        case UnicomFlowPack.ORDER_SUCCESS:
                            mWebView.loadUrl(SinaUrl.getCancelOrder());
                            break;
                        case UnicomFlowPack.ORDER_NO:
                            mWebView.loadUrl(SinaUrl.getOrder());
                            break;
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    public void setWebViewClient() {
        mWebView.setWebViewClient(mWebViewClient);
    }

    private void syncOrder(String url) {
        // Signals the pack's handler with message 0 before the request is sent.
        pack.getHandler().sendEmptyMessage(0);
        try {
            URI uri = new URI(url);
            // Keeps the URL up to and including '?' and appends the decoded query. For example,
            // "...?a=x%20y" becomes "...?a=x y". A URL without '?' or one that fails to parse is
            // sent unchanged.
            int end = url.indexOf('?');
            if (end > 0)
                url = url.substring(0, end + 1) + uri.getQuery();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        // Sends the GET on a new thread and does not wait for it. The response goes only to the
        // base ProtocolParser.receive.
        new Thread(new ProtocolRunnable(new HttpGet(url), new ProtocolParser() {

            @Override
            public void receive(String json) {
                super.receive(json);
            }
        })).start();
    }

    private void showDialog(int msgResId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Pressing OK finishes the host activity, which ends the order flow.
        builder.setMessage(msgResId).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getActivity().finish();
            }
        }).create().show();
    }
}
