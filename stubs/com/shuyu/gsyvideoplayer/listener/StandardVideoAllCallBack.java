/*
 * Stand-in for GSYVideoPlayer's StandardVideoAllCallBack (com.shuyu.gsyvideoplayer, not served by Maven
 * Central): told when a player has prepared, finished or failed its url.
 */
package com.shuyu.gsyvideoplayer.listener;

public interface StandardVideoAllCallBack {

    void onPrepared(String url, Object... objects);

    void onAutoComplete(String url, Object... objects);

    void onPlayError(String url, Object... objects);
}
