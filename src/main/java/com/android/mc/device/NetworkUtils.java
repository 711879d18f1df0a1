/*
 * Answers connectivity questions through the ConnectivityManager obtained from AppContext.context,
 * which must be set first, and probes a URL by opening an HTTP connection. The state checks return
 * false or "NO_NET" when no matching network info exists. The probe returns false on any
 * exception.
 */
package com.android.mc.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.mc.app.AppContext;

import java.net.HttpURLConnection;
import java.net.URL;

public class NetworkUtils {
	/**
	 * 检查url是否可以访问
	 */

	public static boolean isUrlReachable(String url) {
		// Uses a 3000 ms connect timeout.
		return isUrlReachableWithTimeout(url, 3000);
	}

	/**
	 * @param url     去校验的url
	 * @param timeout 超时
	 */
	public static boolean isUrlReachableWithTimeout(String url, int timeout) {
		try {
			URL u = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) u.openConnection();
			try {
				// Only the connect timeout is set. Reachable means getInputStream succeeded; HTTP
				// error statuses make it throw IOException, so they count as unreachable.
				conn.setConnectTimeout(timeout);
				conn.getInputStream().close();
				return true;
			} finally {
				conn.disconnect();
			}
		} catch (Exception ex) {

		}
		return false;
	}

	/**
	 * 检查网络是否有效
	 */
	public static boolean isNetworkAvailable() {
		ConnectivityManager manager = (ConnectivityManager) AppContext.context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info != null) {
			// A network is counted when it is available, even if it is not yet connected.
			return info.isAvailable();
		}
		return false;
	}

	public static boolean isWifiConnected() {
		ConnectivityManager manager = (ConnectivityManager) AppContext.context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (info != null) {
			return info.isConnectedOrConnecting();
		}
		return false;
	}

	public static boolean isMobileConnected() {
		ConnectivityManager manager = (ConnectivityManager) AppContext.context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (info != null) {
			return info.isConnectedOrConnecting();
		}
		return false;
	}

	/**
	 * 获取网络连接类型
	 * 返回网络类型名称，无可用网络时返回NO_NET
	 */
	public static String getNetworkTypeName() {
		ConnectivityManager manager = (ConnectivityManager) AppContext.context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info != null && info.isAvailable()) {
			// Gives the platform's type name, such as "WIFI" or "MOBILE".
			return info.getTypeName();
		}
		return "NO_NET";
	}
}
