/*
 * String values used as message type tags. Each field is a public static, non-final String, so it
 * can be reassigned at runtime and any comparison uses whatever value it holds at that moment.
 */
package com.pelvano.library.model.enums;

public class MessageTypes {
    public static String messageType = "message";
    public static String localMessage = "local_message";
    public static String uiMessage = "ui_mesage";
    public static String uiInitMatrix = "ui_initmatrix";
    public static String uiInitCanvas = "ui_initcanvas";
    public static String classServiceRestart = "class_service_restart";
    public static String downloadMessage = "downloadmessage";
    public static String notifyMessage = "notify_message";
    public static String screenOnTouch = "screen_ontouch";
    public static String studentEndClass = "student_end_class";
    public static String testingUpdate = "testing_update";
}
