package com.syvotor.gift;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * Values the app keeps between runs: plain strings and the search history.
 */
public class Preferences {

	private static final String KEY_SEARCH_HISTORY = "key_search_history";

	public static String getString(Context context, String key, String defValue) {
		return sp(context).getString(key, defValue);
	}

	public static void put(Context context, String key, String value) {
		sp(context).edit().putString(key, value).commit();
	}

	/**
	 * @return a copy of the stored search history, empty when none is stored
	 */
	public static Set<String> loadSet(Context context) {
		return new HashSet<String>(sp(context).getStringSet(KEY_SEARCH_HISTORY, new HashSet<String>()));
	}

	public static void saveSet(Context context, Set<String> set) {
		sp(context).edit().putStringSet(KEY_SEARCH_HISTORY, new HashSet<String>(set)).commit();
	}

	public static void removeSet(Context context) {
		sp(context).edit().remove(KEY_SEARCH_HISTORY).commit();
	}

	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(Key.KEY_SP_NAME, Context.MODE_PRIVATE);
	}
}
