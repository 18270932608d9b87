/*
 * Collects device and app facts: a network-type code, a "w*h" screen resolution string, a device
 * id with an MD5-of-MAC fallback, the OS release, the model and the app version name. Most methods
 * take a Context, but getResolution() uses the static context stored by init, so init must run
 * before it. Both getResolution methods write the shared static field resolution.
 */
package com.sina.video.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import java.security.MessageDigest;

/**
 * 工具类
 */ 
public class Utility {

	protected static final String RESOLUTION_SPLIT = "*";
	private static Context mContext;
	public static String resolution;

	/**
	 * Each call replaces the stored context that getResolution() reads.
	 */
	public static void init(Context context) {
		mContext = context;
	}

	// 返回网络类型编号：wifi 为 "1"，移动网络按制式取值，未知制式为 "-1"，无网络为 ""
	public static String getNetWorkType(Context context) {
		String itemId = "";
		if (context == null) {
			return "";
		}
		// A null result means no active or available network, so itemId stays "". A connected type
		// that is neither wifi nor mobile also returns "".
		NetworkInfo netWorkInfo = getAvailableNetWorkInfo(context);
		if (netWorkInfo != null) {
			if (netWorkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				itemId = "1";
			} else if (netWorkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

				// The codes do not follow the constants' order: HSDPA maps to "5" while CDMA maps
				// to "8". Any type without a branch here, such as LTE, gives "-1".
				int networkType = manager.getNetworkType();
				if (networkType == TelephonyManager.NETWORK_TYPE_GPRS) {
					itemId = "2";
				} else if (networkType == TelephonyManager.NETWORK_TYPE_EDGE) {
					itemId = "3";
				} else if (networkType == TelephonyManager.NETWORK_TYPE_UMTS) {
					itemId = "4";
				} else if (networkType == TelephonyManager.NETWORK_TYPE_CDMA) {
					itemId = "8";
				} else if (networkType == TelephonyManager.NETWORK_TYPE_EVDO_0) {
					itemId = "9";
				} else if (networkType == TelephonyManager.NETWORK_TYPE_EVDO_A) {
					itemId = "10";
				} else if (networkType == TelephonyManager.NETWORK_TYPE_HSDPA) {
					itemId = "5";
				} else if (networkType == TelephonyManager.NETWORK_TYPE_HSUPA) {
					itemId = "6";
				} else if (networkType == TelephonyManager.NETWORK_TYPE_HSPA) {
					itemId = "7";
				} else {
					itemId = "-1";
				}
			}
		}

		return itemId;
	}

	public static String getResolution(Activity activity) {
		// Only the first call with a non-null activity takes this path. Later calls, and calls
		// with a null activity, go to the else branch, which recomputes the value from the default
		// display and overwrites the cached one.
		if (resolution == null && activity != null) {
			Configuration cf = activity.getResources().getConfiguration();
			int ori = cf.orientation;
			// Portrait writes width then height, and any other orientation swaps them. With
			// getWidth 1280 and getHeight 720 in landscape, the stored string is "720*1280".
			if (ori == Configuration.ORIENTATION_PORTRAIT) {
				resolution = ScreenUtils.getWidth(activity) + RESOLUTION_SPLIT + ScreenUtils.getHeight(activity);
			} else {
				resolution = ScreenUtils.getHeight(activity) + RESOLUTION_SPLIT + ScreenUtils.getWidth(activity);
			}
		} else {
			getResolution();
		}

		return resolution;
	}

	public static String getIMEI(Context _mContext) {
		// When the telephony id is empty or the literal "0", the wifi MAC is hashed into a
		// 32-character hex string. With no MAC, the original id comes back unchanged.
		String IMEI = getTelephonyManager(_mContext).getDeviceId();
		if (StringUtils.isEmpty(IMEI) || "0".equals(IMEI)) {
			WifiManager wiFiManager = (WifiManager) _mContext.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wiFiManager.getConnectionInfo();
			if (info != null) {
				String macAddr = info.getMacAddress();
				if (!StringUtils.isEmpty(macAddr)) {
					IMEI = md5(macAddr);
				}
			}
		}
		return IMEI;
	}

	/**
	 * The sizes are read as the display currently reports them, with no orientation swap.
	 */
	public static String getResolution() {
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		resolution = wm.getDefaultDisplay().getWidth() + RESOLUTION_SPLIT + wm.getDefaultDisplay().getHeight();
		return resolution;
	}

	private static TelephonyManager getTelephonyManager(Context _mContext) {
		return (TelephonyManager) _mContext.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/**
	 * On success this returns the lowercase hex MD5 of the UTF-8 bytes, 32 characters long. If the
	 * digest cannot be created or the text cannot be encoded, the input itself is returned.
	 */
	public static String md5(String input) {
		// MessageDigest 类为应用程序提供信息摘要算法的功能，如 MD5 或 SHA 算法。
		MessageDigest messagedigest = null;
		try {
			messagedigest = MessageDigest.getInstance("MD5"); // "MD5" - 信息摘要算法
																// 5 算法的
																// MessageDigest
																// 对象。
			// 使用指定的字节重置摘要，重置后的Digest对象与调用它的newInstance方法而新产生的对象相同
			messagedigest.reset();
			messagedigest.update(input.getBytes("UTF-8"));// 使用指定的 byte
															// 数组 更新摘要。
		} catch (Exception e) {
			return input;
		}
		// 通过使用诸如填充之类的必要操作完成哈希计算， 返回结果字节数组。注意：在更新 digest 之后， 调用某个 digest
		// 方法之后，将会重置该 digest。
		byte[] byteArray = messagedigest.digest();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < byteArray.length; i++) {
			// The mask maps a signed byte into 0..255, so -1 becomes "ff". A value of 10 gives
			// "a", which is padded to "0a" so each byte takes two characters.
			String hexString = Integer.toHexString(0xFF & byteArray[i]);
			// 单个十六进制位时补 0
			if (hexString.length() == 1) {
				sb.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
			} else {
				sb.append(Integer.toHexString(0xFF & byteArray[i]));
			}
		}
		input = sb.toString();

		return input;
	}

	public static String getOSVersionInfo() {
		return Build.VERSION.RELEASE;
	}

	public static String getMobileModel() {
		return Build.MODEL;
	}

	/**
	 * Returns "" for a null context or an unknown package name, and the package's versionName
	 * otherwise.
	 */
	public static String getVersionName(Context context) {
		String versionName = "";
		if (context == null) {
			return "";
		}
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo packInfo;

			packInfo = pm.getPackageInfo(context.getPackageName(), 0);

			versionName = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * Returns null when there is no active network or it reports itself unavailable, so callers
	 * can treat null as offline.
	 */
	public static NetworkInfo getAvailableNetWorkInfo(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isAvailable() ? info : null;
	}
}
