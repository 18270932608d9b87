/*
 * Declares the WeChat application id as one public string constant.
 */
package cn.com.galvevio.sports_sony.wechat;

public class Constants {
	 public static final String APP_ID = "YOUR_WECHAT_APP_ID";
}
