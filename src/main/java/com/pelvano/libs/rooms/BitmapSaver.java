/*
 * Caches whiteboard bitmaps by URL in a concurrent memory map backed by PNG files in the cache
 * directory. put stores a copy in memory and on disk; getCached checks memory first, then decodes
 * the file and keeps the result in memory. load falls back to running an ImageLoadTask and reading
 * the cache again, throwing when it is still empty.
 */
package com.pelvano.libs.rooms;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.pelvano.libs.business.LessonFileUploader;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 白板图片缓存：按url保存在内存和课程缓存目录中
 */
public class BitmapSaver {

	private final String path;
	private final RoomManager room;
	private final Map<String, Bitmap> bitmaps = new ConcurrentHashMap<String, Bitmap>();
	private final Set<String> failed = Collections.synchronizedSet(new HashSet<String>());

	public BitmapSaver(String path, RoomManager room) {
		this.path = path;
		this.room = room;
	}

	/** 缓存目录(以/结尾) */
	public String getPath() {
		return path;
	}

	/** 缓存图片；保存的是副本，调用方之后可以回收原图 */
	public void put(String url, Bitmap bitmap) {
		if (bitmap == null) {
			markFailed(url);
			return;
		}
		// The copy is immutable and in ARGB_8888 whatever the source's config.
		Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, false);
		bitmaps.put(url, copy);
		failed.remove(url);
		// Any exception while writing the file is ignored; the bitmap stays cached in memory.
		try {
			FileOutputStream out = new FileOutputStream(fileOf(url));
			copy.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (Exception e) {
		}
	}

	/** 取缓存的图片，没有时返回null */
	public Bitmap getCached(String url) {
		Bitmap bitmap = bitmaps.get(url);
		if (bitmap == null) {
			File file = fileOf(url);
			if (file.exists()) {
				bitmap = BitmapFactory.decodeFile(file.getPath());
				if (bitmap != null) {
					bitmaps.put(url, bitmap);
				}
			}
		}
		return bitmap;
	}

	public void markFailed(String url) {
		failed.add(url);
	}

	/** 下载图片到缓存，失败时抛出异常 */
	public Bitmap load(String url) throws Exception {
		// Lookups use the trimmed URL, while ImageLoadTask receives the URL as given.
		Bitmap bitmap = getCached(url.trim());
		if (bitmap == null) {
			new ImageLoadTask(url).run();
			bitmap = getCached(url.trim());
		}
		if (bitmap == null) {
			throw new Exception("图片下载失败：" + url);
		}
		return bitmap;
	}

	private File fileOf(String url) {
		// Names are the hex of String.hashCode, e.g. a hash of -1 gives ffffffff.png; URLs with
		// equal hash codes share one file.
		return new File(path + Integer.toHexString(url.hashCode()) + ".png");
	}

	/** 按比例缩小图片，使其不超过给定的宽高 */
	public static Bitmap scaleDown(Bitmap bitmap, int maxWidth, int maxHeight) {
		// The smaller ratio wins so both sides fit: 2000x1000 into 1000x1000 gives scale 0.5 and
		// 1000x500; a scale of 1 or more returns the input unchanged.
		double scale = Math.min((double) maxWidth / bitmap.getWidth(), (double) maxHeight / bitmap.getHeight());
		if (scale >= 1) {
			return bitmap;
		}
		return LessonFileUploader.scaleBitmap(bitmap, bitmap.getWidth() * scale, bitmap.getHeight() * scale);
	}

	/** 把图片缩小到给定宽高以内并存为JPEG文件 */
	public static void saveBitmap(Bitmap bitmap, String filePath, int maxWidth, int maxHeight) {
		LessonFileUploader.saveBitmapAsJpeg(scaleDown(bitmap, maxWidth, maxHeight), filePath);
	}
}
