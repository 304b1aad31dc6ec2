/*
 * Reads and writes strings in named private SharedPreferences files.
 */
package com.torbenia.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * SharedPreferences 读写
 */
public class PrefUtils {

	public static String getString(Context context, String prefsName, String key, String defValue) {
		return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(key, defValue);
	}

	public static void putValues(Context context, String prefsName, Map<String, Object> values) {
		SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
		for (Map.Entry<String, Object> entry : values.entrySet()) {
			// Every value is stored as String.valueOf, so numbers are written as text and a null
			// value becomes "null".
			editor.putString(entry.getKey(), String.valueOf(entry.getValue()));
		}
		// commit writes synchronously, so the values are saved before the method returns.
		editor.commit();
	}
}
