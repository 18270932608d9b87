/*
 * Builds one shared Apache HttpClient and offers helpers around it: a status check, readers that
 * turn a response body or any Reader into a string, and builders that append query parameters to a
 * URI. getHttpClient creates the client on first use. ProtocolTask gets the client there and
 * passes each response to getStringContent. Every public method is static synchronized on the
 * class, so a body read on one thread blocks other callers, including getHttpClient, until it
 * finishes.
 */
package com.sydevo.sports.ad_sdk.util;

import android.os.Build;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

public class HttpClientManager {

    /**
     * Public and mutable. getHttpClient only builds a client while this is null, so assigning it
     * replaces the client every later caller gets.
     */
    public static HttpClient mHttpClient;

    /**
     * 获取请求连接
     *
     * @return HttpClient
     */
    public static synchronized HttpClient getHttpClient() {
        if (mHttpClient == null) {
            HttpParams params = new BasicHttpParams();

            // 设置一些基本参数
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            // Default charset for request entities that do not name one.
            HttpProtocolParams.setContentCharset(params, HTTP.ISO_8859_1);
            // Turns off the Expect: 100-continue handshake, so a request body is sent without
            // waiting for an interim reply.
            HttpProtocolParams.setUseExpectContinue(params, false);
            // 设置User-Agent
            StringBuilder useragent = new StringBuilder(Build.MANUFACTURER);
            useragent.append(' ').append(Build.MODEL).append(' ');
            useragent.append(Build.VERSION.RELEASE).append(' ');
            useragent.append(Build.DISPLAY);
            HttpProtocolParams.setUserAgent(params, useragent.toString());

            // 设置从连接池获取连接的超时
            ConnManagerParams.setTimeout(params, 1000);

            // 设置总连接数
            ConnManagerParams.setMaxTotalConnections(params, 10);

            // 设置连接超时和Socket超时
            HttpConnectionParams.setConnectionTimeout(params, 3000);
            HttpConnectionParams.setSoTimeout(params, 3000);

            // 设置我们的HttpClient支持HTTP和HTTPS两种模式
            SchemeRegistry schReg = new SchemeRegistry();
            schReg.register(new Scheme("http", PlainSocketFactory
                    .getSocketFactory(), 80));
            schReg.register(new Scheme("https", SSLSocketFactory
                    .getSocketFactory(), 443));

            // 使用线程安全的连接管理来创建HttpClient
            ClientConnectionManager conMgr = new ThreadSafeClientConnManager(
                    params, schReg);
            // ThreadSafeClientConnManager lets this single client run requests from several
            // threads at once.
            mHttpClient = new DefaultHttpClient(conMgr, params);
        }

        return mHttpClient;
    }

    /**
     * 判断请求是否成功
     */
    public static synchronized boolean isOK(HttpResponse response) {
        boolean result = false;
        if (response != null) {
            // Only status 200 counts; any other code, even 204, makes getStringContent return
            // null.
            result = response.getStatusLine().getStatusCode() == HttpStatus.SC_OK;
        }
        return result;
    }

    /**
     * 获取内容字符串
     */
    public static synchronized String getStringContent(HttpResponse response) {
        return getStringContent(response, false);
    }

    /**
     * 获取内容字符串
     *
     * @param preserveLineBreaks false=flat; true=原样
     */
    public static synchronized String getStringContent(HttpResponse response,
                                                       boolean preserveLineBreaks) {
        String content = null;
        if (isOK(response)) {
            try {
                HttpEntity entity = response.getEntity();
                InputStream is = entity.getContent();
                Header contentEncoding = entity.getContentEncoding();
                // Decompresses whenever the Content-Encoding value merely contains "gzip", so
                // "x-gzip" matches too.
                if (contentEncoding != null
                        && contentEncoding.getValue() != null
                        && contentEncoding.getValue().contains("gzip")) {
                    is = new GZIPInputStream(is);
                }
                // InputStreamReader without a charset decodes with the platform default, not the
                // ISO-8859-1 set on the client.
                content = getStringContent(
                        new InputStreamReader(is), preserveLineBreaks);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return content;
    }

    /**
     * 获取内容字符串
     */
    public static synchronized String getStringContent(Reader in) {
        return getStringContent(in, false);
    }

    /**
     * 获取内容字符串
     *
     * @param preserveLineBreaks false=flat; true=原样
     */
    public static synchronized String getStringContent(Reader in,
                                                       boolean preserveLineBreaks) {
        // Reads line by line and drops the terminators, so "a\r\nb" becomes "ab". With
        // preserveLineBreaks, every line, the last included, gets the system separator. A read
        // error returns null. The reader is always closed.
        BufferedReader br = new BufferedReader(in);
        StringBuilder sb = new StringBuilder();
        String NL = System.getProperty("line.separator");
        try {
            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line);
                if (preserveLineBreaks) {
                    sb.append(NL);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }

    /**
     * 格式化请求URI
     */
    public static synchronized String format(String uri,
                                             List<NameValuePair> parameters) {
        return format(uri, parameters, true);
    }

    /**
     * 格式化请求URI
     *
     * @param isEncoded 是否进行URL编码
     */
    public static synchronized String format(String uri,
                                             List<NameValuePair> params, boolean isEncoded) {
        StringBuilder sb = new StringBuilder(uri);

        if (!uri.endsWith("?")) {
            sb.append('?');
        }
        if (!isEncoded) {
            for (NameValuePair nvp : params) {
                String value = nvp.getValue();
                if (value == null) {
                    value = "";
                }
                sb.append(nvp.getName()).append('=');
                sb.append(value);
                sb.append('&');
            }
            // With an empty list the last character is the "?", which is removed, so "x" and "x?"
            // both come back as "x".
            sb.deleteCharAt(sb.length() - 1);
        } else {
            // URLEncodedUtils form-encodes each name and value as UTF-8, turning a space into "+",
            // and joins the pairs with "&". An empty list adds nothing and leaves the "?".
            sb.append(URLEncodedUtils.format(params, "utf-8"));
        }

        return sb.toString();
    }
}
