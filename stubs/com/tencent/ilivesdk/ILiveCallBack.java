/*
 * Stand-in for ILiveCallBack of Tencent's iLive/LiveSDK/AV video SDK, an outside service that can't be had here.
 */
package com.tencent.ilivesdk;

public interface ILiveCallBack {

    void onSuccess(Object data);

    void onError(String module, int errCode, String errMsg);
}
