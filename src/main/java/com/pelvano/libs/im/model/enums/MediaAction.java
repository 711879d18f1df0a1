/*
 * String names for the media playback states play, pause and stop.
 */
package com.pelvano.libs.im.model.enums;

/**
 * 音频操作状态
 */
public class MediaAction
{
	public static String PLAY = "play";
	public static String PAUSE = "pause";
	public static String STOP = "stop";
}
