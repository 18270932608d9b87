/*
 * Application class that stores itself, its context, the database helper and the score typeface in
 * static fields during onCreate, so other code can reach them through static getters; those
 * getters return null until onCreate has run. onCreate also installs the crash handler, registers
 * with WeChat and configures the image loader. The class also keeps an in-memory, process-wide
 * list of read URLs and a list of attention-change listeners notified by AttentionChange. It can
 * start and stop the push service.
 */
package cn.com.galvevio.sports_sony.app;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cn.com.galvevio.sports_sony.db.DatabaseHelper;
import cn.com.galvevio.sports_sony.inter.OnAttentionChangeListener;
import cn.com.galvevio.sports_sony.service.StartPushService;

import com.nostra13.universalimageloader.cache.disc.impl.TotalSizeLimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.sina.deviceidjnisdk.DeviceId;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import custom.android.application.CustomApplication;
import custom.android.util.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SportsApp extends CustomApplication {
	public static final int REFRESH_MATCH = 1;
	public static final int REFRESH_ATTENTIONS = 2;
	/**
	 * Kept in memory only, so it is empty again after the process restarts.
	 */
	private static List<String> readedList = new ArrayList<String>();
	public long sensorTime = 0;

	public void onCreate() {
		super.onCreate();
		// These statics are set first because the later steps depend on them; for example
		// initImageLoader builds its cache directory from mContext.
		mApp = this;
		mContext = getApplicationContext();
		mDBHelper = DatabaseHelper.getInstance(mContext);
		scoreFace = Typeface.createFromAsset(getAssets(), "font/DINPRO-MEDIUM.ttf");
		AppUncaughtException.getIntance().init(mContext);
		regToWx();
		initImageLoader(getApplicationContext());
		Config.isDebug = true;
	}

	/**
	 * 向微信注册
	 */
	public void regToWx() {
		// The same id goes to createWXAPI and registerApp; false turns off the signature check,
		// and the api is kept for getIwxapi.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
		api.registerApp("YOUR_WX_APP_ID");
	}

	public static void initImageLoader(Context context) {
		// Uses the static mContext rather than the context argument, so onCreate must set mContext
		// before calling this; the cache lives under sina/SinaSports.
		File cacheDir = StorageUtils.getOwnCacheDirectory(mContext,"sina" + File.separatorChar + "SinaSports");
		// Three loader threads below normal priority. The disc cache is limited to 50 * 1024 *
		// 1024 = 52,428,800 bytes. LIFO loads the newest requests first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPriority(Thread.NORM_PRIORITY - 2)
				.threadPoolSize(3).denyCacheImageMultipleSizesInMemory().discCache(new TotalSizeLimitedDiscCache(cacheDir, 50 * 1024 * 1024))
				.discCacheSize(50 * 1024 * 1024).discCacheFileCount(100) // 缓存的文件数量
				.discCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO)
				.writeDebugLogs() // Remove for release app
				.build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}

	public void startMPSService() {
		// 启动service
		Intent intent = new Intent(getApplicationContext(), StartPushService.class);
		startService(intent);
	}

	private static IWXAPI api;
	private static SportsApp mApp;
	private static Context mContext;
	private static DatabaseHelper mDBHelper;
	private static String VersionName;
	private static Typeface scoreFace;
	public ArrayList<OnAttentionChangeListener> mAttentionChangeListener = new ArrayList<OnAttentionChangeListener>();

	public static SportsApp getInstance() {
		return mApp;
	}

	public static IWXAPI getIwxapi() {
		return api;
	}

	public static Context getContext() {
		return mContext;
	}

	public static DatabaseHelper getDatabaseHelper() {
		return mDBHelper;
	}

	public static Typeface getScoreFace() {
		return scoreFace;
	}

	/**
	 * 获取程序版本号
	 */
	public static String getVersionName() {
		// The version is looked up again on each call; if the lookup fails, the last value found
		// is returned, or null if none was ever found.
		try {
			PackageInfo pi = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
			VersionName = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return VersionName;
	}

	/**
	 * 获取系统版本号
	 */
	public static String getOSVer() {
		return Build.VERSION.RELEASE;
	}

	public void stopMPSService() {
		// 停止service
		Intent intent = new Intent(mContext, StartPushService.class);
		stopService(intent);
	}

	public static String getIMEI() {
		TelephonyManager telM = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		String result = telM.getDeviceId();
		// A null or empty telephony id falls back to the id from the DeviceId SDK.
		if (TextUtils.isEmpty(result)) {
			result = DeviceId.getDeviceId(mContext);
		}
		return result;
	}

	/**
	 * 是否已读
	 * 
	 * @param url
	 */
	public static boolean isReaded(String url) {
		// An empty URL returns false without searching the list; contains is a linear scan.
		if (!TextUtils.isEmpty(url)) {
			return readedList.contains(url);
		} else {
			return false;
		}
	}

	public static boolean addReaded(String url) {
		if (!TextUtils.isEmpty(url)) {
			// A URL that is already present is added again and still returns true.
			return readedList.add(url);
		} else {
			return false;
		}
	}

	public boolean mainHotHasShowed = false;
	public boolean secondPagHasShowed = false;

	public void addListener(OnAttentionChangeListener l) {
		// The listener is logged before the null check, so null is logged too.
		Config.i(l);
		if (l != null) {
			mAttentionChangeListener.add(l);
		}
	}

	public void removeListener(OnAttentionChangeListener l) {
		if (l != null) {
			mAttentionChangeListener.remove(l);
		}
	}

	public void AttentionChange(OnAttentionChangeListener.Type type, String id) {
		// Listeners must not add or remove listeners from inside onAttentionChange, because the
		// for-each iterator over the ArrayList would throw.
		for (OnAttentionChangeListener l : mAttentionChangeListener) {
			l.onAttentionChange(type, id);
		}
	}
}
