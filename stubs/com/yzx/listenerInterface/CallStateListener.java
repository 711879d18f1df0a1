/*
 * Stand-in for CallStateListener of the UCPaaS (Yunzhixun) IM and VoIP SDK, an outside service that can't be had here.
 */
package com.yzx.listenerInterface;

public interface CallStateListener {

    void onCallBackSuccess();

    void onIncomingCall(String callId, String from, String encryptPhoneNum);

    void onAlerting(String encryptPhoneNum);

    void onAnswer(String encryptPhoneNum);

    void onHangUp(String encryptPhoneNum, UcsReason reason);

    void onDialFailed(String encryptPhoneNum, UcsReason reason);
}
