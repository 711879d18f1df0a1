/*
 * Turns an endpoint path and a field map into a request URL and logs the request line. Most
 * builders first fill the caller's own map with shared fields: token, timestamp, version fields
 * and optional app and mode flags. They then sign the filled map and store the result under
 * "sign", so the map the caller keeps holds the complete signed field set. Most return only host
 * plus path and leave the fields in the map for the caller to send; buildFullUrl returns the query
 * string too. Hosts come from ServerUrls or the api.base.url property, except in buildLiveRoomUrl.
 */
package com.pelvano.api;

import com.android.mc.app.AppContext;
import com.pelvano.libs.business.AppInfo;
import com.pelvano.libs.business.models.teacherModel.UserInfo;
import com.pelvano.libs.ucpaas.common.AgoraConfig;
import com.pelvano.library.core.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * 请求URL构建器.
 * 负责签名参数的填充与请求URL的拼接.
 */
public class RequestUrlBuilder {

    /** 拼接参数并打印请求URL，返回不含参数的地址 */
    public String buildUrlWithParams(String path, HashMap<String, Object> params) {
        // The query string built below only feeds the log line; the returned value is this
        // host-plus-path string, so the caller sends the params itself.
        String url = ServerUrls.getApiUrl() + path;
        String paramStr = "?";
        // With a null or empty map the log shows a bare "?"; values are concatenated unescaped.
        if (params != null && params.size() > 0) {
            int total = params.size();
            int idx = 0;
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                paramStr += entry.getKey() + "=" + entry.getValue();
                idx++;
                // Counting entries against the map size puts "&" between pairs but not after the
                // last; {a=1, b=2} logs as ?a=1&b=2, or with b first, since HashMap order is
                // unspecified.
                if (idx != total) paramStr += "&";
            }
        }
        Logger.info("RequestUrl", "网络请求URL：" + url + paramStr);
        return url;
    }

    /** 填充公共参数并签名，返回不含参数的地址 */
    public String buildSignedUrl(String path, HashMap<String, String> params, String signAction) {
        // The pattern gives 14 digits of local time, year through second, with no separators.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        // The token key is always present: the user's token, or an empty string when there is no
        // user or no token.
        if (UserInfo.getUser() != null && UserInfo.getUser().getToken() != null) {
            params.put("token", UserInfo.getUser().getToken());
        } else {
            params.put("token", "");
        }
        params.put("timestamp", sdf.format(Long.valueOf(System.currentTimeMillis())));
        params.put("apiVersion", AppInfo.statVersion);
        params.put("appVersion", com.android.mc.config.AppInfo.getVersionName(AppContext.context));
        // appApplyId is added only for the primary app and type only in EM mode, so the field set,
        // and with it the input to signing, varies with those settings.
        if (com.android.mc.config.AppInfo.isPrimaryApp(AppContext.context)) {
            params.put("appApplyId", "5");
        }
        if (AgoraConfig.emMode) {
            params.put("type", "EM");
        }
        // Signing runs after every other field is in the map so that those fields are in its
        // input, and sign itself is added only afterwards. If signing throws, the exception is
        // swallowed and the map simply has no sign entry.
        try {
            String sign = com.android.mc.config.SignUtils.sign(params, true);
            params.put("sign", sign);
        } catch (Exception e) {}

        String url = ServerUrls.getApiUrl() + path;
        String showParams = "?";
        if (params != null && params.size() > 0) {
            int total = params.size();
            int idx = 0;
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // The token shows as *** in the log, while the map keeps the real token.
                showParams += entry.getKey() + "=" + ("token".equals(entry.getKey()) ? "***" : entry.getValue());
                idx++;
                if (idx != total) showParams += "&";
            }
        }
        Logger.info("RequestUrl", "网络请求URL：" + url + showParams);
        return url;
    }

    /** 填充公共参数并签名，signAction为deviceUpdate时走单独的appVersion分支 */
    public String buildDeviceUpdateUrl(String path, HashMap<String, String> params, String signAction) {
        // Same filling and signing as buildSignedUrl, but the request line is logged at debug
        // level rather than info.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        if (UserInfo.getUser() != null && UserInfo.getUser().getToken() != null) {
            params.put("token", UserInfo.getUser().getToken());
        } else {
            params.put("token", "");
        }
        params.put("timestamp", sdf.format(Long.valueOf(System.currentTimeMillis())));
        params.put("apiVersion", AppInfo.statVersion);
        if (signAction != null && signAction.equals("deviceUpdate")) {
            params.put("appVersion", com.android.mc.config.AppInfo.getVersionName(AppContext.context));
        } else {
            params.put("appVersion", com.android.mc.config.AppInfo.getVersionName(AppContext.context));
        }
        if (com.android.mc.config.AppInfo.isPrimaryApp(AppContext.context)) {
            params.put("appApplyId", "5");
        }
        if (AgoraConfig.emMode) {
            params.put("type", "EM");
        }
        try {
            String sign = com.android.mc.config.SignUtils.sign(params, true);
            params.put("sign", sign);
        } catch (Exception e) {}

        String url = ServerUrls.getApiUrl() + path;
        String showParams = "?";
        if (params != null && params.size() > 0) {
            int total = params.size();
            int idx = 0;
            for (Map.Entry<String, String> entry : params.entrySet()) {
                showParams += entry.getKey() + "=" + ("token".equals(entry.getKey()) ? "***" : entry.getValue());
                idx++;
                if (idx != total) showParams += "&";
            }
        }
        Logger.debug("RequestUrl", "网络请求URL：" + url + showParams);
                return url;
    }

    /** 填充公共参数并签名，返回带参数的完整地址 */
    public static String buildFullUrl(String path, HashMap<String, String> params) {
        // Static. Unlike the other builders, this returns the full URL with its query string, and
        // values are URL-encoded.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        if (UserInfo.getUser() != null && UserInfo.getUser().getToken() != null) {
            params.put("token", UserInfo.getUser().getToken());
        } else {
            params.put("token", "");
        }
        params.put("timestamp", sdf.format(Long.valueOf(System.currentTimeMillis())));
        // apiVersion here comes from AppInfo.apiVersion rather than statVersion, and no appVersion
        // field is added.
        params.put("apiVersion", AppInfo.apiVersion);
        if (com.android.mc.config.AppInfo.isPrimaryApp(AppContext.context)) {
            params.put("appApplyId", "5");
        }
        if (AgoraConfig.emMode) {
            params.put("type", "EM");
        }
        try {
            String sign = com.android.mc.config.SignUtils.sign(params, true);
            params.put("sign", sign);
        } catch (Exception e) {}

        String url = ServerUrls.getApiUrl() + path;
        String showParams = "?";
        if (params != null && params.size() > 0) {
            int total = params.size();
            int idx = 0;
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // By this point the map always holds at least token, timestamp and apiVersion, so
                // the query string is never a bare "?".
                showParams += entry.getKey() + "=" + encodeValue(entry.getValue());
                idx++;
                if (idx != total) showParams += "&";
            }
        }
        // 日志中隐藏token
        String token = params.get("token");
        // Masking works by text replacement of the encoded pair: token "a b" appears as token=a+b
        // and becomes token=***. An empty token skips the replace, since token= then shows nothing
        // anyway.
        String logParams = token == null || token.isEmpty() ? showParams : showParams.replace("token=" + encodeValue(token), "token=***");
        Logger.debug("RequestUrl", "网络请求URL：" + url + logParams);
            return url + showParams;
    }

    private static String encodeValue(String value) {
        // A null value becomes the literal text "null", the same as plain string concatenation
        // would give.
        if (value == null) return "null";
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /** 填充公共参数并签名，signAction为serverInfo时使用固定的appVersion */
    public String buildServerInfoUrl(String path, HashMap<String, Object> params, String signAction) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        if (UserInfo.getUser() != null && UserInfo.getUser().getToken() != null) {
            params.put("token", UserInfo.getUser().getToken());
        } else {
            params.put("token", "");
        }
        params.put("timestamp", sdf.format(Long.valueOf(System.currentTimeMillis())));
        params.put("apiVersion", AppInfo.statVersion);
        if (com.android.mc.config.AppInfo.isPrimaryApp(AppContext.context)) {
            params.put("appApplyId", "5");
        }
        // With signAction "serverInfo", appVersion is AppInfo.pushVersion; any other action, or
        // null, uses the installed version name.
        if (signAction != null && signAction.equals("serverInfo")) {
            params.put("appVersion", AppInfo.pushVersion);
        } else {
            params.put("appVersion", com.android.mc.config.AppInfo.getVersionName(AppContext.context));
        }
        if (AgoraConfig.emMode) {
            params.put("type", "EM");
        }
        try {
            // Uses signAndLog rather than sign; its exceptions are swallowed too, leaving no sign
            // entry.
            String sign = com.android.mc.config.SignUtils.signAndLog(params, true);
            params.put("sign", sign);
        } catch (Exception e) {}

        // Logs each field on its own line at info level, with the token masked, before the
        // one-line request log below.
        for (Object key : params.keySet()) {
            Object value = params.get(key);
            Logger.info("SSSS", "key = " + key + " val = " + ("token".equals(key) ? "***" : value));
        }

        String url = ServerUrls.getApiUrl() + path;
        String showParams = "?";
        if (params != null && params.size() > 0) {
            int total = params.size();
            int idx = 0;
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                showParams += entry.getKey() + "=" + ("token".equals(entry.getKey()) ? "***" : entry.getValue());
                idx++;
                if (idx != total) showParams += "&";
            }
        }
        Logger.debug("RequestUrl", "网络请求URL：" + url + showParams);
                return url;
    }

    /** 填充公共参数并签名，使用直播API地址(LIVE_API_BASE以"/"结尾，path不带"/") */
    public String buildPayUrl(String path, HashMap<String, String> params, String signAction) {
        // The same signed fields as buildSignedUrl; only the host differs. The system property
        // api.base.url, when set, points this call at another server too (as ServerUrls.getApiUrl does).
        buildSignedUrl(path, params, signAction);
        // buildSignedUrl's return value is discarded; only its filling and signing of params are
        // kept, and the line it logs names the getApiUrl host.
        String override = System.getProperty("api.base.url");
        // An override value V gives V + "/" + path; LIVE_API_BASE already ends in "/", so path
        // "pay" becomes LIVE_API_BASE + "pay".
        return (override != null && override.length() > 0 ? override + "/" : ServerUrls.LIVE_API_BASE) + path;
    }

    /** 填充公共参数并签名，使用直播API域名并带applyId=1 */
    public String buildLiveRoomUrl(String path, HashMap<String, String> params, String signAction) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        if (UserInfo.getUser() != null && UserInfo.getUser().getToken() != null) {
            params.put("token", UserInfo.getUser().getToken());
        } else {
            params.put("token", "");
        }
        params.put("timestamp", sdf.format(Long.valueOf(System.currentTimeMillis())));
        params.put("apiVersion", AppInfo.statVersion);
        params.put("appVersion", com.android.mc.config.AppInfo.getVersionName(AppContext.context));
        // applyId "1" goes into the map before signing, beside appApplyId, which is still added
        // only for the primary app.
        params.put("applyId", "1");
        if (com.android.mc.config.AppInfo.isPrimaryApp(AppContext.context)) {
            params.put("appApplyId", "5");
        }
        if (AgoraConfig.emMode) {
            params.put("type", "EM");
        }
        try {
            String sign = com.android.mc.config.SignUtils.sign(params, true);
            params.put("sign", sign);
        } catch (Exception e) {}

        // The host is written inline, so neither api.base.url nor the ServerUrls switches redirect
        // this request; path is appended directly after the trailing "/".
        String url = "https://liveapi.tutor.example/" + path;
        String showParams = "?";
        if (params != null && params.size() > 0) {
            int total = params.size();
            int idx = 0;
            for (Map.Entry<String, String> entry : params.entrySet()) {
                showParams += entry.getKey() + "=" + ("token".equals(entry.getKey()) ? "***" : entry.getValue());
                idx++;
                if (idx != total) showParams += "&";
            }
        }
        Logger.debug("RequestUrl", "网络请求URL：" + url + showParams);
        return url;
    }
}
