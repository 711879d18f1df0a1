package com.pelvano.student.mobile.utils;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.android.mc.app.AppContext;

/**
 * 高德定位: one location client for the app, made on first use with the application context.
 */
public class LocationHelper {
	private static LocationHelper instance;
	private AMapLocationClient locationClient;

	private LocationHelper() {
		locationClient = new AMapLocationClient(AppContext.context);
	}

	public static synchronized LocationHelper getInstance() {
		if (instance == null) {
			instance = new LocationHelper();
		}
		return instance;
	}

	/**
	 * Registers the listener that receives the fixes; call startLocation to get them.
	 */
	public void requestLocation(AMapLocationListener listener) {
		locationClient.setLocationListener(listener);
	}

	public void startLocation() {
		locationClient.startLocation();
	}

	public void stopLocation() {
		locationClient.stopLocation();
	}

	public void removeListener(AMapLocationListener listener) {
		locationClient.unRegisterLocationListener(listener);
	}
}
