/*
 * Stand-in for AMap's AMapLocationListener (com.amap.api.location, an outside location service that can't be
 * had here).
 */
package com.amap.api.location;

public interface AMapLocationListener {

    void onLocationChanged(AMapLocation location);
}
