/*
 * Static helpers with no shared state besides three date formats: logging and short toasts, hiding
 * the soft keyboard, AlertDialog builders with buttons from app strings, storage folders, screen
 * size, network type and match-time checks. getNetworkTypeName feeds judgeWifiBeforePlayVideo,
 * which either runs the play callback at once or asks first. Time helpers parse with fixed
 * SimpleDateFormat patterns and fall back to a plain value rather than throw on bad text.
 */
package cn.com.galvevio.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import cn.com.galvevio.sports_sony.R;
import cn.com.galvevio.sports_sony.utils.SportsUtil;

import custom.android.util.CommonUtil;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Small helpers shared by the app: log and toast, dialogs, storage paths, device facts and times.
 */
public class SinaUtils {

	/**
	 * The very instance SportsUtil holds, not a copy, so both classes parse and format comment
	 * times with one object.
	 */
	public static final SimpleDateFormat SDF_CommentList = SportsUtil.SDF_CommentList;

	/**
	 * Month-day and hour:minute with no year; being private, it is used only by
	 * getCurrentFullTime.
	 */
	private static final SimpleDateFormat SDF_FullTime = new SimpleDateFormat("MM-dd HH:mm");
	private static final SimpleDateFormat SDF_MatchTime = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	public static void log(Class<?> cls, String msg) {
		// A null class logs under the tag SinaUtils, and String.valueOf turns a null message into
		// the text null.
		Log.d(cls == null ? "SinaUtils" : cls.getSimpleName(), String.valueOf(msg));
	}

	public static void toast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void toast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static void hideInputMethod(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static boolean SDCardCanUse() {
		// MEDIA_MOUNTED is only the read-write state, so a card mounted read-only counts as
		// unusable.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * The folder relPath under the SD card (or the app's files when there is none), made if
	 * missing; the path ends with a separator.
	 */
	public static String getAbsPathByRelpath(Context context, String relPath) {
		// Without a usable card the folder goes under the app's private files directory.
		File base = SDCardCanUse() ? Environment.getExternalStorageDirectory() : context
				.getFilesDir();
		File dir = relPath == null ? base : new File(base, relPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// Example: relPath sina/img gives base/sina/img/ with a trailing separator, so callers can
		// append a file name directly.
		return dir.getAbsolutePath() + File.separator;
	}

	public static AlertDialog getDialog_Yes(Context context, int iconId, String title,
			String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title)
				.setMessage(message).setPositiveButton(R.string.ok, null);
		if (iconId != 0) {
			builder.setIcon(iconId);
		}
		return builder.create();
	}

	public static AlertDialog getDialog_YesNo(Context context, int iconId, String title,
			String message, int positiveRes, DialogInterface.OnClickListener positive) {
		// The negative button has no listener, so cancel only closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title)
				.setMessage(message).setPositiveButton(positiveRes, positive)
				.setNegativeButton(R.string.cancel, null);
		if (iconId != 0) {
			builder.setIcon(iconId);
		}
		return builder.create();
	}

	/**
	 * "widthxheight" in pixels.
	 */
	public static String getScreenResolution(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels + "x" + dm.heightPixels;
	}

	/**
	 * "wifi", the mobile network's subtype name, or "" without a connection.
	 */
	public static String getNetworkTypeName(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return "";
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "wifi";
		}
		String name = info.getSubtypeName();
		// On a mobile network this is the subtype such as LTE; when Android gives none, the type
		// name such as MOBILE is returned instead.
		return name == null ? info.getTypeName() : name;
	}

	public static String getLastTime(SimpleDateFormat format, String time) {
		// Null gives an empty string, and text the format cannot parse comes back unchanged for
		// display.
		if (time == null) {
			return "";
		}
		try {
			return SportsUtil.getLastTime(format, time, format.parse(time));
		} catch (ParseException e) {
			return time;
		}
	}

	public static String getCurrentFullTime() {
		return SDF_FullTime.format(new Date());
	}

	public static String getCurrentVersionNumber(Context context) {
		return CommonUtil.getVersionName(context);
	}

	/**
	 * True while now is at least ten minutes before the match time "yyyy-MM-dd HH:mm".
	 */
	public static boolean isTenMinutesBefore(String matchTime) {
		try {
			Date date = SDF_MatchTime.parse(matchTime);
			// Ten minutes is 600000 ms; for a match at 20:00 this is true up to and including
			// 19:50 and false after it, and unparsable text gives false.
			return System.currentTimeMillis() <= date.getTime() - 10 * 60 * 1000L;
		} catch (ParseException e) {
			return false;
		}
	}

	/**
	 * Plays at once on wifi; on any other network asks first, and ok plays.
	 */
	public static void judgeWifiBeforePlayVideo(Context context, DialogInterface.OnClickListener ok) {
		if ("wifi".equals(getNetworkTypeName(context))) {
			// On wifi the listener runs at once with a null dialog and BUTTON_POSITIVE, so ok must
			// not rely on its dialog argument.
			ok.onClick(null, DialogInterface.BUTTON_POSITIVE);
		} else {
			// Mobile data and no connection at all both reach this dialog, where cancel only
			// closes it.
			new AlertDialog.Builder(context).setMessage(R.string.content_is_3g_net)
					.setPositiveButton(R.string.ok, ok).setNegativeButton(R.string.cancel, null)
					.show();
		}
	}
}
