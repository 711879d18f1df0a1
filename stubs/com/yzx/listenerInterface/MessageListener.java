/*
 * Stand-in for MessageListener of the UCPaaS (Yunzhixun) IM and VoIP SDK, an outside service that can't be had here.
 */
package com.yzx.listenerInterface;

import com.yzx.tcp.packet.UcsMessage;

import java.util.ArrayList;

public interface MessageListener {

    void onReceiveUcsMessage(UcsReason reason, UcsMessage message);

    void onSendUcsMessage(UcsReason reason, UcsMessage message);

    void onUserState(ArrayList userStates);

    void onDownloadAttachedProgress(String downloadThumbnailFilePath, String downloadAttachedFilePath,
                                    int curProgress, int maxProgress);

    void onSendFileProgress(int progress);
}
