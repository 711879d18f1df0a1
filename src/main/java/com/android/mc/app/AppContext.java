/*
 * Global holder for the app Context and app name, assigned by callers.
 */
package com.android.mc.app;

import android.content.Context;

/**
 * 获取context
 */
public class AppContext {
    public static Context context;
    public static String appName = "";
}
