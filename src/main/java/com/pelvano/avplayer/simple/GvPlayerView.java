/*
 * A GSY player with a zoom icon added in its bottom-right corner, plus thin play, pause and
 * position wrappers. Every touch reaches the registered listener before the player handles it.
 */
package com.pelvano.avplayer.simple;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.pelvano.libs.android.R;
import com.shuyu.gsyvideoplayer.GSYVideoPlayer;

/**
 * The GSY player view of SimpleVideoPlayerView: the standard player with a zoom icon, which hands
 * every touch to the listener (to drag the floating window).
 */
public class GvPlayerView extends GSYVideoPlayer {

    private final ImageView iconZoom;
    private SimpleVideoPlayerView.TouchListener touchListener;

    public GvPlayerView(Context context) {
        this(context, null);
    }

    public GvPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        iconZoom = new ImageView(context);
        iconZoom.setImageResource(R.drawable.video_btn_fullscreen);
        // Added after the player's own children, so the icon is drawn above them. Callers get it
        // through getIconZoom to attach their own click handling.
        addView(iconZoom, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
    }

    public ImageView getIconZoom() {
        return iconZoom;
    }

    public void doActionPlay() {
        startPlayLogic();
    }

    public void doActionPause() {
        onVideoPause();
    }

    public int getCurrentPosition() {
        return getCurrentPositionWhenPlaying();
    }

    public void setObtainOnTouchInterface(SimpleVideoPlayerView.TouchListener listener) {
        this.touchListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The listener only observes the event. The player's normal dispatch still runs and
        // decides the return value, so the player's controls keep working while the window is
        // dragged.
        if (touchListener != null) touchListener.onTouch(event);
        return super.dispatchTouchEvent(event);
    }
}
