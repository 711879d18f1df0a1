/*
 * Global mutable configuration in public static fields that other code reads and writes directly:
 * socket addresses, session token and keys, payment result, mode flags, and storage and API paths.
 * Defaults are computed when the class loads; init recomputes storageRoot and downloadDir from the
 * current storage state.
 */
package com.pelvano.libs.ucpaas.common;

import android.content.Context;
import android.os.Environment;

import com.pelvano.api.ServerUrls;
import com.pelvano.libs.business.AppInfo;

/**
 * 全局配置和标志 (服务器地址、socket 地址、支付结果、界面刷新标志等)
 */
public class AgoraConfig {

    // 课堂 socket 服务器默认地址和端口
    public static String defaultServerIp = "uctest.server.example";
    /**
     * Defaults only; the current room's address goes in socketIp, socketPort and udpPort, which
     * start empty or 0.
     */
    public static int defaultServerPort = 5122;
    public static int defaultServerUdpPort = 5120;

    // 当前课堂 socket 地址和端口
    public static String socketIp = "";
    public static int socketPort;
    public static int udpPort;

    // 进入课堂的令牌
    public static String token = "";

    // 声网 app id, 频道密钥和录制密钥
    public static String appId = "";
    public static String channelKey = "";
    public static String recordingKey = "";

    // 微信 app id (支付下单时由服务器返回)
    public static String wxAppId = "";

    // 微信支付结果: 返回后 payFinished 为 true, payResult 为 errCode 文本 ("0" 成功)
    public static boolean payFinished;
    public static String payResult = "";

    // EM 版本: 请求带 type=EM
    public static boolean emMode;

    public static boolean partnerMode;
    public static boolean appLogin;
    public static boolean homeworkSubmitted;
    public static boolean useCustomLogo;

    // 网页里登录后回来需要刷新用户信息
    public static boolean needSyncUserInfo;

    // 错误上报等用的 app 版本
    public static String appVersion = AppInfo.protocolVersion;

    // HTTP-DNS 加密失败时的地址
    public static String defaultUrl = "";

    // 存储根目录和下载目录
    public static String storageRoot = Environment.getExternalStorageDirectory().getPath();
    /**
     * Built from storageRoot at class load and rebuilt only by init.
     */
    public static String downloadDir = storageRoot + "/yimi/download";

    // 旧业务接口地址
    public static String studentApiUrl = ServerUrls.getApiUrl() + "/student";
    /**
     * Concatenated once at class load, so a later change to the API base URL does not reach these
     * fields.
     */
    public static String lessonApiUrl = ServerUrls.getApiUrl() + "/lesson";
    public static String submitFormUrl = ServerUrls.getApiUrl() + "/form/submit";
    public static String submitFormTestUrl = ServerUrls.getApiUrl() + "/form/submit";
    public static String changeLessonStateUrl = ServerUrls.getApiUrl() + "/lesson/changeState/";

    /**
     * 按存储状态设置存储根目录和下载目录: 没有外部存储时用应用自己的目录
     */
    public static void init(Context context) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            storageRoot = Environment.getExternalStorageDirectory().getPath();
        } else {
            storageRoot = context.getFilesDir().getPath();
        }
        // Rebuilt to follow the chosen root, e.g. an app files dir f gives f/yimi/download.
        downloadDir = storageRoot + "/yimi/download";
    }
}
