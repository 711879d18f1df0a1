package com.pelvano.student.mobile.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 按文件名存取的SharedPreferences, e.g. new PreferenceStore(context, "screenInfo").
 */
public class PreferenceStore {
	private SharedPreferences preferences;

	public PreferenceStore(Context context, String fileName) {
		preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
	}

	public void putString(String key, String value) {
		preferences.edit().putString(key, value).commit();
	}

	public void putInt(String key, int value) {
		preferences.edit().putInt(key, value).commit();
	}

	/**
	 * -1 when the key was never written, the value the callers store for "nothing selected".
	 */
	public int getInt(String key) {
		return preferences.getInt(key, -1);
	}
}
