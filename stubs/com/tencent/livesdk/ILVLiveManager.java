/*
 * Stand-in for ILVLiveManager of Tencent's iLive/LiveSDK/AV video SDK, an outside service that can't be had here.
 * A plain one: creating and joining a room and changing role answer with an error, since the service can't
 * be reached; leaving answers success; the video view it is given gets its slots made.
 */
package com.tencent.livesdk;

import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.ILiveSDK;
import com.tencent.ilivesdk.view.AVRootView;

public class ILVLiveManager {

    private static final ILVLiveManager INSTANCE = new ILVLiveManager();
    private ILVLiveConfig config;
    private AVRootView avRootView;

    public static ILVLiveManager getInstance() {
        return INSTANCE;
    }

    public int init(ILVLiveConfig config) {
        this.config = config;
        return 0;
    }

    public int createRoom(int roomId, ILVLiveRoomOption option, ILiveCallBack callBack) {
        ILiveSDK.notAvailable(callBack, "ILVLiveManager");
        return 0;
    }

    public int joinRoom(int roomId, ILVLiveRoomOption option, ILiveCallBack callBack) {
        ILiveSDK.notAvailable(callBack, "ILVLiveManager");
        return 0;
    }

    /** Leaving needs no service: it answers success on the main thread. */
    public int quitRoom(final ILiveCallBack callBack) {
        if (callBack != null) {
            new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callBack.onSuccess(null);
                }
            });
        }
        return 0;
    }

    public int upToVideoMember(String role, boolean autoCamera, boolean autoMic, ILiveCallBack callBack) {
        ILiveSDK.notAvailable(callBack, "ILVLiveManager");
        return 0;
    }

    public void setAvVideoView(AVRootView view) {
        avRootView = view;
        if (view != null) view.onSubViewsCreated();
    }
}
