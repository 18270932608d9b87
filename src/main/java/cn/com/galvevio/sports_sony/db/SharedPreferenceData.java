package cn.com.galvevio.sports_sony.db;

import android.content.Context;
import android.content.SharedPreferences;

import cn.com.galvevio.sports_sony.R;

/**
 * The app's settings, kept in one preference file. Most keys are string resources: the stored key
 * is the resource's text. The "Straight" variants take the key itself.
 */
public class SharedPreferenceData {

	private static SharedPreferences getSp(Context context) {
		return context.getSharedPreferences(
				context.getString(R.string.key_sharedpreference_name), Context.MODE_PRIVATE);
	}

	public static boolean getBooleanSp(Context context, int resKey, boolean defValue) {
		return getSp(context).getBoolean(context.getString(resKey), defValue);
	}

	public static void writeBooleanSp(Context context, int resKey, boolean value) {
		getSp(context).edit().putBoolean(context.getString(resKey), value).commit();
	}

	public static int getIntSp(Context context, int resKey, int defValue) {
		return getSp(context).getInt(context.getString(resKey), defValue);
	}

	public static void writeIntSp(Context context, int resKey, int value) {
		getSp(context).edit().putInt(context.getString(resKey), value).commit();
	}

	/**
	 * An absent key reads as "".
	 */
	public static String getStringSp(Context context, int resKey) {
		return getSp(context).getString(context.getString(resKey), "");
	}

	public static void writeStringSp(Context context, int resKey, String value) {
		getSp(context).edit().putString(context.getString(resKey), value).commit();
	}

	/**
	 * An absent key reads as null.
	 */
	public static String getStraightStringSp(Context context, String key) {
		return getSp(context).getString(key, null);
	}

	public static void writeStraightStringSp(Context context, String key, String value) {
		getSp(context).edit().putString(key, value).commit();
	}
}
