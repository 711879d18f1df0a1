package com.pelvano.avplayer.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.shuyu.gsyvideoplayer.GSYVideoPlayer;

/**
 * 课堂里的小视频窗口(BoardVideoPlayerUtils): 标准播放器加一个缩放按钮,
 * 触摸交给外面的TouchListener(拖动窗口), 没有移动的点击回调onTap.
 */
public class GvPlayerView extends GSYVideoPlayer {

	private static final int TAP_SLOP = 10;

	private final ImageView iconZoom;
	private BoardVideoPlayerUtils.TouchListener touchListener;
	private float downX, downY;

	public GvPlayerView(Context context) {
		this(context, null);
	}

	public GvPlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		iconZoom = new ImageView(context);
		addView(iconZoom, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
	}

	public ImageView getIconZoom() {
		return iconZoom;
	}

	public ImageView getControllBtn() {
		return getStartButton();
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

	void setObtainOnTouchInterface(BoardVideoPlayerUtils.TouchListener listener) {
		this.touchListener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (touchListener != null) {
			touchListener.onTouchEvent(event);
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				downX = event.getRawX();
				downY = event.getRawY();
			} else if (event.getAction() == MotionEvent.ACTION_UP
					&& Math.abs(event.getRawX() - downX) < TAP_SLOP && Math.abs(event.getRawY() - downY) < TAP_SLOP) {
				touchListener.onTap();
			}
		}
		return super.dispatchTouchEvent(event);
	}
}
