/*
 * Collects telephony and build details into a ContentValues under the static KEY_ names. Nulls
 * become empty strings, and mobile is always empty. The IMEI entry comes from resolveDeviceId,
 * which falls back to the Wi-Fi MAC address without colons. The chosen ID is also kept in the
 * static deviceId.
 */
package com.velteren.response;

import android.content.ContentValues;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

public final class DeviceInfoCollector {

	private Context context;
	private TelephonyManager telephonyManager;

	public DeviceInfoCollector(Context context) {
		this.context = context;
	}

	public final ContentValues collectInfo(String versionCode) {
		ContentValues values = new ContentValues();
		// This is assigned here because resolveDeviceId reads it, so collectInfo must run first.
		telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String mobile = "";
		String imsi = telephonyManager.getSubscriberId() == null ? "" 
				: telephonyManager.getSubscriberId();
		deviceId = resolveDeviceId();
		String operator = telephonyManager.getNetworkOperatorName() == null ? "" 
				: telephonyManager.getNetworkOperatorName();
		String version = Build.VERSION.RELEASE == null ? "" 
				: Build.VERSION.RELEASE; 
		String model = Build.MODEL == null ? "" : Build.MODEL;
		String softVersion = versionCode;
		values.put(KEY_MOBILE, mobile);
		values.put(KEY_IMSI, imsi);
		values.put(KEY_VERSION, version);
		values.put(KEY_MODEL, model);
		values.put(KEY_SOFT_VERSION, softVersion);
		values.put(KEY_OPERATOR, operator);
		values.put(KEY_IMEI, deviceId);
		return values;
	}

	private String resolveDeviceId() {
		String deviceId = telephonyManager.getDeviceId() == null ? ""
				: telephonyManager.getDeviceId();
		// An ID such as "000000000000000" contains the nine-zero run and triggers the MAC
		// fallback.
		if (deviceId.length()==0 || deviceId.contains("000000000")) {
			final WifiManager wifiMgr = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
			if (wifiInfo != null) {
				String macAddr = wifiInfo.getMacAddress();
				if (macAddr != null) {
					// "aa:bb:cc:dd:ee:ff" splits into six parts that join to "aabbccddeeff".
					String[] tokens = macAddr.split(":");
					StringBuffer buffer = new StringBuffer();
					for (int i = 0; i < tokens.length; i++) {
						buffer.append(tokens[i]);
					}
					return buffer.toString();
				}
			}
		}
		// Reached when the ID is usable, or when no Wi-Fi info or MAC address is available.
		return deviceId;
	}

	public static String KEY_MOBILE = "mobile";
	public static String KEY_IMSI = "imsi";
	public static String KEY_VERSION = "version";
	public static String KEY_MODEL = "model";
	public static String KEY_SOFT_VERSION = "softversion";
	public static String KEY_OPERATOR = "operator";
	public static String KEY_IMEI = "imei";
	/**
	 * Overwritten by every collectInfo call and shared by all instances.
	 */
	public static String deviceId = "";
}
