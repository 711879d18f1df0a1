/*
 * Reads the SIM state from TelephonyManager through AppContext.context and maps it to a presence
 * check or a short Chinese description.
 */
package com.android.mc.device;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.android.mc.app.AppContext;

/**
 * Sim卡工具类
 */
public class SimUtils {

    public static boolean hasSimCard() {
        // Every state except absent counts as having a card, so unknown, locked or not-ready
        // states all return true.
        return getSimState() != TelephonyManager.SIM_STATE_ABSENT;//未检测到有Sim卡
    }
    /**
     * 获取Sim卡状态
     */
    public static int getSimState() {
        TelephonyManager mgr = (TelephonyManager) AppContext.context.getSystemService(Context.TELEPHONY_SERVICE);
        return mgr.getSimState();
    }
    /**
     * 获取Sim卡状态的文字描述
     */
    public static String getSimStateText() {
        String state = null;
        // States without a case here, such as the not-ready state, leave the result null.
        switch (getSimState()) {
            case TelephonyManager.SIM_STATE_READY:
                state = "良好";
                break;
            case TelephonyManager.SIM_STATE_ABSENT:
                state = "无卡";
                break;
            case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
                state = "需要NetworkPIN解锁";
                break;
            case TelephonyManager.SIM_STATE_PIN_REQUIRED:
                state = "需要PIN解锁";
                break;
            case TelephonyManager.SIM_STATE_PUK_REQUIRED:
                state = "需要PUN解锁";
                break;
            case TelephonyManager.SIM_STATE_UNKNOWN:
                state = "未知状态";
                break;
        }
        return state;
    }
}
