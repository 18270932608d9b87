/*
 * Holds fixed app identity values plus two mutable statics: a user-agent string rebuilt on demand,
 * and a device id that is cached in CLIENT_ID and persisted in shared preferences. GetGdid reloads
 * the id from preferences on every call, and SetGdid updates the cache and the stored value
 * together.
 */
package cn.com.galvevio.utils;

import android.content.Context;
import android.os.Build;

import cn.com.galvevio.sports_sony.R;
import cn.com.galvevio.sports_sony.app.SportsApp;
import cn.com.galvevio.sports_sony.db.SharedPreferenceData;

public class ConstantData {
	/*app信息*/
	public static final String PRODUCT_NAME = "SinaSports";
	public static final String CHANNEL_WM = "sina_sports";
	public static final String LANG = "zh_CN";
	public static final String FROM_ID = "";
	public static final String APP_ID = "1021";
	public static final String APP_PACKAGE_NAME = "cn.com.galvevio.sports";
	/**
	 * Stays empty until GetCLIENT_UA runs, and that method is an instance method, so a
	 * ConstantData object is needed to fill it.
	 */
	public static String CLIENT_UA = "";
	public static String CLIENT_ID = "";
	/*推送*/
	public static final String ACTION_SERVER = "sina.push.action.service."+APP_ID;
	public static final String ACTION_MSG_RECV = "sina.push.action.msgreceive."+APP_ID;
	/**
	 * 获取User-Agent
	 */
	public String GetCLIENT_UA(){
		// Joins four fields with double underscores, giving "<manufacturer>
		// <model>__<product>__<version>__<os>".
		CLIENT_UA = String.format("%s__%s__%s__%s", 
					Build.MANUFACTURER +" "+ Build.MODEL, //设备名称
					PRODUCT_NAME, //产品名称
					SportsApp.getVersionName(), //客户端产品版本
					SportsApp.getOSVer()); //操作系统版本
		
		return CLIENT_UA;
	}
		
	/**
	 * 获取GDID, MPS配置参数之一
	 * @param context 上下文
	 * @return 返回GDID
	 */
	public static String GetGdid(Context context){		
		//先获取CLIENT_ID的值, 如果不为空就直接返回CLIENT_ID
		CLIENT_ID = SharedPreferenceData.getStringSp(context, R.string.key_mps_gdid);
		// A null preference value returns "", but CLIENT_ID itself is left null.
		if(CLIENT_ID != null)
			return CLIENT_ID;
		else
			return "";
	}
	
	/**
	 * 设置GDID, MPS配置参数之一
	 * @param context 上下文
	 * @param gdid GDID
	 */
	public static void SetGdid(Context context, String gdid){
		CLIENT_ID = gdid;
		SharedPreferenceData.writeStringSp(context, R.string.key_mps_gdid, gdid);
	}

}
