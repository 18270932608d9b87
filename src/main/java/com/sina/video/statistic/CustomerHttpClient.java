/*
 * Builds Apache HttpClient instances that all share one static parameter set, filled once in the
 * static block: 30-second connect and socket timeouts, no stale-connection check, an 8192-byte
 * socket buffer and TCP no-delay.
 */
package com.sina.video.statistic;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class CustomerHttpClient {
    public static final int WAIT_TIMEOUT = 1000;
    public static final int CONNECT_TIMEOUT = 20000;
    public static final int READ_TIMEOUT = 20000;
    public static final int MAX_TOTAL_CONNECTIONS = 20;
    public static final int MAX_ROUTE_CONNECTIONS = 400;

    private static HttpParams httpParams = new BasicHttpParams();

    static {
        HttpConnectionParams.setStaleCheckingEnabled(httpParams, false);
        HttpConnectionParams.setConnectionTimeout(httpParams, 30 * 1000);
        HttpConnectionParams.setSoTimeout(httpParams, 30 * 1000);
        HttpConnectionParams.setSocketBufferSize(httpParams, 8192);
        HttpConnectionParams.setTcpNoDelay(httpParams, true);
    }

    /**
     * Nothing is cached: each call creates a separate DefaultHttpClient over the shared
     * parameters.
     */
    public static HttpClient getHttpClient() {
        return new DefaultHttpClient(httpParams);
    }

}
