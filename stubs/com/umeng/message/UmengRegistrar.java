/*
 * Stand-in for Umeng push's UmengRegistrar (com.umeng.message, an outside push service that can't be had
 * here): no device is registered, so the registration id is empty.
 */
package com.umeng.message;

import android.content.Context;

public class UmengRegistrar {

    public static String getRegistrationId(Context context) {
        return "";
    }
}
