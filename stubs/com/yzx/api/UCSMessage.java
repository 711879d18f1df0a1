/*
 * Stand-in for UCSMessage of the UCPaaS (Yunzhixun) IM and VoIP SDK, an outside service that can't be had here.
 * A plain one: it keeps its message listeners and message types; a sent message reaches no one.
 */
package com.yzx.api;

import com.yzx.listenerInterface.MessageListener;

import java.util.ArrayList;
import java.util.List;

public class UCSMessage {

    private static final List<MessageListener> MESSAGE_LISTENERS = new ArrayList<>();
    private static final List<Integer> MESSAGE_TYPES = new ArrayList<>();

    public static void addMessageListener(MessageListener listener) {
        MESSAGE_LISTENERS.add(listener);
    }

    public static void removeMessageListener(MessageListener listener) {
        MESSAGE_LISTENERS.remove(listener);
    }

    public static void addMessageType(int type) {
        MESSAGE_TYPES.add(type);
    }

    public static void sendUcsMessage(String toUserName, String content, String extra, int type) {
    }
}
