/*
 * Broadcast action names. The fields are public, static and not final, so they can be reassigned.
 */
package com.pelvano.event;

public class BroadcastActions {

    // 刷新界面
    public static String refreshUi = "refresh_ui";

    public static String coursewareLoadSuccess = "courseware_load_success";
    public static String coursewareLoadSuccessFailed = "courseware_load_success_failed";
}
