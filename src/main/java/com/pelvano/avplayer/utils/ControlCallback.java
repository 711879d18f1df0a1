/*
 * Receives command strings such as "play", "pause" and "stop" from PlaybackController.
 */
package com.pelvano.avplayer.utils;

public interface ControlCallback {
	
	public void onCommand(String action);

}
