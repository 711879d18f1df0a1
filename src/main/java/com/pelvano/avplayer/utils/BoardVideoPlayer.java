/*
 * Shows a draggable floating video window through the WindowManager and plays videoKey through the
 * shared HttpProxyCacheServer, so the VideoView streams from the local proxy URL while cache
 * progress fills the seek bar's secondary track. The constructor sets up the window layout
 * parameters, inflates the layout and calls initViews, which wires every listener and then calls
 * show. show attaches the view, starts the 500 ms ProgressHandler loop and sets the video path;
 * release undoes those steps. The started and playing flags guard show/hide and the play/pause
 * toggle, and play, pause and stop are reported to the PlaybackListener through onControl along
 * with onPlay, onPause and onStop.
 */
package com.pelvano.avplayer.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.android.mc.config.AppInfo;
import com.pelvano.camera.DisplayUtils;
import com.danikula.videocache.CacheListener;
import com.danikula.videocache.HttpProxyCacheServer;
import com.pelvano.libs.android.R;
import com.pelvano.library.core.Logger;
import com.pelvano.libs.ucpaas.utils.PreferenceStore;

import java.io.File;

public class BoardVideoPlayer implements CacheListener, PlayerControl {

    static final String TAG = "VideoPlayerView";

    private static final int WINDOW_TYPE = 2;

    TextView currentTimeView, totalTimeView, titleView;
    SeekBar progressBar;
    ImageView controlButton, closeButton, zoomButton;
    VideoView videoView;

    /**
     * Filled in by onPrepared; adjustSize divides by videoHeight, and it only acts once portrait
     * is set, which needs a non-zero height.
     */
    int videoWidth, videoHeight;

    HttpProxyCacheServer proxyServer;

    /**
     * playing follows the last play/pause call and decides what the control button does; started
     * is true while rootView is attached, from show until hide or the error path clears it.
     */
    boolean playing = false, started = false;
    private Context context;

    private String title;

    private WindowManager.LayoutParams layoutParams;

    private final ProgressHandler handler = new ProgressHandler();

    public WindowManager windowManager;

    private View rootView;

    /**
     * Set by onPrepared when width/height is below 2:1; while set, adjustSize resizes the video
     * view to fit the window height.
     */
    boolean portrait = false;
    boolean fullScreen = false;
    /**
     * Last raw screen coordinates of a touch, written by the root view's touch listener and read
     * by its drag maths.
     */
    private float rawX;
    private float rawY;

    /**
     * Window size in pixels used only while fullScreen is true.
     */
    private int fullWidth;
    private int fullHeight;
    private String videoKey;
    PlaybackController.PlaybackListener callback;

    /**
     * getViewWidth/getViewHeight run before fullWidth and fullHeight are stored; this works
     * because fullScreen starts false, so the dp-based windowed size is used. initViews ends by
     * calling show, so constructing the player attaches the window and starts loading at once.
     */
    public BoardVideoPlayer(Context context, int fullWidth, int fullHeight, String videoKey, PlaybackController.PlaybackListener callback, String title) {
        this.context = context;
        this.title = title;
        layoutParams = new WindowManager.LayoutParams();
        windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        layoutParams.type = WINDOW_TYPE;
        layoutParams.format = 1;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.gravity = Gravity.CENTER;  // 设置目标位置,相对于屏幕重心位置
        layoutParams.width = getViewWidth();
        layoutParams.height = getViewHeight();
        rootView = LayoutInflater.from(this.context).inflate(R.layout.view_board_video_player, null);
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
        videoView = (VideoView)rootView.findViewById(R.id.videoView);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                videoHeight = mediaPlayer.getVideoHeight();
                videoWidth = mediaPlayer.getVideoWidth();

                // Integer percentage ratio: 1920x1080 gives 192000/1080 = 177, below 200, so it
                // counts as portrait; 2400x1000 gives 240 and is left as is.
                if (videoHeight != 0 && videoWidth * 100 / videoHeight < 200) {
                    portrait = true;
                    adjustSize();
                }
            }
        });
        // prepareCache assigns proxyServer again from the same ProxyCacheHolder when show runs.
        proxyServer = createProxy();

        controlButton = (ImageView)rootView.findViewById(R.id.btn_control);
        controlButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // pause is called with isTouch true, so the listener gets onControl("pause").
                if (playing) {
                    pause(null, true);
                } else {
                    play(null);
                }
            }
        });
        titleView = (TextView)rootView.findViewById(R.id.tv_title);
        titleView.setText(title);

        progressBar = (SeekBar)rootView.findViewById(R.id.progressBar);

        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // i is the 0–100 seek bar progress, scaled to milliseconds for the label: with a
            // 200000 ms duration, 25 shows the time for 50000 ms.
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // 5、拖动时更新时间
                currentTimeView.setText(TimeFormatter.formatTime(videoView.getDuration() * i / 100));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Converts the final percentage to milliseconds and seeks. After 500 ms it always
            // calls play(null), which resumes playback and reports play even if the video was
            // paused before the drag.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // 4、拖动结束
                int newPosition = videoView.getDuration() * progressBar.getProgress() / 100;
                videoView.seekTo(newPosition);
                // play直接播放
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        play(null);
                    }
                }, 500);
            }
        });

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Only logs; end-of-video handling happens in updateProgress instead.
                Logger.d("avPlayer", "time = " + videoView.getCurrentPosition());
            }
        });

        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            // Stores true under videoKey in PreferenceStore, tears the window down and asks the
            // listener to reload. Returning true tells MediaPlayer the error was handled, so
            // OnCompletionListener is not called.
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // 系统原因自动释放
                PreferenceStore.getInstance(context, null).putBooleanObject(videoKey, true);
                release();
                started = false;
                callback.onReload();
                return true;
            }
        });

        closeButton = (ImageView)rootView.findViewById(R.id.btn_close);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // onSavePosition runs before hide, while the video view has not yet been stopped
                // by release.
                callback.onSavePosition();
                hide();
                callback.onMoment();
            }
        });

        zoomButton = (ImageView)rootView.findViewById(R.id.btn_zoom);

        zoomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleFullScreen();
            }
        });

        currentTimeView = (TextView)rootView.findViewById(R.id.tv_time_current);
        totalTimeView = (TextView)rootView.findViewById(R.id.tv_time_total);

        // The first six MOVE events after a DOWN are ignored; from the seventh on, the window
        // follows the finger. Returning true consumes every event, so the rest of the gesture
        // keeps coming to this listener.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            int moveCount = 0;
            float downX, downY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                rawX = event.getRawX();
                rawY = event.getRawY();
                Logger.log(TAG, "event = " + event.getAction());
                Logger.log(TAG, "event.getRawX() = " + event.getRawX() + " event.getX()= " + event.getX());
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        downY = event.getY();
                        moveCount = 0;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        moveCount ++;
                        if (moveCount > 6) {
                            // With CENTER gravity, x and y are offsets from the screen centre.
                            // Subtracting the touch offset, adding half the view size and
                            // subtracting half the screen size keeps the grabbed point under the
                            // finger. With raw 800, down 100, width 700 and screen 1400,
                            // x = 800 - 100 + 350 - 700 = 350.
                            layoutParams.x = (int)(rawX - downX + getViewWidth() / 2 - context.getResources().getDisplayMetrics().widthPixels / 2);
                            layoutParams.y = (int)(rawY - downY + getViewHeight() / 2 - context.getResources().getDisplayMetrics().heightPixels / 2);
                            windowManager.updateViewLayout(v, layoutParams);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        downX = 0;
                        downY = 0;
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
        show();

    }

    /**
     * Flips fullScreen before recomputing width and height, because getViewWidth/getViewHeight
     * read it. It then updates the attached window and calls adjustSize, which refits a portrait
     * video to the new height.
     */
    private void toggleFullScreen() {
        if (fullScreen) {
            fullScreen = false;
            layoutParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            zoomButton.setImageResource(R.drawable.video_btn_fullscreen);
        } else {
            fullScreen = true;
            layoutParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
            zoomButton.setImageResource(R.drawable.video_btn_smallscreen);
        }
        callback.onZoom(fullScreen);
        layoutParams.width = getViewWidth();
        layoutParams.height = getViewHeight();
        windowManager.updateViewLayout(rootView, layoutParams);
        adjustSize();
    }

    /**
     * Windowed width is 350 dp, or 500 dp on large screens, converted to pixels; getViewHeight
     * uses 250 dp or 370 dp.
     */
    private int getViewWidth() {
        return fullScreen ? fullWidth : DisplayUtils.dpToPx(context, AppInfo.isLargeScreen(context) ? 500.0F : 350.0F);
    }

    private int getViewHeight() {
        return fullScreen ? fullHeight : DisplayUtils.dpToPx(context, AppInfo.isLargeScreen(context) ? 370.0F : 250.0F);
    }

    @Override
    public void show() {
        // Only acts while detached, so repeat calls do nothing. Cache state is read and the
        // listener registered before setVideoPath, so progress reports for this key reach
        // onCacheAvailable once loading starts.
        if (!started) {
            windowManager.addView(rootView, layoutParams);
            handler.startUpdates();
            // 1、开启cache
            prepareCache();
            // 2、注册callback
            proxyServer.registerCacheListener(this, videoKey);
            // 3、播放videoView.setVideoPath
            videoView.setVideoPath(proxyServer.getProxyUrl(videoKey));
            started = true;
        }
    }

    @Override
    public void play(String timeSeconds) {
        // timeSeconds is an optional whole-second position, applied before starting.
        if (timeSeconds != null) {
            seekTo(timeSeconds);
        }
        videoView.start();
        playing = true;
        controlButton.setImageResource(R.drawable.video_btn_stop);
        callback.onPlay();
        /// 通知
        callback.onControl("play", timeSeconds);
    }

    @Override
    public void seekTo(String timeSeconds) {
        // Whole seconds to milliseconds: "12" seeks to 12000. Integer.valueOf throws
        // NumberFormatException on non-numeric text.
        videoView.seekTo(Integer.valueOf(timeSeconds) * 1000);
    }

    @Override
    public void pause(String timeSeconds, boolean isTouch) {
        // onPause is always reported, but onControl only when isTouch is true, so the automatic
        // end-of-video pause stays silent.
        if (timeSeconds != null) {
            seekTo(timeSeconds);
        }
        videoView.pause();
        controlButton.setImageResource(R.drawable.video_btn_play);
        playing = false;
        if (isTouch) {
            callback.onControl("pause", timeSeconds);
        }
        callback.onPause();
    }

    @Override
    public void hide() {
        // Reports stop before release, and only if the window is attached.
        if (started) {
            callback.onControl("stop", null);
            release();
            started = false;
            callback.onStop();
        }
    }

    private void release() {
        // Stops the ticker first so updateProgress no longer reads the stopped view. It then
        // detaches the cache listener, releases the holder's proxy and removes the window. Callers
        // reset started themselves.
        handler.stopUpdates();
        videoView.stopPlayback();
        ProxyCacheHolder.getInstance(context).getProxy().unregisterCacheListener(this);
        ProxyCacheHolder.getInstance(context).releaseProxy();
        windowManager.removeViewImmediate(rootView);
    }

    private void adjustSize() {
        if (portrait) {
            // Leaves a margin for the controls: 100 dp windowed, or 120 dp on large screens, and
            // 100 dp or 200 dp in full screen. Width keeps the video's aspect: with a 500 px
            // height and a 1280x720 video, width = 1280*500/720 = 888.
            int height = getViewHeight() - (fullScreen ? DisplayUtils.dpToPx(context, AppInfo.isLargeScreen(context) ? 200.0F : 100.0F) : DisplayUtils.dpToPx(context, AppInfo.isLargeScreen(context) ? 120.0F : 100.0F));
            int width = videoWidth * height / videoHeight;
            ViewGroup.LayoutParams vp =  videoView.getLayoutParams();
            vp.height = height;
            vp.width = width;
        }
    }

    private void prepareCache() {
        proxyServer = createProxy();
        // A fully cached video shows a full secondary track at once; otherwise it fills from
        // onCacheAvailable.
        boolean isCached = proxyServer.isCached(videoKey);
        if (isCached) {
            progressBar.setSecondaryProgress(100);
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
        // Integer division truncates, so 12999 ms gives "12".
        return String.valueOf(videoView.getCurrentPosition() / 1000);
    }

    private HttpProxyCacheServer createProxy() {
        return ProxyCacheHolder.getInstance(context).getProxy();
    }

    @Override
    public void onCacheAvailable(File file, String url, int percentsAvailable) {
        // percentsAvailable is 0–100, matching the seek bar's range.
        progressBar.setSecondaryProgress(percentsAvailable);
        Logger.d("proxyUrl", "percentsAvailable = " + percentsAvailable);
    }

    private void updateProgress() {
        String newTotalTime = TimeFormatter.formatTime(videoView.getDuration());
        // Runs every 500 ms. The shown current time is 600 ms ahead of the player position.
        String newCurrentTime = TimeFormatter.formatTime(videoView.getCurrentPosition() + 600);  // 更新时间补差值，约为0.6秒延迟
        // update total time
        totalTimeView.setText(newTotalTime);
        // update current time
        currentTimeView.setText(newCurrentTime);
        // Percentage of the whole: 30000 ms of 120000 ms gives 25.
        int progress = videoView.getCurrentPosition() * 100 / videoView.getDuration();
        progressBar.setProgress(progress);
        callback.onMoment();

        // When the formatted current time equals the total, pause("0", false) seeks back to the
        // start and pauses without sending onControl.
        if (videoView.getDuration() != -1 && newTotalTime.equals(newCurrentTime)) {
            // 如果进度条到了结尾, 仍然认为没播放
            pause("0", false);
        }
    }

    /**
     * Message 0 re-posts itself every 500 ms after each updateProgress, until stopUpdates removes
     * it. It is created with the no-argument Handler constructor, so it runs on the looper of the
     * thread that built the player.
     */
    private final class ProgressHandler extends Handler {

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
}
