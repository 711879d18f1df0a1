/*
 * Defines two integer error code constants, named for start and end.
 */
package com.pelvano.agoravoice;

public class AgoraConstants {
    public static final int ERROR_CODE_START = 1000;
    public static final int ERROR_CODE_END = 1001;


}
