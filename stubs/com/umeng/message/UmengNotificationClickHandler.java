/*
 * Stand-in for Umeng push's UmengNotificationClickHandler (com.umeng.message, an outside push service that
 * can't be had here): what a click on a pushed notification does. No notification is pushed here.
 */
package com.umeng.message;

import android.content.Context;

public class UmengNotificationClickHandler {

    public void handleMessage(Context context, UMessage msg) {
    }

    public void launchApp(Context context, UMessage msg) {
    }

    public void openUrl(Context context, UMessage msg) {
    }

    public void openActivity(Context context, UMessage msg) {
    }

    public void dealWithCustomAction(Context context, UMessage msg) {
    }
}
