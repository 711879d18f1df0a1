/*
 * Keeps the last crash time and error text as strings in a private SharedPreferences file, through
 * one instance per process. init must run once with a Context before getInstance, which throws
 * otherwise. The preferences and editor are static and shared.
 */
package com.pelvano.stats;

import android.content.Context;
import android.content.SharedPreferences;

public class CrashInfoStore {
    private static CrashInfoStore instance;
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;
    private String crashTimeKey = "crash_info_time";
    private String crashErrorKey = "crash_info_error";
    public static final String PREFS_NAME="yimiFudao";

    private CrashInfoStore(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public synchronized static void init(Context context) {
        if (instance == null)
            instance = new CrashInfoStore(context);
    }

    public static CrashInfoStore getInstance() {
        if (instance == null) {
            throw new RuntimeException("please init first!");
        }
        return instance;
    }


    public void setCrashTime(String crashTime){
        editor.putString(crashTimeKey,crashTime);
        // commit writes synchronously, so the value is stored by the time this returns.
        editor.commit();
    }

    public String getCrashTime(){
        // Returns an empty string when nothing was stored.
        return prefs.getString(crashTimeKey,"");
    }

    public void setCrashError(String crashError){
        editor.putString(crashErrorKey,crashError);
        editor.commit();
    }



    public String getCrashError(){
        return prefs.getString(crashErrorKey,"");
    }


    public void clear(){
        // Removes every entry in the whole preferences file, not only the two crash keys.
        editor.clear();
        editor.commit();
    }

}
