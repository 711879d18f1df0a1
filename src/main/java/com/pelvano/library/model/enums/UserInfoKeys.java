/*
 * String keys named for user info, room entry, message numbers and the class-started flag; each is
 * public, static and reassignable.
 */
package com.pelvano.library.model.enums;

public class UserInfoKeys {
    public static String appUserInfo = "app_user_info";
    public static String appEnterRoomUserInfo = "app_enter_room_user_info";
    public static String messageNumber = "message_number";
    public static String serverMessageNumber = "server_message_number";
    public static String isAlreadyStartClass = "is_already_start_class";
}
