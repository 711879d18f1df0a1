/*
 * Stand-in for TIMLogLevel of Tencent's IM SDK, an outside service that can't be had here.
 */
package com.tencent;

public enum TIMLogLevel {
    OFF, ERROR, WARN, INFO, DEBUG
}
