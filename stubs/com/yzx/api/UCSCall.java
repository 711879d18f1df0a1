/*
 * Stand-in for UCSCall of the UCPaaS (Yunzhixun) IM and VoIP SDK, an outside service that can't be had here.
 * A plain one: it keeps its call listeners and the mute and speaker switches; dialling, answering and hanging
 * up reach no one, so no listener is called.
 */
package com.yzx.api;

import android.content.Context;

import com.yzx.listenerInterface.CallStateListener;

import java.util.ArrayList;
import java.util.List;

public class UCSCall {

    private static final List<CallStateListener> CALL_STATE_LISTENERS = new ArrayList<>();
    private static boolean micMute;
    private static boolean speakerphone;

    public static List<CallStateListener> getCallStateListener() {
        return CALL_STATE_LISTENERS;
    }

    public static void addCallStateListener(CallStateListener listener) {
        CALL_STATE_LISTENERS.add(listener);
    }

    public static void dial(Context context, CallType type, String calledNumber) {
    }

    public static void answer(String callId) {
    }

    public static void hangUp(String callId) {
    }

    public static void stopCallRinging() {
    }

    public static void setMicMute(boolean mute) {
        micMute = mute;
    }

    public static boolean isMicMute() {
        return micMute;
    }

    public static void setSpeakerphone(boolean on) {
        speakerphone = on;
    }

    public static boolean isSpeakerphoneOn() {
        return speakerphone;
    }
}
