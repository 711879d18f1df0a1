package com.pelvano.libs.ucpaas.common;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Map;

/**
 * 异步 HTTP 请求 (loopj AsyncHttpClient), 全局一个实例
 */
public class HttpHelper {

    private static HttpHelper instance;

    // loopj hands every request the client's one HttpContext, and HttpClient keeps each request's
    // connection there, so requests running at once read each other's (one already released fails
    // with "Connection has been shut down"). Each request gets its own context over the shared one,
    // which it still reads for the rest (cookies).
    private AsyncHttpClient client = new AsyncHttpClient() {
        @Override
        protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest,
                                                       String contentType, ResponseHandlerInterface responseHandler, Context context) {
            return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType, responseHandler, context);
        }
    };

    // 发起请求的 context, 可以为 null
    private Context context;

    private HttpHelper() {
    }

    public static synchronized HttpHelper getInstance() {
        if (instance == null) {
            instance = new HttpHelper();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
    }

    /**
     * GET, 参数拼在地址后面
     */
    public RequestHandle get(String url, Map<String, ?> params, ResponseHandlerInterface handler) {
        return client.get(context, target(url), toRequestParams(params), handler);
    }

    public RequestHandle request(String url, Map<String, ?> params, ResponseHandlerInterface handler) {
        return get(url, params, handler);
    }

    public RequestHandle request(String url, Map<String, ?> params, ResponseHandlerInterface handler, String tag) {
        return get(url, params, handler).setTag(tag);
    }

    public RequestHandle asyHttp_GET(String url, Map<String, ?> params, ResponseHandlerInterface handler) {
        return get(url, params, handler);
    }

    /**
     * POST 表单, action 不为 null 时作为参数 "action" 一起发送
     */
    public RequestHandle asyHttp_POST(String url, String action, Map<String, ?> params, ResponseHandlerInterface handler) {
        RequestParams requestParams = toRequestParams(params);
        if (action != null) {
            if (requestParams == null) {
                requestParams = new RequestParams();
            }
            requestParams.put("action", action);
        }
        return client.post(context, target(url), requestParams, handler);
    }

    /**
     * POST 表单, 值为 File 时按 multipart 上传
     */
    public RequestHandle post(String url, Map<String, ?> params, ResponseHandlerInterface handler) {
        return client.post(context, target(url), toRequestParams(params), handler);
    }

    /**
     * POST 表单, 请求带上标记
     */
    public RequestHandle postTagged(String url, Map<String, ?> params, ResponseHandlerInterface handler, String tag) {
        return post(url, params, handler).setTag(tag);
    }

    public RequestHandle sendTagged(String url, Map<String, ?> params, ResponseHandlerInterface handler, String tag) {
        return postTagged(url, params, handler, tag);
    }

    /**
     * The system property api.base.url, when set, points the old servlet paths (/mis/data/...,
     * /utils/user/app/..., /phone/lesson/...) at that server; the hosts written in the callers stay.
     */
    private static String target(String url) {
        String override = System.getProperty("api.base.url");
        if (override == null || override.length() == 0 || url == null) {
            return url;
        }
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("^https?://[^/]+(/(mis/data|utils/user/app|phone/lesson)/.*)$").matcher(url);
        return m.matches() ? override + m.group(1) : url;
    }

    private static RequestParams toRequestParams(Map<String, ?> params) {
        if (params == null) {
            return null;
        }
        RequestParams requestParams = new RequestParams();
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof File) {
                try {
                    requestParams.put(entry.getKey(), (File) value);
                } catch (FileNotFoundException e) {
                    throw new IllegalArgumentException(e);
                }
            } else if (value != null) {
                requestParams.put(entry.getKey(), value.toString());
            }
        }
        return requestParams;
    }
}
