/*
 * Reads and writes values in the one private preferences file named by Key.KEY_SP_NAME. Writes use
 * commit, which stores the value synchronously on the calling thread before returning.
 */
package com.syvotor.gift.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.syvotor.gift.Key;

public class SharedPreferencesUtil {

	public static String getStringData(Context context, String key, String defValue) {
		return sp(context).getString(key, defValue);
	}

	public static void saveStringData(Context context, String key, String value) {
		sp(context).edit().putString(key, value).commit();
	}

	public static void saveLongData(Context context, String key, long value) {
		sp(context).edit().putLong(key, value).commit();
	}

	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(Key.KEY_SP_NAME, Context.MODE_PRIVATE);
	}
}
