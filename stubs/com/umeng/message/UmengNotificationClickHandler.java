/*
 * Stand-in for Umeng push's UmengNotificationClickHandler (com.umeng.message, an outside push service that
 * can't be had here): what a click on a pushed notification does. No notification is pushed here; a test hands
 * handleMessage the message as the push service would.
 */
package com.umeng.message;

import android.content.Context;

public class UmengNotificationClickHandler {

    /** A click on a pushed notification: what the message's after_open names is done. */
    public void handleMessage(Context context, UMessage msg) {
        if ("go_app".equals(msg.after_open)) {
            launchApp(context, msg);
        } else if ("go_url".equals(msg.after_open)) {
            openUrl(context, msg);
        } else if ("go_activity".equals(msg.after_open)) {
            openActivity(context, msg);
        } else if ("go_custom".equals(msg.after_open)) {
            dealWithCustomAction(context, msg);
        }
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
