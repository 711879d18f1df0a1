/*
 * Plays a video URL through a VideoView inside a draggable floating application window, streaming
 * it through the shared HttpProxyCacheServer and showing the title, elapsed time and total time.
 * Construction inflates the layout, wires the prepared, error, zoom and touch listeners, fills in
 * the title from CacheDownloadView's media list, and calls show(). show() attaches the window,
 * starts a 500 ms progress loop and sets the proxied source once. Once prepared, a video narrower
 * than 2:1 is resized to fit the window height, and toggleZoom refits it after switching window
 * size. A playback error flags the URL in PreferenceStore, releases everything and asks the
 * controller to rebuild, which then picks SimpleVideoPlayerView.
 */
package com.pelvano.avplayer.simple;

import android.content.Context;
import android.graphics.PixelFormat;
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
import android.widget.TextView;
import android.widget.VideoView;

import com.android.mc.config.AppInfo;
import com.pelvano.camera.DisplayUtils;
import com.danikula.videocache.CacheListener;
import com.danikula.videocache.HttpProxyCacheServer;
import com.pelvano.avplayer.utils.CacheDownloadView;
import com.pelvano.avplayer.utils.PlayerControl;
import com.pelvano.avplayer.utils.ProxyCacheHolder;
import com.pelvano.avplayer.utils.TimeFormatter;
import com.pelvano.library.core.Logger;
import com.pelvano.library.model.domain.MediaList;
import com.pelvano.libs.android.R;
import com.pelvano.libs.ucpaas.utils.PreferenceStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoPlayerView implements CacheListener, PlayerControl {
    static final String TAG = "VideoPlayerView";
    String url;
    HttpProxyCacheServer videoProxy;
    VideoView videoView;
    TextView currentTimeView, totalTimeView, titleView;
    ImageView zoomButton;

    int videoWidth;
    int videoHeight;
    List<MediaList> mediaList = new ArrayList<>();
    boolean playing = false;
    boolean loaded = false;
    /**
     * Divisor that halves sizes in the drag offset calculation.
     */
    private static final int RESERVED = 2;
    private Context context;
    private WindowManager.LayoutParams layoutParams;
    public WindowManager windowManager;
    private View rootView;
    private int width;
    private int height;
    private float rawX;
    private float rawY;
    private final VideoProgressHandler progressHandler = new VideoProgressHandler();
    /**
     * Set once a prepared video needs fitting; it stays true, so every zoom toggle refits the
     * video.
     */
    boolean resizeNeeded = false;
    boolean zoomed = false;
    AvPlayerController.PlayerCallback callback;
    public VideoPlayerView(Context context, int width, int height, String url, AvPlayerController.PlayerCallback callback) {
        this.callback = callback;
        this.context = context;
        layoutParams = new WindowManager.LayoutParams();
        windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);

        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
        layoutParams.gravity = Gravity.CENTER;
        // These run before width and height are assigned; that works only because zoomed starts
        // false, so the dp sizes are used.
        layoutParams.width = getLayoutWidth();
        layoutParams.height = getLayoutHeight();
        rootView = LayoutInflater.from(this.context).inflate(R.layout.board_student_video_player, null);
        this.width = width;
        this.height = height;
        this.url = url;
        initViews();
    }

    private void initViews() {
        videoView = (VideoView) rootView.findViewById(R.id.videoView);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Example: 1280x720 gives 128000 / 720 = 177, below 200, so it is resized;
                // 1920x800 gives 240 and keeps its layout. The zero-height check avoids dividing
                // by zero.
                videoHeight = mp.getVideoHeight();
                videoWidth = mp.getVideoWidth();

                // Videos narrower than 2:1 get their view resized to fit the window height
                if(videoHeight != 0 && videoWidth* 100 / videoHeight < 200 ){
                    resizeNeeded = true;
                    resizeVideo();
                }
            }
        });
        videoProxy = getVideoProxy();

        zoomButton = (ImageView) rootView.findViewById(R.id.btn_zoom);
        zoomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleZoom();
            }
        });
        totalTimeView = (TextView) rootView.findViewById(R.id.tv_time_total);
        currentTimeView = (TextView) rootView.findViewById(R.id.tv_time_current);
        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // loadMedia reads this flag to choose SimpleVideoPlayerView for the URL, so it is
                // written before onRestore triggers the rebuild.
                PreferenceStore.getInstance(context, null).putBooleanObject(url, true);
                // releaseVideo leaves loaded as it is; the controller drops its reference to this
                // view in onRestore before reloading.
                releaseVideo();
                callback.onRestore();
                // Returning true marks the error as handled, so VideoView does not show its own
                // error dialog.
                return true;
            }
        });

        rootView.setOnTouchListener(new View.OnTouchListener() {
            float downX;
            float downY;
            int moveCount = 0;
            @Override
            public boolean onTouch(View view, MotionEvent event) {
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
                        moveCount++;
                        // Only move events after the sixth since ACTION_DOWN drag the window.
                        if (moveCount > 6) {
                            // Example: rawX 600, downX 50, a layout width of 700 and a screen
                            // width of 1400 give x = 600 - 50 + 350 - 700 = 200.
                            layoutParams.x = (int) (rawX - downX + getLayoutWidth() / RESERVED - context.getResources().getDisplayMetrics().widthPixels / RESERVED);
                            layoutParams.y = (int) (rawY - downY + getLayoutHeight() / RESERVED - context.getResources().getDisplayMetrics().heightPixels / RESERVED);
                            // The touched view here is rootView, the view that was added to the
                            // window.
                            windowManager.updateViewLayout(view, layoutParams);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        downX = downY = 0;
                        break;
                }
                // Returning true, including for ACTION_DOWN, keeps the following MOVE and UP
                // events coming to this listener.
                return true;
            }
        });

        loadTitle();
        show();
    }

    private void resizeVideo() {
        if(resizeNeeded){

            // Margin subtracted from the window height: 100 dp, or 120 dp on large screens; when
            // zoomed, 200 dp on large screens.
            int cirMargin = DisplayUtils.dpToPx(context, AppInfo.isLargeScreen(context) ? 120 : 100);
            if(zoomed){
                cirMargin = DisplayUtils.dpToPx(context, AppInfo.isLargeScreen(context) ? 200 : 100);
            }

            int currentHeight = getLayoutHeight() - cirMargin;
            // Width follows the video's aspect ratio: a 640x480 video in a 250 px window with a
            // 100 px margin gets 150 px height and 640 * 150 / 480 = 200 px width.
            int currentWidth = videoWidth * currentHeight / videoHeight;

            ViewGroup.LayoutParams videoViewLayoutParams = videoView.getLayoutParams();
            videoViewLayoutParams.height = currentHeight;
            videoViewLayoutParams.width = currentWidth;
        }
    }

    private void loadTitle() {
        mediaList.clear();
        mediaList.addAll(CacheDownloadView.getInstance(context).getMediaList());
        if (mediaList.size() > 0) {
            for(int i = 0; i < mediaList.size(); i++) {
                // The first matching entry sets the title; without a match, the title text stays
                // as inflated.
                if(mediaList.get(i).getFileUrl().equals(url)) {
                    titleView.setText(mediaList.get(i).getDocName());
                    break;
                }
            }
        }
    }

    private void toggleZoom() {
        if (zoomed) {
            zoomed = false;
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
            zoomButton.setImageResource(R.drawable.video_btn_fullscreen);
        } else {
            zoomed = true;
            // Full screen replaces all flags, dropping FLAG_NOT_TOUCH_MODAL until the next toggle.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
            zoomButton.setImageResource(R.drawable.video_btn_smallscreen);
        }
        // The callback hears the new state before the window and video are resized.
        callback.onZoomChanged(zoomed);
        layoutParams.width = getLayoutWidth();
        layoutParams.height = getLayoutHeight();
        Logger.log("playerView", "getWidth："+getLayoutWidth()  + "getHeight:"+getLayoutHeight());
        windowManager.updateViewLayout(rootView, layoutParams);

        // Refits the video to the new window height; it does nothing unless onPrepared set
        // resizeNeeded.
        resizeVideo();
    }

    private int getLayoutWidth() {
        return zoomed ? width : DisplayUtils.dpToPx(context, AppInfo.isLargeScreen(context) ? 500 : 350);
    }

    private int getLayoutHeight() {
        return zoomed ? height : DisplayUtils.dpToPx(context, AppInfo.isLargeScreen(context) ? 370 : 250);
    }

    @Override
    public void show() {
        // Each call adds the window and starts the loop; only the source load is guarded by
        // loaded.
        windowManager.addView(rootView, layoutParams);
        progressHandler.start();
        loadVideo();
    }

    private void loadVideo() {
        if (!loaded) {
            // Cache progress is registered for this URL, and the VideoView reads from the proxy's
            // URL rather than the original.
            videoProxy.registerCacheListener(this, url);
            String proxyUrl = videoProxy.getProxyUrl(url);
            videoView.setVideoPath(proxyUrl);
            loaded = true;
        }
    }

    @Override
    public void play(String seconds) {
        videoView.start();
        playing = true;

        if (seconds != null) {
            seekTo(seconds);
        }
    }

    @Override
    public void pause(String seconds, boolean needNotify) {
        videoView.pause();
        playing = false;

        if (seconds != null) {
            seekTo(seconds);
        }
    }

    @Override
    public void seekTo(String seconds) {
        Logger.d("avPlayer", "avPlayer.getStartTime() = " + ((Integer.valueOf(seconds)) * 1000));
        // Converts seconds to milliseconds, so "75" becomes 75000; a non-numeric string makes
        // Integer.valueOf throw NumberFormatException.
        videoView.seekTo((Integer.valueOf(seconds)) * 1000);

    }

    private HttpProxyCacheServer getVideoProxy() {
        return ProxyCacheHolder.getInstance(context).getProxy();
    }

    @Override
    public void onCacheAvailable(File cacheFile, String url, int percentsAvailable) {
        Logger.d("proxyUrl", "percentsAvailable = " + percentsAvailable);
    }

    /**
     * Runs updateProgress and reschedules itself every 500 ms on the thread that built the view,
     * from start() until stop() removes the pending message.
     */
    private final class VideoProgressHandler extends Handler {
        public void start() {
            sendEmptyMessage(0);
        }
        public void stop() {
            removeMessages(0);
        }
        @Override
        public void handleMessage(Message msg) {
            updateProgress();
            sendEmptyMessageDelayed(0, 500);
        }
    }

    private void updateProgress() {
        // Both labels are refreshed on every tick, and the total is prefixed with a slash.
        totalTimeView.setText("/" + TimeFormatter.format(videoView.getDuration()));
        currentTimeView.setText(TimeFormatter.format(videoView.getCurrentPosition()));
    }

    @Override
    public void hide() {
        // Guarded by loaded, so repeated hide() calls release only once.
        if (loaded) {
            releaseVideo();
            loaded = false;
        }
    }

    /**
     * Shared by hide() and the error listener; it leaves loaded unchanged, and only hide() resets
     * it.
     */
    private void releaseVideo() {
        progressHandler.stop();
       videoView.stopPlayback();
        ProxyCacheHolder.getInstance(context).getProxy().unregisterCacheListener(this);
        windowManager.removeViewImmediate(rootView);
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
        // Integer division truncates, so 59,999 ms gives "59".
        return String.valueOf(videoView.getCurrentPosition() / 1000);
    }
}
