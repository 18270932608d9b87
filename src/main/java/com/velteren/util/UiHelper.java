/*
 * Static UI helpers for short toasts, a network-busy dialog, and string preferences read and
 * written in one private SharedPreferences file. The dialog's positive button opens the system
 * wireless settings, and its negative button only closes it.
 */
package com.velteren.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.widget.Toast;

public final class UiHelper {

	public static void showToast(Context context, String messageToShow) {
		Toast.makeText(context, messageToShow, Toast.LENGTH_SHORT).show();
	}

	public static void showNetworkBusyDialog(final Activity activity,
			int flag) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				activity);
		builder.setTitle("网络设置")
				.setMessage("网络繁忙,请稍候再试")
				.setPositiveButton("网络设置",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent(
										Settings.ACTION_WIRELESS_SETTINGS);
								// Request code 0, so the result comes back to this activity's
								// onActivityResult with that code.
								activity.startActivityForResult(intent, 0);
							}
						})
				.setNegativeButton("关闭",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						})
				.create().show();
	}

	public static boolean isNotBlank(String str) {
		// Whitespace-only strings such as "  " count as blank.
		return str != null && !"".equals(str.trim());
	}

	public static String getPreference(Context context, String key) {
		// Returns null for a null context or a blank key, but an empty string when the key was
		// never saved.
		if (context == null || !isNotBlank(key)) {
			return null;
		}
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				UiHelper.PREFERENCE_NAME, Context.MODE_PRIVATE);
		return sharedPreferences.getString(key, "");
	}

	public static boolean savePreferences(Context context, String[] keyArr,
			String[] vauleArr) {
		if (context == null || keyArr == null) {
			return false;
		} else if (keyArr.length == 0 || vauleArr.length == 0) {
			return false;
		} else if (keyArr.length != vauleArr.length) {
			return false;
		}

		SharedPreferences sharedPreferences = context.getSharedPreferences(
				UiHelper.PREFERENCE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();

		for (int i = 0; i < keyArr.length; i++) {
			// Blank keys are skipped while the others are still written, so true can come back
			// even when some pairs were dropped.
			if (isNotBlank(keyArr[i])) {
				editor.putString(keyArr[i], vauleArr[i]);
			}
		}
		// commit writes synchronously and reports whether the write succeeded.
		return editor.commit();
	}

	private static final String PREFERENCE_NAME = "ACP_UserTrack";
}
