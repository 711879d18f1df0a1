/*
 * Gathers device and app facts for the rest of the program. Static fields hold the screen size,
 * density, location strings and mode flags, which are assigned elsewhere. The static methods query
 * PackageManager, ActivityManager, WindowManager, system properties and the resource configuration
 * on demand. Version and package lookups catch NameNotFoundException and fall back to an empty
 * string or zero. getUmengAppKey reads manifest meta-data through AppContext.context, which must
 * therefore be set first.
 */
package com.android.mc.config;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.android.mc.app.AppContext;
import com.android.mc.log.AppLog;

import java.lang.reflect.Method;
import java.util.List;

public class AppInfo {
    public static int screenWidth;
    public static int screenHeight;
    //是否为调试模式
    public static boolean debugMode;
    public static String deviceId;
    public static int density;
    public static int dpi;
    //错误码
    public static int errorCode = 0;
    /**
     * Coordinates are kept as text and stay "0.0" until other code stores real values.
     */
    public static String latitude = "0.0";//纬度
    public static String longitude = "0.0";//经度
    //是否为测试模式
    public static boolean isTestMode = false;

    /**
     * The primary app is decided by an exact match against one fixed package name, and
     * getAppFlavor turns that into one of two tags.
     */
    public static boolean isPrimaryApp(Context c) {
        return c.getPackageName().equals("com.example.app");
    }

    public static String getAppFlavor(Context context) {
        return isPrimaryApp(context) ? "AO" : "YIMI";
    }

    /**
     * 获取设备的sn号码
     *
     * @return sn码
     */
    public static String getDeviceSerial() {
        String serial = null;
        try {
            // SystemProperties is hidden from the public SDK, so it is reached through reflection.
            // Any failure is printed and leaves the result null.
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            serial = (String) get.invoke(c, "ro.serialno");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return serial;
    }

    public static String getVersionName(Context context) {
        String result = "";
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            result = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            AppLog.error(e);
        }
        return result;
    }

    public static int getVersionCode(Context context) {
        int result = 0;
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            result = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            AppLog.error(e);
        }
        return result;
    }

    public static String getPackageName(Context context) {
        String result = "";
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            result = info.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            AppLog.error(e);
        }
        return result;
    }

    /**
     * 判断程序是否在后台（栈顶Activity不属于本应用）
     */
    public static boolean isAppInBackground(Context ctx) {
        ActivityManager activityManager = (ActivityManager) ctx
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Only the single most recent task is requested. An empty task list is treated as being in
        // the foreground.
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);// 获取任务栈
        if (!tasks.isEmpty()) {
            return !(tasks.get(0).topActivity.getPackageName().equals(ctx.getPackageName()));
        } else {
            return false;
        }
    }

    public static void killCurrentProcess() {
        // The process is killed first; System.exit follows as a second way to end the process.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    public static String getMetaDataString(Context context, String metaDataName) {
        String value = null;
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(getPackageName(context),
                            PackageManager.GET_META_DATA);
            // getString gives null when the named key is missing from the meta-data bundle.
            value = appInfo.metaData.getString(metaDataName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }

    public static String getUmengAppKey() {
        // The meta-data is read twice: once for the log line and once for the return value.
        Log.e("AppInfo", "获取uMengKey：" + getMetaDataString(AppContext.context, "UMENG_APPKEY"));
        return getMetaDataString(AppContext.context, "UMENG_APPKEY");
    }

    /**
     * 判断当前设备是平板还是手机
     */
    public static boolean isLargeScreen(Context context) {
        // The size bits of screenLayout are masked out and compared. The size constants rise from
        // small through normal and large to xlarge, so both large and xlarge count as large
        // screens.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * 验证手机号
     */
    public static boolean isValidPhoneNumber(String mobiles) {
        // The number must be exactly 11 digits: a 1, then any digit except 0, then nine more. For
        // example, 13812345678 matches, while 10812345678 fails on its second digit. A null
        // argument throws.
        String regex="[1][124356789]\\d{9}"; //1开头的11位数字,第二位为1至9
        return mobiles.matches(regex);
    }

    /**
     * 获取虚拟按键的高度，若无，返回0
     */
    public static int getNavigationBarHeight(Context context) {
        int result = 0;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        try {
            Class displayClass = Class.forName("android.view.Display");
            Method method = displayClass.getMethod("getRealMetrics", DisplayMetrics.class);
            // getRealMetrics is called through reflection to get the full physical height. The
            // usable height is then subtracted: a real height of 1920 and an app height of 1794
            // give 126. Any reflection failure leaves the result at 0.
            method.invoke(display, realDisplayMetrics);
            int realHeight = realDisplayMetrics.heightPixels;


            int displayHeight = windowManager.getDefaultDisplay().getHeight();

            result = realHeight - displayHeight;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
