/*
 * String names for the control and auth channels; the fields are not final and can be reassigned.
 */
package com.pelvano.library.model.enums;

public class ChannelKeys {
    public static String controlChannel = "control";
    public static String authChannel = "auth";
}
