/*
 * Decides whether a newer app release exists. checkUpdate reads the installed version name.
 * getOnlineVersion then sends device and app details as query parameters to a fixed endpoint and
 * parses the reply into an OnlineVersion, which is kept only on HTTP 200 with an http or https
 * URL. The two version names are split on dots and compared segment by segment, and the online
 * record is returned only when compareNums yields 1; otherwise null. The network call blocks, and
 * UpdateAsyncTask runs it in doInBackground.
 */
package cn.com.galvevio.update;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.webkit.URLUtil;

import cn.com.galvevio.http.SinaHttpResponse;
import cn.com.galvevio.http.SinaHttpUtils;
import cn.com.galvevio.sports_sony.app.SportsApp;
import cn.com.galvevio.sports_sony.utils.SportsUtil;
import cn.com.galvevio.utils.SinaUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CheckVersion {

	/**
	 * 版本接口地址
	 */
	private final String URL_Version = "http://m.portal.example/iframe/7/2014/0429/47.html";

	/**
	 * Gates the debug logging of the request URL, the status code and the reply body.
	 */
	private boolean isDebug = true;

	public CheckVersion() {
	}

	/**
	 * 获取当前版本名称
	 */
	private String getCurrentVersionName(Context context) {
		// Stays null if the package lookup fails; that null later makes compareNums return 0, so
		// no update is offered.
		String curVersion = null;
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			curVersion = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			if (isDebug) {
				Log.d("getCurrentVersion", "NameNotFoundException");
			}
		}
		return curVersion;
	}

	private String getSystemDN() {
		// The model name goes into the dn parameter with spaces turned into underscores, so "Model
		// X 1" becomes "Model_X_1".
		String str = android.os.Build.MODEL;
		if (str != "") {
			str = str.replaceAll(" ", "_");
		}
		return str;
	}

	private OnlineVersion getOnlineVersion(Context context) {
		List<NameValuePair> parames = new ArrayList<NameValuePair>();
		parames.add(new BasicNameValuePair("guid", SportsApp.getIMEI()));
		parames.add(new BasicNameValuePair("av",this.getCurrentVersionName(context)));
		parames.add(new BasicNameValuePair("ov", android.os.Build.VERSION.RELEASE));
		parames.add(new BasicNameValuePair("sr",SinaUtils.getScreenResolution(context)));
		parames.add(new BasicNameValuePair("dn", this.getSystemDN()));
		parames.add(new BasicNameValuePair("nt", SinaUtils.getNetworkTypeName(context)));
		parames.add(new BasicNameValuePair("ci", "portal"));
		parames.add(new BasicNameValuePair("from", SportsUtil.getCHWM(context)));

		String url_Get = SinaHttpUtils.getURL(URL_Version, parames);
		if (isDebug) {
			Log.d("getOnlineVersion", "URL=" + url_Get);
		}

		SinaHttpResponse httpInfo = SinaHttpUtils.httpGetWithZip(null,url_Get);
		if (isDebug) {
			Log.d("getOnlineVersion", "statusCode=" + httpInfo.getStatusCode());
			Log.d("getOnlineVersion", "json=" + httpInfo.getJson());
		}

		// A status other than 200, or a reply whose url is missing or is not http or https, yields
		// null and therefore no update.
		if (httpInfo.getStatusCode() == HttpStatus.SC_OK) {
			OnlineVersion onlineVersion = new OnlineVersion(httpInfo.getJson());
			if (onlineVersion.getUrl() != null
					&& URLUtil.isNetworkUrl(onlineVersion.getUrl())) {
				return onlineVersion;
			}
		}

		return null;
	}

	/**
	 * 分割版本号字符串
	 */
	private String[] getSplitVersionName(String versionName) {
		if (versionName != null) {
			// The dot is escaped because split takes a regular expression, where a bare dot would
			// match every character.
			return versionName.split("\\.");
		}
		return null;
	}

	/**
	 * 字符串转换为数字，无法转换时返回0
	 */
	private int getIntOfString(String str) {
		// Segments that are not numbers count as 0, so "2b" compares as 0.
		int num = 0;
		if (str != null) {
			try {
				num = Integer.parseInt(str);
			} catch (NumberFormatException e) {
			}
		}
		return num;
	}

	/**
	 * 比较两个版本，如果在线版本比当前版本新，或两者位数不同，返回1；相等或任一为null返回0；否则返回-1
	 * 
	 * @param onlineNums
	 * @param currentNums
	 */
	private int compareNums(String[] onlineNums, String[] currentNums) {
		if (onlineNums != null && currentNums != null) {
			// Example: online 1.2.10 against current 1.2.9 compares 1=1 and 2=2, then finds 10>9
			// and returns 1. Online 1.3 against current 1.2.9 returns 1 from the length check
			// alone, and so does 1.0 against 1.0.0.
			if (onlineNums.length == currentNums.length) {
				for (int i = 0; i < onlineNums.length; i++) {
					int n1 = getIntOfString(onlineNums[i]);
					int n2 = getIntOfString(currentNums[i]);
					if (n1 > n2) {
						return 1;
					} else if (n1 < n2) {
						return -1;
					}
				}
				return 0;
			} else {
				return 1;
			}
		}
		return 0;
	}

	/**
	 * 外部方法：检测软件是否需要更新，返回null说明不需要更新。
	 * 将在线版本号与当前版本号按点分割：
	 * 如果两者个数不一样：说明需要更新；如果两者个数一样：逐个比较，在线版本较新则需要更新
	 */
	public OnlineVersion checkUpdate(Context context) {
		String[] currentNums = getSplitVersionName(getCurrentVersionName(context));

		OnlineVersion onlineVersion = getOnlineVersion(context);
		if (onlineVersion != null) {
			String[] onlineNums = getSplitVersionName(onlineVersion.getName());
			if (compareNums(onlineNums, currentNums) == 1) {
				return onlineVersion;
			}
		}

		return null;
	}

}
