/*
 * Stateless static helpers around a Context. Errors from assets and the package manager are logged
 * through Config and turned into null, "" or 0 rather than thrown. sendEmail and addShorCut only
 * build intents and hand them to the system: one starts a chooser, the other sends a broadcast to
 * the launcher.
 */
package custom.android.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Properties;

/**
 * 应用相关的常用方法：assets里的配置、版本、前台判断、邮件、桌面快捷方式。
 */
public class CommonUtil {

	/**
	 * The broadcast action that launchers listen for to add a home-screen shortcut; it is passed
	 * as a plain string.
	 */
	private static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";

	private CommonUtil() {
	}

	/**
	 * The value of key in the properties file of that name under assets, or null.
	 */
	public static String getProperties(Context context, String fileName, String key) {
		Properties props = new Properties();
		InputStream in = null;
		try {
			in = context.getAssets().open(fileName);
			// An asset that is missing or unreadable throws IOException, which leads to the null
			// return below.
			props.load(in);
			// Returns null when the file loads but has no such key.
			return props.getProperty(key);
		} catch (IOException e) {
			Config.e(e);
			return null;
		} finally {
			// Runs on both the success and failure paths, so the asset stream is closed even after
			// getProperty has returned.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					Config.e(e);
				}
			}
		}
	}

	/**
	 * True when this app's process is the one in the foreground.
	 */
	public static boolean isAppOnForeground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (am == null) {
			return false;
		}
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes == null) {
			return false;
		}
		String packageName = context.getPackageName();
		for (ActivityManager.RunningAppProcessInfo process : processes) {
			// Only the process whose name equals the package name counts, so a process running
			// under a different name never makes this true.
			if (packageName.equals(process.processName)
					&& process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			Config.e(e);
			return null;
		}
	}

	public static String getVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		// "" only when package lookup failed; versionName itself may still be null.
		return info == null ? "" : info.versionName;
	}

	public static int getVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		// 0 means the package lookup failed.
		return info == null ? 0 : info.versionCode;
	}

	/**
	 * Opens the user's mail app with the address, subject and text filled in.
	 */
	public static void sendEmail(Context context, String to, String subject, String body) {
		// The address goes both into the mailto URI and into EXTRA_EMAIL, so mail apps that read
		// either one get the recipient.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + to));
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] { to });
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, body);
		// NEW_TASK lets a non-Activity context start this. The chooser, which is the intent
		// actually started, is given the same flag.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(Intent.createChooser(intent, subject).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	/**
	 * Asks the launcher to put a home-screen shortcut, with the app's name and icon, that starts
	 * the given activity of this app.
	 */
	public static void addShorCut(Context context, String className) {
		Intent launch = new Intent(Intent.ACTION_MAIN);
		launch.addCategory(Intent.CATEGORY_LAUNCHER);
		// className must be the fully qualified name of an activity in this app's package.
		launch.setComponent(new ComponentName(context.getPackageName(), className));
		launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

		ApplicationInfo appInfo = context.getApplicationInfo();
		Intent shortcut = new Intent(ACTION_INSTALL_SHORTCUT);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getPackageManager().getApplicationLabel(appInfo));
		// Asks the launcher not to add a second shortcut with the same name; whether that is
		// honoured is up to the launcher.
		shortcut.putExtra("duplicate", false);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				Intent.ShortcutIconResource.fromContext(context, appInfo.icon));
		context.sendBroadcast(shortcut);
	}
}
