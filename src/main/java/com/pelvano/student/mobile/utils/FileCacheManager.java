package com.pelvano.student.mobile.utils;

import android.os.Environment;

import com.pelvano.stats.StoragePaths;

import java.io.File;
import java.util.List;

/**
 * 本地文件缓存: recorded lessons under StoragePaths.docDir/<lessonId>/ (where FileDownloader
 * saves them), other caches under paths relative to the external storage root.
 */
public class FileCacheManager {
	private static FileCacheManager instance;

	private FileCacheManager() {
	}

	public static synchronized FileCacheManager getInstance() {
		if (instance == null) {
			instance = new FileCacheManager();
		}
		return instance;
	}

	/**
	 * Makes the lesson's download directory. False when the SD card is not mounted or the
	 * directory can't be made.
	 */
	public boolean ensureDir(String lessonId) {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return false;
		}
		File dir = new File(StoragePaths.docDir, lessonId);
		return dir.isDirectory() || dir.mkdirs();
	}

	/**
	 * Whether a lesson file exists, by its path under docDir, e.g. "42/7.txt".
	 */
	public boolean exists(String relativePath) {
		return new File(StoragePaths.docDir, relativePath).exists();
	}

	/**
	 * Size in bytes of a lesson file; 0 when it doesn't exist.
	 */
	public long getFileSize(String lessonId, String fileName) {
		return new File(new File(StoragePaths.docDir, lessonId), fileName).length();
	}

	public void deleteFile(String lessonId, String fileName) {
		new File(new File(StoragePaths.docDir, lessonId), fileName).delete();
	}

	/**
	 * Whether every mp3 of the list that has voice (flag "1", the ones FileDownloader fetches)
	 * is in the lesson directory as <name>.mp3.
	 */
	public boolean hasMp3List(String lessonId, List<String> names, List<String> hasVoice) {
		File dir = new File(StoragePaths.docDir, lessonId);
		for (int i = 0; i < names.size(); i++) {
			if (hasVoice.get(i).equals("1") && !new File(dir, names.get(i) + ".mp3").exists()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Deletes the empty mp3 files of the list, so they are fetched again. True when none was
	 * empty.
	 */
	public boolean verifyMp3List(String lessonId, List<String> names, List<String> hasVoice) {
		File dir = new File(StoragePaths.docDir, lessonId);
		boolean valid = true;
		for (int i = 0; i < names.size(); i++) {
			File file = new File(dir, names.get(i) + ".mp3");
			if (hasVoice.get(i).equals("1") && file.exists() && file.length() == 0) {
				file.delete();
				valid = false;
			}
		}
		return valid;
	}

	/**
	 * Whether a downloaded homework file is in /yimi/homework.
	 */
	public boolean isFileExists(String fileName) {
		return new File(getDirPath("/yimi/homework"), fileName).exists();
	}

	/**
	 * External storage root + path, ending with a separator, e.g. "/sdcard/yimi/homework/".
	 */
	public String getStoragePath(String path) {
		return getDirPath(path) + File.separator;
	}

	/**
	 * External storage root + path, e.g. "/sdcard/yimi/homework".
	 */
	public String getDirPath(String path) {
		return Environment.getExternalStorageDirectory().getPath() + path;
	}

	/**
	 * A cache directory under the external storage root, made if missing.
	 */
	public String getCachePath(String path) {
		String dir = getDirPath(path);
		new File(dir).mkdirs();
		return dir;
	}
}
