/*
 * Sends synchronous form-encoded POST requests with HttpURLConnection and returns the response
 * body as UTF-8 text. Parameters are gathered in a Request and written in insertion order.
 */
package com.pelvano.libs.android;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 同步 HTTP 请求 (POST 表单), 在工作线程里调用
 */
public class WebClient {

    public static class Request {
        private String url;
        /**
         * A LinkedHashMap keeps the order in which parameters were added. Adding a name again
         * replaces its value but keeps its first position.
         */
        private Map<String, String> params = new LinkedHashMap<String, String>();

        public Request(String url) {
            this.url = url;
        }

        public void addParam(String name, String value) {
            params.put(name, value);
        }

        public Map<String, String> getParams() {
            return params;
        }
    }

    /**
     * 发送请求, 返回应答文本
     */
    public static String execute(Request request) {
        // Identical to executeRaw; both return the body untouched.
        return executeRaw(request);
    }

    /**
     * 发送请求, 原样返回应答文本
     */
    public static String executeRaw(Request request) {
        HttpURLConnection conn = null;
        try {
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, String> entry : request.params.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                // Names and values are URL-encoded as UTF-8, and a null value becomes an empty
                // value. For example, a="x y" and b=null give a=x+y&b=.
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
            conn = (HttpURLConnection) new URL(request.url).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            // Both connecting and reading give up after 30 seconds, surfacing as an IOException.
            conn.setConnectTimeout(30 * 1000);
            conn.setReadTimeout(30 * 1000);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            // For status codes of 400 and above the body comes from the error stream. If that
            // stream is null, the result is an empty string rather than an exception.
            InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            if (in != null) {
                byte[] bytes = new byte[4096];
                int n;
                while ((n = in.read(bytes)) != -1) {
                    buffer.write(bytes, 0, n);
                }
                in.close();
            }
            return buffer.toString("UTF-8");
        } catch (IOException e) {
            // IOExceptions, including timeouts, are rethrown unchecked, so callers need no throws
            // clause but should catch RuntimeException.
            throw new RuntimeException(e);
        } finally {
            if (conn != null) {
                // Runs on success and on failure, releasing the connection after the body has been
                // read.
                conn.disconnect();
            }
        }
    }
}
