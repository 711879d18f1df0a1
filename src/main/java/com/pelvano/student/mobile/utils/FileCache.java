/*
 * Saves objects and bitmaps as files under the app's cache directory and records each file's path
 * in the "record" SharedPreferences. The path is keyed by model name, or by "isSearch" for search
 * entries. putCache makes the directory, builds a path ending in _timestamp, stores it, then
 * writes a Java-serialized object or Base64 PNG text. readCache and readBitmap look the path back
 * up, and readCache drops entries older than CacheKeys.getCacheExpireMillis(). Context,
 * preferences, editor, cacheDir and lastKey are static, so the latest constructor call sets them
 * for all instances, and one must run before any method.
 */
package com.pelvano.student.mobile.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

public class FileCache {
	public static final int CACHE_FLAG = 0x99;
	private static Context context;
	private static SharedPreferences prefs;
	private static SharedPreferences.Editor prefsEditor;
	private static File cacheDir = null;
	private static String lastKey = null;
	private long lastTimestamp = 0;

	public FileCache(Context context_) {
		context = context_;
		prefs = context_.getSharedPreferences("record", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
	}

	/**
	 * 得到缓存目录，不存在时创建
	 * 
	 * @param model
	 *            缓存的类型
	 * @param ids
	 *            各级目录名
	 * @param iscontainsTimestamp
	 *            为 true 时使用 search 目录
	 */
	private static void ensureDirectory(String model, String[] ids,
			boolean iscontainsTimestamp) {
		// The flag swaps the model directory for "search": ids {"a"} give root/a/search instead of
		// root/a/news for model "news".
		if (iscontainsTimestamp) {
			cacheDir = buildCacheFile(context, ids, "search");
		} else {
			cacheDir = buildCacheFile(context, ids, model);
		}
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
	}

	public void putCache(String model, long timestamp, Object values,
			String[] ids, boolean iscontainsKey) {
		// Example: ids {"a","b"}, model "news", timestamp 1000, no search flag gives
		// root/a/b/news/a_b_news_1000, stored under key "news".
		ensureDirectory(model, ids, iscontainsKey);

		lastKey = buildCacheKey(cacheDir, ids, model, timestamp, iscontainsKey);
		if (iscontainsKey) {
			prefsEditor.putString("isSearch", lastKey);
		} else {
			prefsEditor.putString(model, lastKey);
		}
		// The path is committed before the file is written; if writeCache fails, the stored path
		// names no file and readCache returns null.
		prefsEditor.commit();
		writeCache(values, lastKey);
	}

	public Object readCache(String model, boolean isList, boolean iscontainsKey) {
		Object obj = null;
		if (iscontainsKey) {
			lastKey = prefs.getString("isSearch", "123");
		} else {
			lastKey = prefs.getString(model, "123");
		}
		try {
			File f = new File(lastKey);
			// 文件名末尾为写入时的时间戳
			lastTimestamp = Long.parseLong(lastKey.substring(lastKey
					.lastIndexOf("_") + 1));
			// 判断是否存在缓存文件
			if (f.exists() && isInCacheRoot(f)) {
				// Age is now minus the stored timestamp: timestamp 1000 read at 172801000 is
				// exactly 48 hours old, so the file is deleted and null returned.
				if ((System.currentTimeMillis() - lastTimestamp) >= CacheKeys
						.getCacheExpireMillis()
						&& CacheKeys.getCacheExpireMillis() != 0) {
					deleteRecursively(f);
					return null;

				} else {
					FileInputStream fis = new FileInputStream(f);
					try {
						// If the object is not a list the cast throws, but obj already holds the
						// read object, so it is still returned after the stack trace is printed.
						if (isList) {
							obj = new ObjectInputStream(fis)
									.readObject();
							obj = (ArrayList) obj;
						} else {
							obj = new ObjectInputStream(fis)
									.readObject();
						}
					} finally {
						fis.close();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * 读取缓存的图片
	 */
	public Bitmap readBitmap(String model, int inSampleSize) {
		Bitmap bitmap = null;
		// Bitmaps are found by model key only, so they must have been put without the search flag.
		String path = prefs.getString(model, "123");

		try {
			if (path != null && !path.equals("123")) {
				// readText gives null for a missing file, and decodeBitmap then returns null.
				bitmap = decodeBitmap(readText(path), inSampleSize);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * 清理全部缓存目录
	 */
	public void clearCache() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			cacheDir = new File(context.getExternalCacheDir()
					+ "/cache");
		} else {
			cacheDir = new File(context.getCacheDir().getAbsolutePath()
					+ "/cache");
		}
		deleteRecursively(cacheDir);
	}

	/**
	 * 
	 * @Description: 清除搜索缓存
	 */
	public void clearSearchCache() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			cacheDir = new File(context.getExternalCacheDir()
					+ "/cache/blog/search");
		} else {
			cacheDir = new File(context.getCacheDir().getAbsolutePath()
					+ "/cache/blog/search");
		}
		if (cacheDir.exists() && cacheDir != null) {
			deleteRecursively(cacheDir);
		}
	}

	/**
	 * 
	 * @Description: 清除指定类型的缓存目录
	 */
	public void clearCacheDir(String model) {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			cacheDir = new File(context.getExternalCacheDir()
					+ "/cache/" + model);
		} else {
			cacheDir = new File(context.getCacheDir().getAbsolutePath()
					+ "/cache/" + model);
		}
		if (cacheDir.exists() && cacheDir != null) {
			deleteRecursively(cacheDir);
		}
	}

	/**
	 * Depth-first: children go first, and a directory is removed only if it is empty afterwards.
	 */
	private static void deleteRecursively(File r) {
		if (r.exists()) {
			if (r.isFile()) {
				r.delete();
			} else if (r.isDirectory()) {
				File[] fList = r.listFiles();
				for (int i = 0; i < fList.length; i++) {
					deleteRecursively(fList[i]);
				}
				if (r.listFiles().length == 0) {
					r.delete();
				}
			}
		}
	}

	/**
	 * Join a string array together into a path, followed by the file name
	 * 
	 * @param ids
	 *            Array of strings which will be joined
	 * @param fileName
	 *            Name appended after the joined parts, may be null
	 * @return Path consisting of all parts in ids and the file name
	 */
	private static String joinPath(String[] ids, String fileName) {
		// {"a","b"} with "news" gives "a/b/news"; a null ids or fileName just skips that part.
		StringBuffer fbuffer = new StringBuffer();
		if (ids != null) {
			for (String id : ids) {
				fbuffer.append(id).append("/");
			}
		}
		if (fileName != null) {
			fbuffer.append(fileName);
		}
		return fbuffer.toString();
	}

	private static File buildCacheFile(Context context, String[] ids,
			String model) {
		String fileName = joinPath(ids, model);
		File extDir = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED) ? context.getExternalCacheDir()
				: null;
		String path = extDir != null ? extDir.getPath() : context
				.getCacheDir().getAbsolutePath();
		return new File(path + "/" + fileName);
	}

	private static boolean isInCacheRoot(File f) throws IOException {
		String p = f.getCanonicalPath();
		File ext = context.getExternalCacheDir();
		return p.startsWith(context.getCacheDir().getCanonicalPath()
				+ File.separator)
				|| (ext != null && p.startsWith(ext.getCanonicalPath()
						+ File.separator));
	}

	private String buildCacheKey(File dir, String[] ids, String model,
			long timestamp, boolean isSearch) {
		StringBuffer fbuffer = new StringBuffer();
		// Unlike joinPath, ids must be non-null here.
		for (String id : ids) {
			fbuffer.append(id).append("_");
		}
		if (isSearch) {
			fbuffer.append("search");
		} else {
			if (model != null) {
				fbuffer.append(model);
			}
		}
		fbuffer.append("_").append(timestamp);
		return dir.getAbsolutePath() + "/" + fbuffer.toString();
	}

	private void writeCache(Object values, String path) {
		ObjectOutputStream oos = null;

		try {
			// Non-bitmap values must be Serializable; the file is overwritten, and failures are
			// printed, not thrown.
			if (!(values instanceof Bitmap)) {
				File f = new File(path);
				oos = new ObjectOutputStream(new FileOutputStream(f, false));
				oos.writeObject(values);
			} else {
				Bitmap b = (Bitmap) values;
				writeText(path, encodeBitmap(b));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (oos != null) {
				try {
					oos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 把图片变成字符串
	 */
	public String encodeBitmap(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		String imageBase64 = Base64.encodeToString(baos.toByteArray(),
				Base64.DEFAULT);
		return imageBase64;
	}

	public Bitmap decodeBitmap(String path, int size) {
		Bitmap bitmap = null;
		if (path != null) {
			try {
				byte[] bitmapArray;
				bitmapArray = Base64.decode(path, Base64.DEFAULT);
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = false;
				// inSampleSize 2 decodes at half width and half height; bad Base64 or image data
				// yields null.
				opts.inSampleSize = size;
				bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0,
						bitmapArray.length, opts);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return bitmap;
	}

	public void writeText(String path, String value) throws Exception {
		File file = new File(path);
		FileOutputStream outputStream = new FileOutputStream(file);
		try {
			outputStream.write(value.getBytes());
		} finally {
			outputStream.close();
		}
	}

	public String readText(String path) throws Exception {
		File readOldFile = new File(path);
		if (readOldFile.exists()) {
			FileInputStream inputStream = new FileInputStream(readOldFile);
			ByteArrayOutputStream outputSteam = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int length = -1;
			try {
				while ((length = inputStream.read(buffer)) != -1) {
					outputSteam.write(buffer, 0, length);
				}
			} finally {
				inputStream.close();
			}
			byte[] byteString = outputSteam.toByteArray();
			return new String(byteString);
		} else {
			return null;
		}
	}

}
