/*
 * Stand-in for Umeng analytics' MobclickAgent (com.umeng.analytics, an outside analytics service that can't be
 * had here), under the names its callers use: e(debug), a(config) to start, b(context) on resume, a(context) on
 * pause, c(context, eventId) for an event. A plain one: it keeps the configuration and sends nothing.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public enum EScenarioType {
        E_UM_NORMAL
    }

    /** The start configuration: app key, channel, scenario and whether to catch crashes. */
    public static class a {
        final String appKey;
        final String channelId;
        final EScenarioType type;
        final boolean catchUncaughtExceptions;

        public a(Context context, String appKey, String channelId, EScenarioType type, boolean catchUncaughtExceptions) {
            this.appKey = appKey;
            this.channelId = channelId;
            this.type = type;
            this.catchUncaughtExceptions = catchUncaughtExceptions;
        }
    }

    private static boolean debugMode;
    private static a config;

    public static void e(boolean debug) {
        debugMode = debug;
    }

    public static void a(a configuration) {
        config = configuration;
    }

    public static void b(Context context) {
    }

    public static void a(Context context) {
    }

    public static void c(Context context, String eventId) {
    }
}
