/*
 * Starts the live SDK stack once: turns off Beacon reporting, restores the saved user session from
 * preferences, sets IM logging to INFO, initializes the core SDK with the configured app id and
 * account type, then initializes the live manager with a default config.
 */
package com.pelvano.student.liveutil;

import android.content.Context;

import com.tencent.TIMLogLevel;
import com.tencent.TIMManager;
import com.tencent.ilivesdk.ILiveSDK;
import com.tencent.livesdk.ILVLiveConfig;
import com.tencent.livesdk.ILVLiveManager;

public class SdkInitializer {


    private static String tag = "InitBusinessHelper";

    private SdkInitializer() {}

    public static void init(Context context) {
        // 关闭Beacon上报
        TIMManager.getInstance().disableBeaconReport();
        //读取本地保存的用户信息

        UserSession.getInstance().load(context);
        //Log输出控制级别设置
        TIMManager.getInstance().setLogLevel(TIMLogLevel.INFO);

        ILiveSDK.getInstance().initSdk(context, SdkConfig.getAppId(), SdkConfig.getAccountType());

        ILVLiveConfig liveSdkConfig = new ILVLiveConfig();
        ILVLiveManager.getInstance().init(liveSdkConfig);

    }


}
