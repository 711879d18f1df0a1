package com.pelvano.student.liveutil;

/**
 * The app id and account type that the Tencent live SDK is initialised with (SdkInitializer). The
 * tree does not hold the app's own values; 0 stands in until they are filled in.
 */
public class SdkConfig {

    private static final int APP_ID = 0;
    private static final int ACCOUNT_TYPE = 0;

    private SdkConfig() {}

    public static int getAppId() {
        return APP_ID;
    }

    public static int getAccountType() {
        return ACCOUNT_TYPE;
    }
}
