/*
 * Player operations PlaybackController calls; VideoPlayerView takes and returns times as
 * whole-second strings.
 */
package com.pelvano.avplayer.utils;

public interface PlayerControl {

	void pause(String startTime,boolean pushCommand);
	void play(String startTime);
	String getPositionSeconds();
	void hide();
	
	boolean isPlaying();
	boolean isShowing();
	
	void seekTo(String secondTime);
	void show();

}
