package cn.dx.mobileads.news.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * Permission and network checks, message parameters and HTTP connections of the ad SDK.
 */
public class AdUtil {

	public enum NetStatus {
		UNKNOW, WIFI, MOBILE
	}

	/**
	 * True when the app holds both INTERNET and ACCESS_NETWORK_STATE.
	 */
	public static boolean checkPermission(Context context) {
		return context.checkCallingOrSelfPermission(android.Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED
				&& context.checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * The query parameters of a message URI, each by its first value; null for an opaque URI.
	 */
	public static HashMap<String, String> getParameters(Uri uri) {
		if (uri == null || !uri.isHierarchical()) {
			return null;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		for (String name : uri.getQueryParameterNames()) {
			params.put(name, uri.getQueryParameter(name));
		}
		return params;
	}

	/**
	 * UNKNOW without a connected network, else WIFI or MOBILE.
	 */
	public static NetStatus getNetStatus(Context context) {
		if (context == null) {
			return NetStatus.UNKNOW;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return NetStatus.UNKNOW;
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? NetStatus.WIFI : NetStatus.MOBILE;
	}

	/**
	 * An unopened connection to http://host + path; null without a network or a host.
	 */
	public static HttpURLConnection getConnection(String host, String path, NetStatus netStatus) throws IOException {
		if (host == null || netStatus == null || netStatus == NetStatus.UNKNOW) {
			return null;
		}
		return (HttpURLConnection) new URL("http://" + host + (path == null ? "" : path)).openConnection();
	}

	public static void setRequestHeaders(HttpURLConnection conn) {
		String agent = System.getProperty("http.agent");
		if (agent != null) {
			conn.setRequestProperty("User-Agent", agent);
		}
		conn.setRequestProperty("Accept-Charset", "UTF-8");
	}

	/**
	 * Reads the stream to its end as UTF-8 and closes it.
	 */
	public static String inputStreamToString(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
		} finally {
			in.close();
		}
		return out.toString("UTF-8");
	}
}
