/*
 * Reads and writes keys in one private SharedPreferences file named muzhi_order. The app keeps its
 * login state here, such as isLogin, token and user_id.
 */
package com.selnolin.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesUtils {

	private static final String NAME = "muzhi_order";

	private static SharedPreferences get(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static String getString(Context context, String key) {
		// A key that was never written reads as the empty string, never null.
		return get(context).getString(key, "");
	}

	/**
	 * commit writes synchronously, so a read straight after sees the new value.
	 */
	public static void putString(Context context, String key, String value) {
		get(context).edit().putString(key, value).commit();
	}

	public static boolean getBoolean(Context context, String key) {
		// A missing key reads as false; so without a saved isLogin the user counts as logged out.
		return getBoolean(context, key, false);
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return get(context).getBoolean(key, defValue);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		get(context).edit().putBoolean(key, value).commit();
	}
}
