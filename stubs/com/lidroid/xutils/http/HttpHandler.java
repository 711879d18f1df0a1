/*
 * Stand-in for xUtils 2's HttpHandler (com.lidroid.xutils, not served by Maven Central): a running download.
 * It fetches the URL on its own thread into the target file (resuming a partial file when asked, taking the
 * server's file name when asked) and reports start, progress, success or failure to its callback on the main
 * thread. cancel() stops it.
 */
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * startDownload posts onStart, then runs download() on a daemon thread, and every callback is
 * posted to the main looper. cancel() only sets a flag, which the read loop checks between chunks,
 * leaving the partial file; the thread then posts onCancelled instead of onSuccess, and progress
 * stops being reported. On resume a Range header asks for the bytes after the existing length: a
 * 416 reply returns the file unchanged as a success, and a 200 reply rewrites the file from the
 * start. Progress goes out at most every 300 ms plus once at the end, with the total counting 0
 * for an unknown length.
 */
public class HttpHandler<T> {

    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean cancelled;

    public HttpHandler() {
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void cancel() {
        cancelled = true;
    }

    @SuppressWarnings("unchecked")
    public void startDownload(final String url, final String target, final boolean autoResume, final boolean autoRename,
                       final RequestCallBack<T> callBack) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) callBack.onStart();
            }
        });
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File file = download(url, target, autoResume, autoRename, callBack);
                    final ResponseInfo<T> info = new ResponseInfo<>((T) file, 200);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callBack == null) return;
                            if (cancelled) callBack.onCancelled();
                            else callBack.onSuccess(info);
                        }
                    });
                } catch (final HttpException e) {
                    fail(callBack, e);
                } catch (final Exception e) {
                    fail(callBack, new HttpException(e));
                }
            }
        }, "xutils-download");
        t.setDaemon(true);
        t.start();
    }

    private void fail(final RequestCallBack<T> callBack, final HttpException e) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) callBack.onFailure(e, e.getMessage());
            }
        });
    }

    private File download(String url, String target, boolean autoResume, boolean autoRename,
                          final RequestCallBack<T> callBack) throws Exception {
        File file = new File(target);
        long existing = autoResume && file.exists() ? file.length() : 0;
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        if (existing > 0) conn.setRequestProperty("Range", "bytes=" + existing + "-");
        int code = conn.getResponseCode();
        if (code == 416) {
            conn.disconnect();
            return file;
        }
        if (code >= 300) {
            conn.disconnect();
            throw new HttpException(code, conn.getResponseMessage());
        }
        boolean append = existing > 0 && code == 206;
        if (!append) existing = 0;
        if (autoRename) {
            String name = null;
            String disposition = conn.getHeaderField("Content-Disposition");
            if (disposition != null && disposition.contains("filename=")) {
                name = disposition.substring(disposition.indexOf("filename=") + 9).replace("\"", "").trim();
            }
            if (name != null && !name.isEmpty()) {
                file = new File(file.getParentFile(), name);
            }
        }
        File parent = file.getParentFile();
        if (parent != null) parent.mkdirs();
        final long total = existing + Math.max(conn.getContentLength(), 0);
        long current = existing;
        try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file, append)) {
            byte[] buf = new byte[8192];
            int n;
            long lastReport = 0;
            while ((n = in.read(buf)) != -1) {
                if (cancelled) break;
                out.write(buf, 0, n);
                current += n;
                long now = System.currentTimeMillis();
                if (now - lastReport > 300) {
                    lastReport = now;
                    report(callBack, total, current);
                }
            }
        } finally {
            conn.disconnect();
        }
        report(callBack, total, current);
        return file;
    }

    private void report(final RequestCallBack<T> callBack, final long total, final long current) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null && !cancelled) callBack.onLoading(total, current, false);
            }
        });
    }
}
