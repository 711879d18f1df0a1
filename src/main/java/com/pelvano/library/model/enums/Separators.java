/*
 * Single-character separator strings; colon is the character between the segments of the SYSTEM
 * prefixes in ActionKeys.
 */
package com.pelvano.library.model.enums;

public class Separators {
    public static String comma = ",";
    public static String colon = ":";
    public static String dot = ".";
    public static String semicolon = ";";
}
