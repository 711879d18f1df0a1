package com.pelvano.api;

/**
 * 服务器地址管理.
 */
public class ServerUrls {

    // 测试服务器地址
    public static final String BACKUP_TEST_HOST = "http://192.168.1.42:8019";

    // 备用服务器地址
    public static final String BACKUP_API_BASE = "http://203.0.113.19:14089/v2.4";

    /**
     * Ends with "/", while API_BASE does not, so paths joined to each need different leading
     * slashes.
     */
    public static final String LIVE_API_BASE = "https://liveapi.tutor.example/";
    public static final String LIVE_HOST = "http://live.tutor.example";

    // 生产API地址
    public static final String API_BASE = "https://api.tutor.example/v2.4";

    // 生产/测试服务器切换开关
    public static boolean useTestServer = false;

    // 备用服务器切换开关
    public static boolean useBackupServer = false;

    /** 获取当前使用的API地址 */
    public static String getApiUrl() {
        // The system property api.base.url, when set, points every request at another server
        // (the stand-in server or a test's local endpoint); the hosts above stay as written.
        String override = System.getProperty("api.base.url");
        if (override != null && override.length() > 0) {
            return override;
        }
        // The backup switch outranks the test switch. When both are false, the production API_BASE
        // is used.
        return useBackupServer ? BACKUP_API_BASE : (useTestServer ? BACKUP_TEST_HOST : API_BASE);
    }

    /** 获取备用API地址 */
    public static String getBackupApiUrl() {
        return BACKUP_API_BASE;
    }

    /** 获取直播地址 */
    public static String getLiveHost() {
        return LIVE_HOST;
    }

}
