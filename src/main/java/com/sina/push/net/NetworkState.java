package com.sina.push.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.sina.push.utils.LogUtil;
import com.sina.push.utils.PreferenceUtil;

/**
 * The device's network as the push service last heard of it (UNKNOW until the first connectivity
 * broadcast), and the SIM and APN it reports.
 */
public class NetworkState {

	public enum NetStatus {
		UNKNOW, NONE, WIFI, MOBILE
	}

	public enum SIMType {
		UNKNOW, CHINA_MOBILE, CHINA_UNICOM, CHINA_TELECOM
	}

	public static volatile NetStatus netStatus = NetStatus.UNKNOW;

	/** The operator of the SIM, by its MCC+MNC. */
	public static SIMType getSIMType(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String op = tm == null ? null : tm.getSimOperator();
		if (TextUtils.isEmpty(op)) {
			return SIMType.UNKNOW;
		}
		if (op.equals("46000") || op.equals("46002") || op.equals("46007")) {
			return SIMType.CHINA_MOBILE;
		}
		if (op.equals("46001")) {
			return SIMType.CHINA_UNICOM;
		}
		if (op.equals("46003")) {
			return SIMType.CHINA_TELECOM;
		}
		return SIMType.UNKNOW;
	}

	/** The APN of the active mobile network in lower case, "" on Wi-Fi or without one. */
	public static String getPreferApn(Context context) {
		NetworkInfo info = activeNetwork(context);
		if (info == null || info.getType() != ConnectivityManager.TYPE_MOBILE || info.getExtraInfo() == null) {
			return "";
		}
		return info.getExtraInfo().toLowerCase();
	}

	static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	static NetStatus statusOf(NetworkInfo info) {
		if (info == null || !info.isConnected()) {
			return NetStatus.NONE;
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? NetStatus.WIFI : NetStatus.MOBILE;
	}

	/**
	 * Keeps netStatus up to date; when the network comes back it starts the push service again,
	 * which connects at once instead of waiting out a retry.
	 */
	public static class NetworkChangedReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			NetStatus old = netStatus;
			netStatus = statusOf(activeNetwork(context));
			LogUtil.debug("network " + old + " -> " + netStatus);
			if (netStatus != NetStatus.NONE && old != netStatus) {
				String action = PreferenceUtil.getInstance(context).getServiceAction();
				if (!TextUtils.isEmpty(action)) {
					try {
						context.startService(new Intent(action).setPackage(context.getPackageName()));
					} catch (RuntimeException e) {
						LogUtil.error("restart push service: " + e);
					}
				}
			}
		}
	}
}
