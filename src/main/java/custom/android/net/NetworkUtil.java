/*
 * Both checks read ConnectivityManager's active network. getNetworkType returns "wifi", the
 * lowercased APN or type name for any other connected network, or "" when nothing is connected.
 * isNetWorAvailable only reports whether the active network is connected. The no-argument form
 * depends on CustomApplication having run onCreate.
 */
package custom.android.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import custom.android.application.CustomApplication;

/**
 * 网络状态：连接类型（"wifi"、移动网络的APN名如"3gnet"，无连接时为""）与是否可用。
 */
public class NetworkUtil {

	private NetworkUtil() {
	}

	/**
	 * Uses the context kept by CustomApplication; "" when there is none.
	 */
	public static String getNetworkType() {
		Context context = CustomApplication.getAppContext();
		return context == null ? "" : getNetworkType(context);
	}

	public static String getNetworkType(Context context) {
		NetworkInfo info = getActiveInfo(context);
		if (info == null || !info.isConnected()) {
			return "";
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "wifi";
		}
		// A mobile network is named by its APN; without one, by its type name.
		String apn = info.getExtraInfo();
		if (apn == null || apn.length() == 0) {
			// With no extra info, the type name is used instead; for example "MOBILE" is
			// lowercased to "mobile".
			apn = info.getTypeName();
		}
		return apn == null ? "" : apn.toLowerCase();
	}

	public static boolean isNetWorAvailable(Context context) {
		NetworkInfo info = getActiveInfo(context);
		return info != null && info.isConnected();
	}

	private static NetworkInfo getActiveInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service gives null, which both callers treat as not connected.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}
}
