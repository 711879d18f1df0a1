/*
 * Stores and reads typed values in the app's default SharedPreferences, which getPreferences opens
 * through AppContext.context, so that context must be set first. putValue chooses the editor
 * method from the value's runtime type and commits synchronously. getValue chooses the getter from
 * the requested class and converts the default through its string form. removeValue deletes one
 * key and commits.
 */
package com.android.mc.app;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.android.mc.util.StringUtils;

/**
 * 使用SharedPreferences 存储工具
 */
public class SharedPrefsUtils {

	/* 将值放入 shared preferences中 */
	public static boolean putValue(String key, Object value) {
		// A null key or value takes the empty first branch and falls through to commit, so it
		// returns true without writing anything. Other types, such as Double, return false and
		// nothing is written.
		boolean result = false;
		SharedPreferences.Editor edit = getPreferences().edit();
		try {
			if (key == null || value == null) {
			} else if (value instanceof String) {
				edit.putString(key, value.toString());
			} else if (value instanceof Integer) {
				edit.putInt(key, Integer.parseInt(value.toString()));
			} else if (value instanceof Long) {
				edit.putLong(key, Long.parseLong(value.toString()));
			} else if (value instanceof Float) {
				edit.putFloat(key, Float.parseFloat(value.toString()));
			} else if (value instanceof Boolean) {
				edit.putBoolean(key, Boolean.parseBoolean(value.toString()));
			} else {
				return result;
			}
			edit.commit();
			result = true;
		} catch (Exception e) {
			Log.e(SharedPrefsUtils.class.toString(), "将键[" + key + "]值[" + value + "]保存到内存卡中出错！", e);
		}
		return result;
	}

	/**
	 * The default is parsed from its toString into the requested type: for Integer with defValue
	 * "5", a missing key gives 5. A null or unparsable default, an unsupported class, or a stored
	 * value of a different type all throw inside the try. Each of these is logged and the method
	 * returns null. An empty key also returns null.
	 */
	public static <T> T getValue(String key, Object defValue, Class<T> classValue) {
		try {
			T value = null;
			if (StringUtils.isNotEmpty(key)) {
				SharedPreferences preferences = getPreferences();
				if (String.class.equals(classValue)) {
					value = (T) preferences.getString(key, defValue.toString());
				} else if (Integer.class.equals(classValue)) {
					value = (T) Integer.valueOf(preferences.getInt(key, Integer.parseInt(defValue.toString())));
				} else if (Long.class.equals(classValue)) {
					value = (T) Long.valueOf(preferences.getLong(key, Long.parseLong(defValue.toString())));
				} else if (Float.class.equals(classValue)) {
					value = (T) Float.valueOf(preferences.getFloat(key, Float.parseFloat(defValue.toString())));
				} else if (Boolean.class.equals(classValue)) {
					value = (T) Boolean.valueOf(preferences.getBoolean(key, Boolean.parseBoolean(defValue.toString())));
				} else {
					throw new RuntimeException("返回值类型仅支持String，Integer，Long，Float，Boolean");
				}
			}
			if (value != null) {
				return value;
			}
		} catch (Exception e) {
			Log.e(SharedPrefsUtils.class.toString(), "根据键[" + key + "]从内存卡中取值出错！", e);
		}
		return null;
	}

	public static SharedPreferences getPreferences() {
		return PreferenceManager.getDefaultSharedPreferences(AppContext.context);
	}
	
	public static void removeValue(String key) {
		SharedPreferences.Editor edit = getPreferences().edit();
		edit.remove(key);
		edit.commit();
	}
	
}
