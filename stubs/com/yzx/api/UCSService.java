/*
 * Stand-in for UCSService of the UCPaaS (Yunzhixun) IM and VoIP SDK, an outside service that can't be had here.
 * A plain one: it keeps its connection listeners and connects to nothing, so none of them is called.
 */
package com.yzx.api;

import android.content.Context;

import com.yzx.listenerInterface.ConnectionListener;

import java.util.ArrayList;
import java.util.List;

public class UCSService {

    private static final List<ConnectionListener> CONNECTION_LISTENERS = new ArrayList<>();

    public static List<ConnectionListener> getConnectionListener() {
        return CONNECTION_LISTENERS;
    }

    public static void addConnectionListener(ConnectionListener listener) {
        CONNECTION_LISTENERS.add(listener);
    }

    public static void init(Context context, boolean flag) {
    }

    public static void connect(String server, String port, String accountSid, String accountToken,
                               String clientId, String clientPassword) {
    }

    public static void uninit(Context context) {
    }
}
