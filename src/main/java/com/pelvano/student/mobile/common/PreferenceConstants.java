package com.pelvano.student.mobile.common;

/**
 * SharedPreferences 共享参数常量定义
 *
 */
public class PreferenceConstants {
    /**账户 保存键名*/
    public static final String ACCOUNTS = "accounts";
    /**年级id 保存键名*/
    public static final String GRADEID = "gradeId";

}
