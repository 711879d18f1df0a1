/*
 * Holds server status values as strings, compared as text. The codes are numeric strings, while
 * SUCCESS_MESSAGE is the word "success".
 */
package com.pelvano.api;

/**
 * 服务器状态码定义.
 */
public class ResultCodes {
    public static final String KICK_OUT_CODE = "93";         // 强制退出
    public static final String FORCE_LOGOUT_CODE = "95";
    public static final String RELOGIN_CODE = "94";
    public static final String SERVER_ERROR_CODE = "10000";  // 服务器错误
    public static final String NETWORK_ERROR_CODE = "10001"; // 网络错误
    public static final String SUCCESS_MESSAGE = "success";  // 成功
    public static final String PARAM_ERROR_CODE = "10002";   // 参数错误
}
