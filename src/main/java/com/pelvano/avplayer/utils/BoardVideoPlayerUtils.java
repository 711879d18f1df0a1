/*
 * Gives the same floating, draggable player window and PlayerControl behaviour, but hands playback
 * to a GvPlayerView instead of a VideoView and proxy cache. initViews wires the view's back,
 * control and zoom buttons and a TouchListener for dragging and taps, then calls show. show loads
 * videoKey with setUp and starts it with doActionPlay. hide releases it with
 * GSYVideoPlayer.releaseAllVideos. A PlayerHandler tick every 500 ms only tells the listener
 * onMoment, and the playing and started flags mirror the last play/pause and show/hide.
 */
package com.pelvano.avplayer.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.android.mc.config.AppInfo;
import com.pelvano.camera.DisplayUtils;
import com.shuyu.gsyvideoplayer.GSYVideoPlayer;
import com.pelvano.libs.android.R;

public class BoardVideoPlayerUtils implements PlayerControl {

    static final String TAG = "VideoPlayerView";

    GvPlayerView playerView;

    /**
     * playing decides what the control button does; started is true from show until hide.
     */
    boolean playing = false, started = false;
    private Context context;

    private String title;

    private WindowManager.LayoutParams layoutParams;

    private final PlayerHandler handler = new PlayerHandler();

    public WindowManager windowManager;

    private View rootView;

    boolean fullScreen = false;
    private float rawX;
    private float rawY;

    private int fullWidth;
    private int fullHeight;
    private String videoKey;
    PlaybackController.PlaybackListener callback;

    /**
     * Window sizes are computed before fullWidth and fullHeight are stored, which works because
     * fullScreen starts false. initViews calls show, so construction attaches the window and
     * starts playback.
     */
    public BoardVideoPlayerUtils(Context context, int fullWidth, int fullHeight, String videoKey, PlaybackController.PlaybackListener callback, String title) {
        this.context = context;
        this.title = title;
        layoutParams = new WindowManager.LayoutParams();
        windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        layoutParams.format = 1;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.gravity = Gravity.CENTER;  // 设置目标位置,相对于屏幕重心位置
        layoutParams.width = getViewWidth();
        layoutParams.height = getViewHeight();
        rootView = LayoutInflater.from(this.context).inflate(R.layout.view_board_video_player_utils, null);
        this.fullWidth = fullWidth;
        this.fullHeight = fullHeight;
        this.videoKey = videoKey;
        this.callback = callback;
        initViews();
    }

    /**
     * initialize view.
     */
    private void initViews() {
        playerView = (GvPlayerView) rootView.findViewById(R.id.video_player);
        playerView.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is saved before hide releases the player, then the listener gets
                // onMoment.
                callback.onSavePosition();
                hide();
                callback.onMoment();
            }
        });
        playerView.getControllBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausing passes isTouch true, so onControl("pause") is reported.
                if (playing) {
                    pause(null, true);
                } else {
                    play(null);
                }
            }
        });
        playerView.getIconZoom().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleFullScreen();
            }
        });
        // GvPlayerView forwards raw touch events and taps here; drag state lives in outer-class
        // fields. The first six MOVE events after a DOWN are ignored, and later ones move the
        // window.
        touchListener = new TouchListener() {
            @Override
            public void onTouchEvent(MotionEvent event) {
                rawX = event.getRawX();
                rawY = event.getRawY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchDownX = event.getX();
                        touchDownY = event.getY();
                        moveCount = 0;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        moveCount ++;
                        if (moveCount > 6) {
                            // Offsets from the screen centre, as gravity is CENTER. The touch-down
                            // offset is subtracted, half the view size added and half the screen
                            // size subtracted so the window follows the finger. Only moves after
                            // the sixth MOVE event count.
                            layoutParams.x = (int)(rawX - touchDownX + getViewWidth() / 2 - context.getResources().getDisplayMetrics().widthPixels / 2);
                            layoutParams.y = (int)(rawY - touchDownY + getViewHeight() / 2 - context.getResources().getDisplayMetrics().heightPixels / 2);
                            windowManager.updateViewLayout(rootView, layoutParams);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        touchDownX = 0;
                        touchDownY = 0;
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onTap() {
                // After 500 ms, a playing video only re-reports play to the listener; a paused one
                // is started through play(null).
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (playing) {
                            callback.onControl("play", null);
                        } else {
                            play(null);
                        }
                    }
                }, 500);
            }
        };
        playerView.setObtainOnTouchInterface(touchListener);
        show();

    }

    /**
     * Flips fullScreen before resizing, since getViewWidth/getViewHeight read it, then pushes the
     * new flags and size to the attached window.
     */
    private void toggleFullScreen() {
        if (fullScreen) {
            fullScreen = false;
            layoutParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            playerView.getIconZoom().setImageResource(R.drawable.video_btn_fullscreen);
        } else {
            fullScreen = true;
            layoutParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
            playerView.getIconZoom().setImageResource(R.drawable.video_btn_smallscreen);
        }
        callback.onZoom(fullScreen);
        layoutParams.width = getViewWidth();
        layoutParams.height = getViewHeight();
        windowManager.updateViewLayout(rootView, layoutParams);
    }

    private int getViewWidth() {
        return fullScreen ? fullWidth : DisplayUtils.dpToPx(context, AppInfo.isLargeScreen(context) ? 500.0F : 350.0F);
    }

    private int getViewHeight() {
        return fullScreen ? fullHeight : DisplayUtils.dpToPx(context, AppInfo.isLargeScreen(context) ? 370.0F : 250.0F);
    }

    @Override
    public void show() {
        // The first call attaches the window, starts the ticker and loads videoKey. Later calls
        // only resume through doActionPlay.
        if (!started) {
            windowManager.addView(rootView, layoutParams);
            handler.startUpdates();
            playerView.setUp(videoKey, true, title);
            playerView.doActionPlay();
            started = true;
        } else {
            playerView.doActionPlay();
        }
    }

    @Override
    public void play(String timeSeconds) {
        // Starts playback before applying the optional whole-second seek.
        playerView.doActionPlay();
        if (timeSeconds != null) {
            seekTo(timeSeconds);
        }
        playing = true;
        playerView.getControllBtn().setImageResource(R.drawable.video_btn_stop);
        callback.onPlay();
        /// 通知
        callback.onControl("play", timeSeconds);
    }

    @Override
    public void seekTo(String timeSeconds) {
        // Seconds to milliseconds: "12" gives 12000. Non-numeric text throws
        // NumberFormatException.
        playerView.seekTo(Integer.valueOf(timeSeconds) * 1000);
    }

    @Override
    public void pause(String timeSeconds, boolean isTouch) {
        // onPause is always reported; onControl only when isTouch is true.
        playerView.doActionPause();
        if (timeSeconds != null) {
            seekTo(timeSeconds);
        }
        playerView.getControllBtn().setImageResource(R.drawable.video_btn_play);
        playing = false;
        if (isTouch) {
            callback.onControl("pause", timeSeconds);
        }
        callback.onPause();
    }

    @Override
    public void hide() {
        // Clears the view's callback before the static GSYVideoPlayer.releaseAllVideos, then
        // removes the window and resets started.
        if (started) {
            callback.onControl("stop", null);
            handler.stopUpdates();
            playerView.setStandardVideoAllCallBack(null);
            GSYVideoPlayer.releaseAllVideos();
            windowManager.removeViewImmediate(rootView);
            started = false;
            callback.onStop();
        }
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public boolean isShowing() {
        return started;
    }

    @Override
    public String getPositionSeconds() {
        // Long division truncates to whole seconds: 12999 ms gives "12".
        return String.valueOf(playerView.getCurrentPosition() / 1000L);
    }

    private void updateProgress() {
        callback.onMoment();
    }

    /**
     * Message 0 re-posts itself every 500 ms after each updateProgress, until stopUpdates removes
     * it.
     */
    private final class PlayerHandler extends Handler {

        public void startUpdates() {
            sendEmptyMessage(0);
        }

        public void stopUpdates() {
            removeMessages(0);
        }

        @Override
        public void handleMessage(Message msg) {
            updateProgress();
            sendEmptyMessageDelayed(0, 500);
        }
    }

    /**
     * Implemented once in initViews and handed to GvPlayerView through setObtainOnTouchInterface.
     */
    interface TouchListener {
        void onTouchEvent(MotionEvent event);
        void onTap();
    }

    TouchListener touchListener;

    /**
     * Drag state shared with the TouchListener: the touch-down offset inside the view, and MOVE
     * events counted since the last DOWN.
     */
    float touchDownX, touchDownY;
    int moveCount = 0;
}
