package custom.android.application;

import android.app.Application;
import android.content.Context;

/**
 * 应用基类：保存应用的Context，供不带Context参数的工具方法（如NetworkUtil.getNetworkType()）使用。
 */
public class CustomApplication extends Application {

	private static Context sAppContext;

	@Override
	public void onCreate() {
		super.onCreate();
		sAppContext = getApplicationContext();
	}

	/**
	 * Null until an application of this type has run onCreate.
	 */
	public static Context getAppContext() {
		return sAppContext;
	}
}
