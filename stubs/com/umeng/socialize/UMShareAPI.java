/*
 * Stand-in for Umeng share's UMShareAPI (com.umeng.socialize, an outside share/sign-in service that can't be
 * had here). Sign-in (doOauthVerify) answers cancelled on the main thread, unless a test's own call to
 * setAccount gives the account data that it then completes with.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {

    /** The action code of an authorization. */
    public static final int ACTION_AUTHORIZE = 0;

    private static UMShareAPI instance;
    private static Map<String, String> account;

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) instance = new UMShareAPI();
        return instance;
    }

    /** For a test: the account data that sign-ins complete with; null makes them answer cancelled again. */
    public static void setAccount(Map<String, String> data) {
        account = data == null ? null : new HashMap<>(data);
    }

    public void doOauthVerify(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        if (listener == null) return;
        final Map<String, String> data = account;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                if (data != null) {
                    listener.onComplete(platform, ACTION_AUTHORIZE, new HashMap<>(data));
                } else {
                    listener.onCancel(platform, ACTION_AUTHORIZE);
                }
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
