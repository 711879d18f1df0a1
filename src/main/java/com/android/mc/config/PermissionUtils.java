/*
 * Wraps Android runtime-permission checks and requests. requestPermission and requestPermissions
 * test each permission with hasPermission and ask only for what is missing, and only on API 23 or
 * later. The answer arrives later in the Activity's permission result callback, where isGranted
 * matches the request code and reads the first grant result.
 */
package com.android.mc.config;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限控制工具类
 */
public class PermissionUtils {

    /**
     * 是否支持运行时权限
     */
    public static boolean supportsRuntimePermissions() {
        return getSdkVersion() >= Build.VERSION_CODES.M;
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * 判断权限是否可用
     */
    public static boolean hasPermission(Context context, String permission) {
        return  ContextCompat.checkSelfPermission(context, permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 请求权限，Activity中请在接收结果回调中相对请求码进行结果接收
     */
    public static void requestPermission(Context activity, String permission, int requestCode) {

        // 权限不可用则请求
        if (!hasPermission(activity, permission) && PermissionUtils.supportsRuntimePermissions()) {
            // The context must be an Activity, or the cast throws; requestCode is handed back to
            // that Activity's result callback.
            ActivityCompat.requestPermissions((Activity) activity,
                    new String[] { permission }, requestCode);
        }

    }

    /**
     * 请求多个权限（6.0以上），已授予的权限不再请求，Activity中请在接收结果回调中相对请求码进行结果接收
     */
    public static void requestPermissions(Context activity,
                                          ArrayList<String> permissions,
                                          int requestCode) {
        // Below API 23 nothing is requested.
        if (!PermissionUtils.supportsRuntimePermissions()) {
            return;
        }

        // Granted entries are gathered first and removed afterwards, so the list is not changed
        // while indexing through it. The caller's list is modified: afterwards it holds only the
        // permissions that were requested.
        List<String> hasPermissions = new ArrayList<String>();
        for (int i = 0; i < permissions.size(); i++) {
            if (hasPermission(activity, permissions.get(i))) {
                hasPermissions.add(permissions.get(i));
            }
        }
        if (ListUtils.isNotEmpty(hasPermissions)) {
            for (int i = 0; i < hasPermissions.size(); i++) {
                permissions.remove(hasPermissions.get(i));
            }
        }

        // If every permission was already granted, no request is issued.
        if (permissions.isEmpty()) {
            return;
        }
        // Same Activity cast and requestCode use as in requestPermission.
        ActivityCompat.requestPermissions((Activity) activity,
                permissions.toArray(new String[permissions.size()]),
                requestCode);
    }

    public static boolean isGranted(int rCode, int reqCode, int[] grantedResult) {
        // Only the first grant result is read, so for a multi-permission request this reflects
        // just the first permission; an empty result array gives false.
        return rCode == reqCode && grantedResult.length > 0
                && grantedResult[0] == PackageManager.PERMISSION_GRANTED;
    }
}
