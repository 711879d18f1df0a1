/*
 * Stand-in for Umeng push's PushAgent (com.umeng.message, an outside push service that can't be had here).
 * A plain one: it keeps its switches, alias and click handler and receives no push.
 */
package com.umeng.message;

import android.content.Context;

public class PushAgent {

    private static PushAgent instance;
    private boolean enabled;
    private String resourcePackageName;
    private String alias;
    private String aliasType;
    private UmengNotificationClickHandler notificationClickHandler;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) instance = new PushAgent();
        return instance;
    }

    public void onAppStart() {
    }

    public void enable() {
        enabled = true;
    }

    public void disable() {
        enabled = false;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setResourcePackageName(String packageName) {
        resourcePackageName = packageName;
    }

    public boolean setAlias(String alias, String type) {
        this.alias = alias;
        this.aliasType = type;
        return true;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        notificationClickHandler = handler;
    }

    public UmengNotificationClickHandler getNotificationClickHandler() {
        return notificationClickHandler;
    }
}
