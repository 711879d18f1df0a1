/*
 * Holds process-wide static version strings, the analytics app key, the channel and device
 * details; the device fields are read from android.os.Build once, when the class is first
 * initialized, and every field is non-final, so callers can reassign them.
 */
package com.pelvano.libs.business;

/**
 * 应用的版本信息，包含API的协议版本信息
 */
public class AppInfo {
    //app版本
    public static String protocolVersion = "2.3.2";
    public static String schemaVersion = "1.8";
    public static String sdkVersion = "1.8.2";
    public static String mediaVersion = "2.3";
    public static String apiVersion = "2.4";
    public static String pushVersion = "2.4";
    public static String statVersion = "2.7";

    public static String umengAppKey = "";

    public static String appChannel = "";

    public static String osVersion=android.os.Build.VERSION.RELEASE;
    public static String deviceModel=android.os.Build.MODEL;
    public static String deviceBrand=android.os.Build.BRAND;
}
