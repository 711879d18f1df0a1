/*
 * Stand-in for CallType of the UCPaaS (Yunzhixun) IM and VoIP SDK, an outside service that can't be had here.
 */
package com.yzx.api;

public enum CallType {
    VOIP
}
