/*
 * Shows a video URL in a draggable floating application window built around a GvPlayerView; the
 * controller uses it for URLs flagged after a VideoView error. Construction inflates the layout,
 * wires the zoom icon and a touch hook, looks up a title in CacheDownloadView's media list, and
 * calls show(). On first use, show() adds the window, sets up the player and calls doActionPlay.
 * toggleZoom switches between a fixed dp-sized window and the width and height given to the
 * constructor, reporting each change through the PlayerCallback. hide() releases GSY playback and
 * removes the window, and loaded tracks whether the window is attached.
 */
package com.pelvano.avplayer.simple;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.android.mc.config.AppInfo;
import com.pelvano.camera.DisplayUtils;
import com.shuyu.gsyvideoplayer.GSYVideoPlayer;
import com.pelvano.avplayer.utils.CacheDownloadView;
import com.pelvano.avplayer.utils.PlayerControl;
import com.pelvano.library.core.Logger;
import com.pelvano.library.model.domain.MediaList;
import com.pelvano.libs.android.R;

import java.util.ArrayList;
import java.util.List;

public class SimpleVideoPlayerView implements PlayerControl {
    static final String TAG = "VideoPlayerView";
    String url;
    GvPlayerView videoPlayer;
    List<MediaList> mediaList = new ArrayList<>();
    String title = "";
    boolean playing = false;
    boolean loaded = false;
    private Context context;
    private WindowManager.LayoutParams layoutParams;
    public WindowManager windowManager;
    private View rootView;
    private int width;
    private int height;
    private float rawX;
    private float rawY;
    TouchListener touchListener;
    /**
     * Counts ACTION_MOVE events since the last ACTION_DOWN; only moves after the sixth drag the
     * window.
     */
    int moveCount = 0;
    boolean fullScreen = false;
    AvPlayerController.PlayerCallback callback;
    /**
     * Touch point inside the view at ACTION_DOWN, so the window keeps the same offset under the
     * finger while dragged.
     */
    float downX;
    float downY;

    public SimpleVideoPlayerView(Context context, int width, int height, String url, AvPlayerController.PlayerCallback callback) {
        this.callback = callback;
        this.context = context;
        layoutParams = new WindowManager.LayoutParams();
        windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);

        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        layoutParams.format = PixelFormat.RGBA_8888;
        // FLAG_NOT_TOUCH_MODAL lets touches outside this window reach the windows behind it.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
        layoutParams.gravity = Gravity.CENTER;
        // These run before width and height are assigned; that works only because fullScreen
        // starts false, so the dp sizes are used.
        layoutParams.width = getLayoutWidth();
        layoutParams.height = getLayoutHeight();
        rootView = LayoutInflater.from(this.context).inflate(R.layout.view_board_video_player_simple, null);
        this.width = width;
        this.height = height;
        this.url = url;
        initViews();
    }

    private void initViews() {
        videoPlayer = (GvPlayerView) rootView.findViewById(R.id.video_player_simple);
        videoPlayer.getIconZoom().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleZoom();
            }
        });

        // Drags the floating window once the finger has moved for a few events
        touchListener = new TouchListener() {
            @Override
            public void onTouch(MotionEvent event) {

                rawX = event.getRawX();
                rawY = event.getRawY();

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        downY = event.getY();
                        moveCount = 0;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        moveCount++;
                        if (moveCount > 6) {
                            // With gravity CENTER, x and y are offsets from the screen centre:
                            // rawX - downX is the window's left edge, adding half its width gives
                            // its centre, and subtracting half the screen width gives the offset.
                            layoutParams.x = (int) (rawX - downX + getLayoutWidth() / 2 - context.getResources().getDisplayMetrics().widthPixels / 2);
                            layoutParams.y = (int) (rawY - downY + getLayoutHeight() / 2 - context.getResources().getDisplayMetrics().heightPixels / 2);
                            windowManager.updateViewLayout(rootView, layoutParams);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        downX = downY = 0;
                        break;
                }

            }
        };

        // GvPlayerView hands its touch events to this hook.
        videoPlayer.setObtainOnTouchInterface(touchListener);

        loadTitle();
        show();
        // The back button is hidden only after show() has set up the player.
        videoPlayer.getBackButton().setVisibility(View.GONE);
    }

    private void loadTitle() {
        mediaList.clear();
        mediaList.addAll(CacheDownloadView.getInstance(context).getMediaList());
        if (mediaList.size() > 0) {
            for(int i = 0; i < mediaList.size(); i++) {
                // The first media entry whose file URL equals this URL supplies the title; with no
                // match, the title stays empty.
                if(mediaList.get(i).getFileUrl().equals(url)) {
                    title = mediaList.get(i).getDocName();
                    break;
                }
            }
        }
    }

    private void toggleZoom() {
        if (fullScreen) {
            fullScreen = false;
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
            videoPlayer.getIconZoom().setImageResource(R.drawable.video_btn_fullscreen);
        } else {
            fullScreen = true;
            // Full screen replaces the flags outright, dropping FLAG_NOT_TOUCH_MODAL and
            // translucent navigation until the next toggle restores them.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
            videoPlayer.getIconZoom().setImageResource(R.drawable.video_btn_smallscreen);
        }
        // The callback hears the new state before the window is resized; AvPlayerController turns
        // it into "zoomFull" or "zoomNormal".
        callback.onZoomChanged(fullScreen);
        layoutParams.width = getLayoutWidth();
        layoutParams.height = getLayoutHeight();
        Logger.log("playerView", "getWidth："+getLayoutWidth()  + "getHeight:"+getLayoutHeight());
        windowManager.updateViewLayout(rootView, layoutParams);
    }

    private int getLayoutWidth() {
        // The windowed size is 350 by 250 dp, or 500 by 370 dp on large screens; full screen uses
        // the constructor's width and height.
        return fullScreen ? width : DisplayUtils.dpToPx(context, AppInfo.isLargeScreen(context) ? 500 : 350);
    }

    private int getLayoutHeight() {
        return fullScreen ? height : DisplayUtils.dpToPx(context, AppInfo.isLargeScreen(context) ? 370 : 250);
    }

    @Override
    public void show() {
        // The first call attaches the window and sets the source; later calls, such as the
        // controller's delayed restore, only call doActionPlay.
        if (!loaded) {
            windowManager.addView(rootView, layoutParams);
            videoPlayer.setUp(url, true, title);
            videoPlayer.doActionPlay();
            loaded = true;
        } else {
            videoPlayer.doActionPlay();
        }
    }

    @Override
    public void play(String seconds) {
        videoPlayer.doActionPlay();
        playing = true;

        if (seconds != null) {
            seekTo(seconds);
        }
    }

    @Override
    public void pause(String seconds, boolean needNotify) {
        videoPlayer.doActionPause();
        playing = false;
        if (seconds != null) {
            seekTo(seconds);
        }
    }

    @Override
    public void seekTo(String seconds) {
        videoPlayer.seekTo((Integer.valueOf(seconds)) * 1000);
    }

    @Override
    public void hide() {
        if (loaded) {
            // Callbacks are dropped before the static GSYVideoPlayer.releaseAllVideos, which is
            // not tied to this instance.
            videoPlayer.setStandardVideoAllCallBack(null);
            GSYVideoPlayer.releaseAllVideos();
            windowManager.removeViewImmediate(rootView);
            loaded = false;
        }
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public boolean isShowing() {
        return loaded;
    }

    @Override
    public String getPositionSeconds() {
        // Long division truncates to whole seconds.
        return String.valueOf(videoPlayer.getCurrentPosition() / 1000L);
    }

    /**
     * Lets the player view hand raw touch events to this class for dragging.
     */
    interface TouchListener {
        void onTouch(MotionEvent event);
    }

}
