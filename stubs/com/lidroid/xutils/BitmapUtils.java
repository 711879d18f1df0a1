/*
 * Stand-in for xUtils 2's BitmapUtils (com.lidroid.xutils, not served by Maven Central): display(view, uri)
 * loads an image from a URL (kept in a disk cache folder), a file path or an assets path on a worker thread,
 * scaled down to the configured maximum size, keeps it in a memory cache and shows it in the view
 * (an ImageView's or ImageSwitcher's image, else the view's background).
 */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageSwitcher;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapCommonUtils;
import com.lidroid.xutils.bitmap.core.BitmapSize;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * display() keys the shared memory cache by the uri plus the current max size, so the same image
 * at another size is loaded again, and tags the view with that key so that a worker result is
 * shown only if the view still carries it, letting a reused view show just its newest image. The
 * cache and the three-thread pool are static and shared by every instance. load() decodes twice,
 * first bounds only, then with a sample size that doubles while half the image still reaches the
 * maximum: a 4000x3000 file with max 1080x1920 gets 2, giving 2000x1500. Assets images skip this
 * scaling, and any failure shows nothing.
 */
public class BitmapUtils {

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
    private static final LruCache<String, Bitmap> MEMORY = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    private final Context context;
    private final File cacheDir;
    private final Handler main = new Handler(Looper.getMainLooper());
    private Bitmap.Config bitmapConfig = Bitmap.Config.RGB_565;
    private BitmapSize maxSize;

    public BitmapUtils(Context context) {
        this(context, null);
    }

    public BitmapUtils(Context context, String diskCachePath) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.cacheDir = diskCachePath != null ? new File(diskCachePath) : new File(context.getCacheDir(), "xBitmapCache");
        this.maxSize = BitmapCommonUtils.getScreenSize(context);
    }

    public BitmapUtils configDefaultBitmapConfig(Bitmap.Config config) {
        bitmapConfig = config;
        return this;
    }

    public BitmapUtils configDefaultBitmapMaxSize(BitmapSize size) {
        maxSize = size;
        return this;
    }

    public <T extends View> void display(final T container, final String uri) {
        if (container == null || uri == null || uri.isEmpty()) return;
        final String key = uri + "#" + maxSize.getWidth() + "x" + maxSize.getHeight();
        container.setTag(key);
        Bitmap cached = MEMORY.get(key);
        if (cached != null) {
            show(container, cached);
            return;
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(uri);
                if (bitmap == null) return;
                MEMORY.put(key, bitmap);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (key.equals(container.getTag())) show(container, bitmap);
                    }
                });
            }
        });
    }

    private void show(View container, Bitmap bitmap) {
        if (container instanceof ImageView) {
            ((ImageView) container).setImageBitmap(bitmap);
        } else if (container instanceof ImageSwitcher) {
            ((ImageSwitcher) container).setImageDrawable(new BitmapDrawable(context.getResources(), bitmap));
        } else {
            container.setBackground(new BitmapDrawable(context.getResources(), bitmap));
        }
    }

    private Bitmap load(String uri) {
        try {
            File file;
            if (uri.startsWith("http://") || uri.startsWith("https://")) {
                file = new File(cacheDir, Integer.toHexString(uri.hashCode()) + "_" + uri.length());
                if (!file.exists()) {
                    cacheDir.mkdirs();
                    File tmp = new File(file.getPath() + ".tmp");
                    HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
                    } finally {
                        conn.disconnect();
                    }
                    if (!tmp.renameTo(file)) return null;
                }
            } else if (uri.startsWith("assets/")) {
                try (InputStream in = context.getAssets().open(uri.substring(7))) {
                    return BitmapFactory.decodeStream(in);
                }
            } else {
                file = new File(uri.startsWith("file://") ? uri.substring(7) : uri);
            }
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getPath(), bounds);
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inPreferredConfig = bitmapConfig;
            opts.inSampleSize = 1;
            int w = Math.max(maxSize.getWidth(), 1), h = Math.max(maxSize.getHeight(), 1);
            while (bounds.outWidth / (opts.inSampleSize * 2) >= w || bounds.outHeight / (opts.inSampleSize * 2) >= h) {
                opts.inSampleSize *= 2;
            }
            return BitmapFactory.decodeFile(file.getPath(), opts);
        } catch (Exception e) {
            return null;
        }
    }
}
