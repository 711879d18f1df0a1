/*
 * Stand-in for AMap's AMapLocation (com.amap.api.location, an outside location service that can't be had
 * here): one location fix, or an error code and text.
 */
package com.amap.api.location;

public class AMapLocation {

    private double latitude;
    private double longitude;
    private float accuracy;
    private int errorCode;
    private String errorInfo = "";

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }
}
