/*
 * Loads playback images through the Universal Image Loader singleton, decoding them at most at the
 * requested width and height as RGB_565, with memory and disk caching on. loadBitmap blocks the
 * calling thread and also stores its result in the shared lastBitmap field. preloadBitmap starts
 * an asynchronous load whose bitmap is kept only in the loader's caches.
 */
package com.pelvano.rab.playback;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class BitmapLoader {

	/**
	 * Shared by all callers and overwritten by every loadBitmap call, including with null when a
	 * load fails.
	 */
	static Bitmap lastBitmap;
	/**
	 * 加载回放图片，返回最近一次加载完成的图片
	 */
	public static Bitmap loadBitmap(String uri, int width, int height) {
		ImageSize reqMaxSize = new ImageSize(width, height);
		// RGB_565 uses two bytes per pixel and keeps no alpha.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// loadImageSync finishes this load before returning, so the result belongs to this uri.
		Bitmap loadedBitmap = ImageLoader.getInstance().loadImageSync(uri, reqMaxSize, options);
		lastBitmap = loadedBitmap;

		// Returns the bitmap for this uri, or null if the load failed.
		return loadedBitmap;
	}
	public static void preloadBitmap(String uri, int width, int height) {
		ImageSize reqMaxSize = new ImageSize(width, height);
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// The listener only forwards to its superclass, so nothing here uses the finished bitmap.
		ImageLoader.getInstance().loadImage(uri, reqMaxSize, options, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String s, View view, Bitmap bitmap) {
				super.onLoadingComplete(s, view, bitmap);
			}
		});
	}
}
