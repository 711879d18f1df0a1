/*
 * Stand-in for AMap's AMapLocationClient (com.amap.api.location, an outside location service that can't be
 * had here). A plain one: it keeps its listener and options, and locating yields no fix, so the listener is
 * not called.
 */
package com.amap.api.location;

import android.content.Context;

public class AMapLocationClient {

    private AMapLocationListener listener;
    private AMapLocationClientOption option;
    private boolean started;

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        started = true;
    }

    public void stopLocation() {
        started = false;
    }

    public void onDestroy() {
        started = false;
        listener = null;
    }
}
