/*
 * Reports the device's connection class and a local IPv4 address as plain strings. getNetworkType
 * asks ConnectivityManager for the active network and maps Wi-Fi or the mobile subtype to a
 * generation label. getIpAddress walks the network interfaces itself. The two methods share no
 * state.
 */
package com.pelvano.libs.ucpaas.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * 设备网络信息
 */
public class AndroidUtil {

    /**
     * 当前网络类型: WIFI, 2G, 3G, 4G, 5G, or NO_NET without a connected network. Other
     * connections give the platform type name.
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network and a network that is not connected both give NO_NET.
        if (info == null || !info.isConnected()) {
            return "NO_NET";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        // Anything that is neither Wi-Fi nor mobile returns the platform's own type name instead
        // of a generation label.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return info.getTypeName();
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            // Every mobile subtype not listed above, including UMTS, HSPA and
            // NETWORK_TYPE_UNKNOWN, falls through to 3G.
            default:
                return "3G";
        }
    }

    /**
     * 本机IPv4地址: the first address of an interface that is up and not loopback, or null when
     * there is none.
     */
    public static String getIpAddress(Context context) {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            // The null check ends the scan when no enumeration is returned, and the method then
            // gives null.
            while (interfaces != null && interfaces.hasMoreElements()) {
                NetworkInterface networkInterface = interfaces.nextElement();
                // Interfaces that are down, and the loopback interface, are skipped so the
                // loopback address is not picked.
                if (!networkInterface.isUp() || networkInterface.isLoopback()) {
                    continue;
                }
                Enumeration<InetAddress> addresses = networkInterface.getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();
                    // IPv6 addresses are passed over, and the first IPv4 address of the first
                    // qualifying interface wins, in enumeration order.
                    if (address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            // A SocketException is logged and the method falls through to null, the same result as
            // finding no address.
            e.printStackTrace();
        }
        return null;
    }
}
