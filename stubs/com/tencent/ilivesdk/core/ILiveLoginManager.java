/*
 * Stand-in for ILiveLoginManager of Tencent's iLive/LiveSDK/AV video SDK, an outside service that can't be had here.
 * A plain one: a login answers with an error, since the service can't be reached.
 */
package com.tencent.ilivesdk.core;

import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.ILiveSDK;

public class ILiveLoginManager {

    private static final ILiveLoginManager INSTANCE = new ILiveLoginManager();

    public static ILiveLoginManager getInstance() {
        return INSTANCE;
    }

    public void iLiveLogin(String id, String sig, ILiveCallBack callBack) {
        ILiveSDK.notAvailable(callBack, "ILiveLogin");
    }
}
