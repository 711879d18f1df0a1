/*
 * Stand-in for UcsMessage of the UCPaaS (Yunzhixun) IM and VoIP SDK, an outside service that can't be had here:
 * one text message.
 */
package com.yzx.tcp.packet;

public class UcsMessage {

    private String msg;

    public UcsMessage() {
    }

    public UcsMessage(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
