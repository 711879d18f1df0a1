/*
 * Stand-in for xUtils 2's HttpUtils (com.lidroid.xutils, not served by Maven Central): only download(), which
 * fetches a URL into a file on its own thread and reports through a RequestCallBack on the main thread.
 */
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

public class HttpUtils {

    public HttpUtils() {
    }

    public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename,
                                      RequestCallBack<File> callback) {
        HttpHandler<File> handler = new HttpHandler<>();
        handler.startDownload(url, target, autoResume, autoRename, callback);
        return handler;
    }

    public HttpHandler<File> download(String url, String target, RequestCallBack<File> callback) {
        return download(url, target, false, false, callback);
    }
}
