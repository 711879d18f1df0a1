/*
 * Stand-in for AndroidVideoCache's HttpProxyCacheServer (com.danikula.videocache, not served by Maven Central).
 * Caches a media URL on disk: getProxyUrl(url) hands back the cached copy (a file:// URI) once the whole file is
 * there; before that it starts the download into the cache folder on its own thread and hands back the URL
 * itself to play from meanwhile. Listeners registered for a URL hear the percentage cached as it grows.
 */
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class HttpProxyCacheServer {

    /**
     * This cache folder has no size limit or eviction, whereas the library by default trims its
     * cache by total size.
     */
    private final File cacheRoot;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, Set<CacheListener>> listeners = new HashMap<>();
    private final Map<String, Thread> downloads = new HashMap<>();
    private volatile boolean shutdown;

    public HttpProxyCacheServer(Context context) {
        cacheRoot = new File(context.getCacheDir(), "video-cache");
    }

    /**
     * This stub runs no local proxy server, unlike the library, which streams through one and
     * returns a localhost URL while caching. Until the file is complete it returns the original
     * URL, so a player fetches the media a second time alongside the cache download.
     */
    public String getProxyUrl(String url) {
        File file = cacheFile(url);
        if (file.exists()) {
            notifyListeners(file, url, 100);
            return Uri.fromFile(file).toString();
        }
        startDownload(url);
        return url;
    }

    public boolean isCached(String url) {
        return url != null && cacheFile(url).exists();
    }

    public void registerCacheListener(CacheListener cacheListener, String url) {
        synchronized (listeners) {
            Set<CacheListener> set = listeners.get(url);
            if (set == null) {
                set = new CopyOnWriteArraySet<>();
                listeners.put(url, set);
            }
            set.add(cacheListener);
        }
    }

    public void unregisterCacheListener(CacheListener cacheListener) {
        synchronized (listeners) {
            for (Set<CacheListener> set : listeners.values()) {
                set.remove(cacheListener);
            }
        }
    }

    public void shutdown() {
        shutdown = true;
        synchronized (listeners) {
            listeners.clear();
        }
    }

    private File cacheFile(String url) {
        String name;
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b));
            name = sb.toString();
        } catch (Exception e) {
            name = Integer.toHexString(url.hashCode());
        }
        String path = Uri.parse(url).getLastPathSegment();
        int dot = path == null ? -1 : path.lastIndexOf('.');
        if (dot >= 0 && path.length() - dot <= 6) name += path.substring(dot);
        return new File(cacheRoot, name);
    }

    private void startDownload(final String url) {
        synchronized (downloads) {
            if (downloads.containsKey(url) || shutdown) return;
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        download(url);
                    } catch (Exception ignored) {
                        // the partial file is dropped; the next getProxyUrl tries again
                    } finally {
                        synchronized (downloads) {
                            downloads.remove(url);
                        }
                    }
                }
            }, "video-cache");
            t.setDaemon(true);
            downloads.put(url, t);
            t.start();
        }
    }

    private void download(String url) throws Exception {
        File file = cacheFile(url);
        File partial = new File(file.getPath() + ".download");
        cacheRoot.mkdirs();
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(partial)) {
            long total = conn.getContentLength();
            long done = 0;
            int lastPercent = -1;
            byte[] buf = new byte[16 * 1024];
            int n;
            while ((n = in.read(buf)) != -1) {
                if (shutdown) {
                    partial.delete();
                    return;
                }
                out.write(buf, 0, n);
                done += n;
                int percent = total > 0 ? (int) Math.min(99, done * 100 / total) : 0;
                if (percent != lastPercent) {
                    lastPercent = percent;
                    notifyListeners(partial, url, percent);
                }
            }
        } finally {
            conn.disconnect();
        }
        if (partial.renameTo(file)) {
            notifyListeners(file, url, 100);
        }
    }

    private void notifyListeners(final File file, final String url, final int percents) {
        final Set<CacheListener> set;
        synchronized (listeners) {
            set = listeners.get(url);
        }
        if (set == null || set.isEmpty()) return;
        main.post(new Runnable() {
            @Override
            public void run() {
                for (CacheListener l : set) {
                    l.onCacheAvailable(file, url, percents);
                }
            }
        });
    }
}
