/*
 * Resolves web, live and on-demand addresses into playable URLs and fetches related JSON through
 * the shared HTTP client. The returning methods block the calling thread on the network and give
 * null when a request fails or the reply is unusable. The two callback methods start their own
 * thread and call the callback from it, with what 0 on success and -1 otherwise. Live and
 * on-demand lookups both end in getUnicomPlayUrl, which yields a URL only when the reply marks the
 * item as video.
 */
package cn.com.galvevio.sports_sony.task;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.com.galvevio.http.SinaHttpResponse;
import cn.com.galvevio.sports_sony.client.ClientManager;
import cn.com.galvevio.sports_sony.parser.DemandParser;
import cn.com.galvevio.sports_sony.parser.UnicomPlayUrlParser;
import cn.com.galvevio.sports_sony.utils.SinaUrl;
import cn.com.galvevio.sports_sony.weibo.WeiboModel;

import custom.android.net.HttpClientManager;
import custom.android.util.Config;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UrlChangeAsynTask {
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

        }
    };

    /**
     * Returns the url_long of the first entry in the urls array only when that entry's result is
     * true; a missing array, a false result or any network or JSON error gives null.
     */
    public static String getExpandUrl(String shortUrl) {
        String url_long = null;
        HttpClient httpClient = HttpClientManager.getHttpClient();
        try {
            HttpUriRequest request = WeiboModel.getShortUrl_Expand(shortUrl);
            HttpResponse response = httpClient.execute(request);
            String json = HttpClientManager.getStringContent(response);
            JSONArray jsonArray = new JSONObject(json).optJSONArray("urls");
            if (jsonArray != null && jsonArray.length() >= 1) {
                JSONObject jsonObj = jsonArray.getJSONObject(0);
                if (jsonObj.has("result") && jsonObj.getBoolean("result")) {
                    url_long = jsonObj.optString("url_long");
                }
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return url_long;

    }

    /**
     * Returns the raw response body, or null if the request throws.
     */
    public static String getNewsLiveJson(String hash) {
        String json = null;
        HttpClient httpClient = HttpClientManager.getHttpClient();
        try {
            HttpUriRequest request = SinaUrl.getNewsLive(hash);
            HttpResponse response = httpClient.execute(request);
            json = HttpClientManager.getStringContent(response);
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return json;

    }

    /**
     * The callback runs on the new thread, not the UI thread, so it has to post to a UI handler
     * itself before touching views.
     */
    public static void getWebToInterUrl(final String webUrl, final Handler.Callback callback) {

        new Thread(new Runnable() {

            @Override
            public void run() {
                SinaHttpResponse sinaHttpResponse = ClientManager.getInstace()
                        .ChangeWebToInterUrl(webUrl);
                Message msg = new Message();
                if (HttpStatus.SC_OK == sinaHttpResponse.getStatusCode()) {
                    msg.what = -1;
                    String json = sinaHttpResponse.getJson();
                    // Each match is a run starting with http up to the next angle bracket, and
                    // later matches overwrite earlier ones, so the last wins: a body of
                    // <i>httpA</i><i>httpB</i> yields httpB. With no match, what stays -1.
                    Pattern p = Pattern.compile("http[^<>]+");
                    Matcher matcher = p.matcher(json);
                    while (matcher.find()) {
                        String json1 = matcher.group(0);
                        msg.what = 0;
                        msg.obj = json1;
                    }
                } else {
                    msg.what = -1;
                }
                callback.handleMessage(msg);
            }
        }).start();

    }

    public static void getLiveCommentUrl(final String LiveCommentUrl,
            final Handler.Callback callback) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                SinaHttpResponse sinaHttpResponse = ClientManager.getInstace()
                        .getVideoLive(LiveCommentUrl);
                Message msg = new Message();
                if (HttpStatus.SC_OK == sinaHttpResponse.getStatusCode()) {
                    msg.what = -1;
                    String json = sinaHttpResponse.getJson();
                    // A 200 with a null body still reports -1; otherwise obj holds the raw JSON.
                    if (null != json) {
                        msg.what = 0;
                        msg.obj = json;
                    }
                } else {
                    msg.what = -1;
                }
                callback.handleMessage(msg);
            }
        }).start();
    }

    //访问.meta?到获取直播地址
    public static String getLiveUrl(String url) {
        // Addresses without .meta? go straight to the play-URL lookup; the others are first turned
        // into a playlist address.
        if (url.indexOf(".meta?")<0) {
            return getUnicomPlayUrl(url);
        }else {
            Config.e(url);
            // The ios2 index name is swapped for the ios one before fetching.
            url = url.replace("index_live_ios2.", "index_live_ios.");
            Config.e(url);
            HttpClient httpClient = HttpClientManager.getHttpClient();
            try {
                HttpResponse response = httpClient.execute(new HttpGet(url));
                String json = HttpClientManager.getStringContent(response, true);
                if (!TextUtils.isEmpty(json)) {
                    // The playlist is split into lines and only the last line is used as the
                    // stream entry; an empty body or a request error gives null.
                    String[] urls = json.split("\n");
                    String liveChangedUrl = getLiveChangedUrl(urls[urls.length - 1]);
                    Config.e(liveChangedUrl);
                    return getUnicomPlayUrl(liveChangedUrl);
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
            
    }

    /**
     * Appends a relative meta entry to the fixed player base and rewrites it into an m3u8 path,
     * with the replacements applied in order. For example, ios_abc.meta?channel_id=5&bit_rate=800
     * becomes the base plus abc_channelid_5_bitrate_800.m3u8?children=1: .meta? turns into _,
     * channel_id= into channelid_ and &bit_rate= into _bitrate_. Then ios_ is removed and the
     * first bitrate number gets the m3u8 suffix.
     */
    private static String getLiveChangedUrl(String url) {
        String baseUrl = "http://live.arenanow.example/player/";
        url = baseUrl + url;
        url = url.replace(".meta?", "_").replace("channel_id=", "channelid_").replace("&bit_rate=", "_bitrate_")
                .replace("ios_", "").replaceFirst("(_bitrate_\\d+)", "$1.m3u8?children=1");
        return url;
    }

    /**
     * Looks up an on-demand video id; only a DemandParser status of 0 leads to the play-URL
     * lookup, and anything else gives null.
     */
    public static String getDemandUrl(String vid) {

        HttpClient httpClient = HttpClientManager.getHttpClient();
        try {
            HttpResponse response = httpClient.execute(SinaUrl.getUnicomDemand(vid));
            String json = HttpClientManager.getStringContent(response);
            Config.e(json);
            if (!TextUtils.isEmpty(json)) {
                DemandParser parser = new DemandParser(json);
                if (parser.getStatus() == 0) {
                    Config.e(parser.getUrl());
                    return getUnicomPlayUrl(parser.getUrl());
                }
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Returns the parser's URL only when getIsvideo is 1; any other value, an empty body or an
     * exception gives null.
     */
    private static String getUnicomPlayUrl(String srcUrl) {
        HttpClient httpClient = HttpClientManager.getHttpClient();
        try {
            HttpResponse response = httpClient.execute(SinaUrl.getUnicomPlayUrl(srcUrl));
            String json = HttpClientManager.getStringContent(response);
            Config.e(json);
            if (!TextUtils.isEmpty(json)) {
                UnicomPlayUrlParser parser = new UnicomPlayUrlParser(json);
                if (1 == parser.getIsvideo()) {
                    return parser.getUrl();
                }
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;

    }

}
