/*
 * Stand-in for ILiveSDK of Tencent's iLive/LiveSDK/AV video SDK, an outside service that can't be had here.
 * A plain one: it keeps the app id and account type and hands out its camera control.
 */
package com.tencent.ilivesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.av.sdk.AVVideoCtrl;

public class ILiveSDK {

    /** The error every call of the stand-in answers with: the service can't be reached here. */
    public static final int ERR_NOT_AVAILABLE = -1;

    private static final ILiveSDK INSTANCE = new ILiveSDK();
    private final AVVideoCtrl avVideoCtrl = new AVVideoCtrl();
    private int appId;
    private int accountType;

    public static ILiveSDK getInstance() {
        return INSTANCE;
    }

    public void initSdk(Context context, int appId, int accountType) {
        this.appId = appId;
        this.accountType = accountType;
    }

    public AVVideoCtrl getAvVideoCtrl() {
        return avVideoCtrl;
    }

    /** Tells a callback, on the main thread, that the service is not available. */
    public static void notAvailable(final ILiveCallBack callBack, final String module) {
        if (callBack == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.onError(module, ERR_NOT_AVAILABLE, "live video service not available");
            }
        });
    }
}
