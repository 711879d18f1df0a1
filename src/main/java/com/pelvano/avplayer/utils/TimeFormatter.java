package com.pelvano.avplayer.utils;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

/**
 * 播放器的时间文字("mm:ss", 满一小时为"h:mm:ss")和缓存目录的删除
 */
public class TimeFormatter {

	/** 毫秒 → "mm:ss"(满一小时为"h:mm:ss") */
	public static String format(int ms) {
		int seconds = Math.max(ms, 0) / 1000;
		int hours = seconds / 3600;
		int minutes = seconds / 60 % 60;
		seconds = seconds % 60;
		if (hours > 0) {
			return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
		}
		return String.format(Locale.US, "%02d:%02d", minutes, seconds);
	}

	/** 同format */
	public static String formatTime(int ms) {
		return format(ms);
	}

	/** 删除文件或目录(连同其中的一切) */
	public static void deleteRecursively(File file) throws IOException {
		if (file == null || !file.exists()) {
			return;
		}
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteRecursively(child);
			}
		}
		if (!file.delete()) {
			throw new IOException("cannot delete " + file);
		}
	}
}
