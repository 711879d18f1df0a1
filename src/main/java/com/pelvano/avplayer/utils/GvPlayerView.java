/*
 * A GSY player with a zoom icon that forwards every touch to a listener and also detects plain
 * taps. A tap is a down followed by an up with no move beyond the system touch slop. The tap
 * tracking runs only while a listener is set, and the player's own touch handling always follows.
 */
package com.pelvano.avplayer.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import com.pelvano.libs.android.R;
import com.shuyu.gsyvideoplayer.GSYVideoPlayer;

/**
 * The GSY player view of BoardVideoPlayerUtils: the standard player with a zoom icon, which hands
 * every touch to the listener (to drag the floating window) and tells it of plain taps.
 */
public class GvPlayerView extends GSYVideoPlayer {

    /**
     * Added as the last child, anchored bottom-right, so it sits on top of the player surface.
     */
    private final ImageView iconZoom;
    private BoardVideoPlayerUtils.TouchListener touchListener;
    /**
     * Screen position of the last down and whether the finger has since gone past the slop. Both
     * are reset on each ACTION_DOWN.
     */
    private float downX, downY;
    private boolean moved;

    public GvPlayerView(Context context) {
        this(context, null);
    }

    public GvPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        iconZoom = new ImageView(context);
        iconZoom.setImageResource(R.drawable.video_btn_fullscreen);
        addView(iconZoom, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
    }

    /**
     * Exposes the player's own start button so callers can change its image or handling.
     */
    public ImageView getControllBtn() {
        return getStartButton();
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

    public void setObtainOnTouchInterface(BoardVideoPlayerUtils.TouchListener listener) {
        this.touchListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (touchListener != null) {
            touchListener.onTouchEvent(event);
            // Raw screen coordinates are compared because the view may move while it is dragged,
            // which would shift getX and getY under a still finger.
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            // The action is not masked, so second-finger down and up events fall through to
            // default and do not affect tap detection.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getRawX();
                    downY = event.getRawY();
                    moved = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Either axis alone past the slop marks a move. For example, with a slop of 8
                    // px a 5 px drift still ends in a tap, but a 12 px drift on x does not.
                    if (Math.abs(event.getRawX() - downX) > slop || Math.abs(event.getRawY() - downY) > slop) moved = true;
                    break;
                case MotionEvent.ACTION_UP:
                    // Called after onTouchEvent has already received this same up event.
                    if (!moved) touchListener.onTap();
                    break;
                default:
                    break;
            }
        }
        return super.dispatchTouchEvent(event);
    }
}
