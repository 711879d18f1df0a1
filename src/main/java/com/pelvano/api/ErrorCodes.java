/*
 * Holds the login-expired code "-94", which differs by sign from ResultCodes.RELOGIN_CODE.
 */
package com.pelvano.api;

/**
 * 服务器错误码定义.
 */
public class ErrorCodes {
    public static String LOGIN_EXPIRED_CODE = "-94";
}
