/*
 * Holds the current playback path and file name in static fields, so all callers share one pair;
 * each setter replaces its value on its own.
 */
package com.pelvano.rab.playback;

public class RecordingPaths {

	/** 当前播放进度所在的路径 */
	private static String currentPath;
	/** 当前播放的文件名 */
	private static String currentTitle;
	
	
	public static String getCurrentPath() {
		return currentPath;
	}
	public static void setCurrentPath(String currentPath) {
		RecordingPaths.currentPath = currentPath;
	}
	public static String getCurrentTitle() {
		return currentTitle;
	}
	public static void setCurrentTitle(String currentTitle) {
		RecordingPaths.currentTitle = currentTitle;
	}
}
