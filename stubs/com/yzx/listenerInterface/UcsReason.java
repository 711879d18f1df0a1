/*
 * Stand-in for UcsReason of the UCPaaS (Yunzhixun) IM and VoIP SDK, an outside service that can't be had here:
 * a reason code and its message.
 */
package com.yzx.listenerInterface;

public class UcsReason {

    private int reason;
    private String msg;

    public UcsReason() {
    }

    public UcsReason(int reason, String msg) {
        this.reason = reason;
        this.msg = msg;
    }

    public int getReason() {
        return reason;
    }

    public String getMsg() {
        return msg;
    }
}
