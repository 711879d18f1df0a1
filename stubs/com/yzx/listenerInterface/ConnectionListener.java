/*
 * Stand-in for ConnectionListener of the UCPaaS (Yunzhixun) IM and VoIP SDK, an outside service that can't be had here.
 */
package com.yzx.listenerInterface;

public interface ConnectionListener {

    void onConnectionSuccessful();

    void onConnectionFailed(UcsReason reason);
}
