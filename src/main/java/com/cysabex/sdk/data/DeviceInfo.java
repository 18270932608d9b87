/*
 * Builds a signed device-parameter string: getDeviceInfo reads a ContentValues snapshot from
 * DeviceInfoCollector, maps null entries to empty strings through emptyIfNull, appends IMSI, IMEI,
 * model, OS version and app version after fixed parameter names, and signs the result with
 * ActivityToolkit.buildSignedUrl.
 */
package com.cysabex.sdk.data;

import android.content.ContentValues;
import android.content.Context;

import com.cysabex.sdk.tool.ActivityToolkit;
import com.cysabex.sdk.tool.Config;
import com.velteren.response.DeviceInfoCollector;

public final class DeviceInfo {
	/**
	 * Static and shared by all instances; stays null until some instance's getDeviceInfo has run,
	 * then holds the last IMEI read, or an empty string.
	 */
	public static String imei = null;
	private ContentValues cache;
	private Context context;
	public DeviceInfo(Context ctx) {
		this.context=ctx;
	}

	public final String getDeviceInfo() {
		StringBuffer pam = new StringBuffer();
		cache=(new DeviceInfoCollector(this.context)).collectInfo("ACP_SDKSINA_1.0.0");
		imei = emptyIfNull(cache.getAsString(DeviceInfoCollector.KEY_IMEI));
		String device = "" + Config.agentId + Config.agentIdValue;
		device += "&phone=";
		device += "&imsi="
				  // 用户识别码 (IMSI)
				  + emptyIfNull(cache.getAsString(DeviceInfoCollector.KEY_IMSI))
		          // 设备识别码
		          + Config.imeiStr + emptyIfNull(cache.getAsString(DeviceInfoCollector.KEY_IMEI));
		// province and city are always sent with empty values.
		device += "&province=";
		device += "&city=";
		device += "&phoneStyle=";
		// 设备型号
		device += emptyIfNull(cache.getAsString(DeviceInfoCollector.KEY_MODEL));
		device += "&os=";
		//系统版本
		device += emptyIfNull(cache.getAsString(DeviceInfoCollector.KEY_VERSION));
		device += "&ga=";
		device += "&cv=";
		//应用版本号
		device += emptyIfNull(cache.getAsString(DeviceInfoCollector.KEY_SOFT_VERSION));
		device += "&ct=";
		device += "1";
		pam.append(device);
		device = ActivityToolkit.buildSignedUrl(pam.toString());
		return device;

	}

	private static String emptyIfNull(String str) {
		return (null == str) ? "" : str;
	}
}
