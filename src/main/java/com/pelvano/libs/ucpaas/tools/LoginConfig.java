/*
 * Records whether a call is in progress as the boolean currentCall in the default shared
 * preferences, written by commit before the method returns.
 */
package com.pelvano.libs.ucpaas.tools;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * 通话登录状态
 */
public class LoginConfig {

    /**
     * 保存当前是否在通话中
     */
    public static void saveCurrentCall(Context context, boolean inCall) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("currentCall", inCall).commit();
    }
}
