/*
 * Wraps one SharedPreferences file named "dyc" behind typed get and put helpers. getInstance must
 * be called first. It lazily creates the single instance under a class lock, and every other
 * method reads or writes through the preferences it captured then. Each write opens a fresh editor
 * and calls commit, so the value is written synchronously before the method returns. Lists and
 * objects are stored as Gson JSON strings under a key and read back by parsing that string.
 */
package com.pelvano.libs.ucpaas.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelvano.json.JsonUtils;
import com.pelvano.libs.business.models.ExpressionInfo;

import java.util.List;

/**
 * SharedPreference存储类
 */
public class PreferenceStore {

    /**
     * Set once by getInstance and never reset, so the Context passed on the first call supplies
     * the preferences for the rest of the process.
     */
    public static PreferenceStore instance;

    private SharedPreferences preferences;


    private PreferenceStore() {}


    /**
     * The sharedPreferences argument is not read. The preferences always come from
     * context.getSharedPreferences("dyc", 0), where 0 is the private mode. Later calls return the
     * first instance and use neither argument.
     */
    public static synchronized PreferenceStore getInstance(Context context, SharedPreferences sharedPreferences) {
        if (instance == null) {
            instance = new PreferenceStore();
            instance.preferences = context.getSharedPreferences("dyc", 0);
        }
        return instance;
    }

    /**
     * 默认为string型保存
     * @param name 保存的key值
     * @param value 保存的value值
     */
    public void putString(String name, String value) {
        this.preferences.edit().putString(name, value).commit();
    }

    public String getString(String key) {
        // A missing key yields the empty string, so an absent key and a stored empty string read
        // the same.
        return this.preferences.getString(key, "");
    }

    /**
     * 获取字符串，带自定义的默认值
     */
    public String getStringOrDefault(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void saveString(String key, String str) {
        // Same write as putString: the string is committed synchronously under the key.
        preferences.edit().putString(key, str).commit();
    }

    public String getStringWithDefault(String key, String defStr) {
        return this.preferences.getString(key, defStr);
    }

    public void putBoolean(String key, boolean value) {
        this.preferences.edit().putBoolean(key, value).commit();
    }

    /**
     * 获取boolean值，带自定义的默认值
     */
    public boolean getBooleanOrDefault(String key, boolean defVale) {
        return preferences.getBoolean(key, defVale);
    }

    public void putBooleanObject(String key, Boolean value) {
        // The value is unboxed first, so a null Boolean throws NullPointerException and nothing is
        // written.
        this.preferences.edit().putBoolean(key, value.booleanValue()).commit();
    }

    /**
     * 获取boolean值，默认为false
     */
    public boolean getBoolean(String key) {
        return this.preferences.getBoolean(key, false);
    }

    public long getLong(String key) {
        // A missing key reads as 0, the same as a stored 0.
        return this.preferences.getLong(key, 0L);
    }

    /**
     * 获取boolean值，默认为自定义值
     */
    public boolean getBooleanWithDefault(String key, boolean value) {
        return this.preferences.getBoolean(key, value);
    }

    /**
     * 获取boolean值，默认为true
     */
    public boolean getBooleanDefaultTrue(String key) {
        return this.preferences.getBoolean(key, true);
    }

    public void putInt(String key, int value) {
        this.preferences.edit().putInt(key, value).commit();
    }

    public int getInt(String key) {
        return this.preferences.getInt(key, 0);
    }

    /**
     * 获取int值，带自定义的默认值
     */
    public int getIntOrDefault(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void remove(String key) {
        preferences.edit().remove(key).commit();
    }

    public void putLong(String key, long value) {
        this.preferences.edit().putLong(key, value).commit();
    }

    /**
     * 获取float值，带自定义的默认值
     */
    public float getFloat(String key, float defValue) {
        return preferences.getFloat(key, defValue);
    }

    /**
     * Gson writes the list as a JSON array string, and the element type is not stored. Reading it
     * back needs a typed parse such as getExpressionList.
     */
    public <T> void putList(String key, List<T> list) {
        Gson gson = new Gson();
        String json = gson.toJson(list);
        this.preferences.edit().putString(key, json).commit();
    }

    public <T> void putObject(String key, T clz) {
        Gson gson = new Gson();
        String json = gson.toJson(clz);
        this.preferences.edit().putString(key, json).commit();
    }

    public List<ExpressionInfo> getExpressionList(String key) {
        String jsonStr = preferences.getString(key, "");
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the List<ExpressionInfo> generic type, so Gson
        // builds ExpressionInfo elements rather than maps. For a missing key the input is the
        // empty string, and Gson returns null rather than an empty list.
        return gson.fromJson(jsonStr, new TypeToken<List<ExpressionInfo>>() {}.getType());
    }

    public <T> T getObject(String key, Class<T> clz) {
        // A missing key passes the empty string to JsonUtils.fromJson.
        String result = this.preferences.getString(key, "");
        return JsonUtils.fromJson(result, clz);
    }
}
