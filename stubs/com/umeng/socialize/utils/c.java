/*
 * Stand-in for Umeng share's log switch and logger (com.umeng.socialize.utils, an outside share/sign-in
 * service that can't be had here), under the names its callers use: the switch d and a(tag, message),
 * which writes to Android's log while the switch is on.
 */
package com.umeng.socialize.utils;

public class c {

    public static boolean d = false;

    public static void a(String tag, String message) {
        if (d) android.util.Log.e(tag, message);
    }
}
