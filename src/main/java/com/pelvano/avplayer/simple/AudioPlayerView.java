/*
 * Plays an audio URL through a VideoView kept in a tiny, non-focusable application window,
 * streaming it through the shared HttpProxyCacheServer. The constructor inflates the layout, and
 * initViews ends by calling show(), so building an instance attaches the window and sets the
 * source right away. After that, play, pause and seekTo drive the VideoView, and hide() undoes the
 * setup. The loaded flag links loadVideo, hide and isShowing, while playing only mirrors the last
 * play or pause call. Cache progress is only logged.
 */
package com.pelvano.avplayer.simple;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.VideoView;

import com.danikula.videocache.CacheListener;
import com.danikula.videocache.HttpProxyCacheServer;
import com.pelvano.avplayer.utils.PlayerControl;
import com.pelvano.avplayer.utils.ProxyCacheHolder;
import com.pelvano.library.core.Logger;
import com.pelvano.libs.android.R;

import java.io.File;

public class AudioPlayerView implements CacheListener, PlayerControl {
    static final String TAG = "AudioPlayerView";
    String url;
    HttpProxyCacheServer videoProxy;
    VideoView videoView;
    /**
     * Set by play and cleared by pause; it follows the last call made, not what the VideoView is
     * actually doing.
     */
    boolean playing = false;
    boolean loaded = false;

    private Context context;
    private WindowManager.LayoutParams layoutParams;
    public WindowManager windowManager;
    private View rootView;

    public AudioPlayerView(Context context, String url) {
        this.context = context;
        layoutParams = new WindowManager.LayoutParams();
        windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);

        // A 10 by 1 pixel window pinned to the top-left corner that never takes focus; it hosts
        // the VideoView while covering almost none of the screen.
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.width = 10;
        layoutParams.height = 1;

        rootView = LayoutInflater.from(this.context).inflate(R.layout.board_student_audio_player, null);

        this.url = url;
        initViews();
    }

    private void initViews() {
        videoView = (VideoView) rootView.findViewById(R.id.audioView);
        videoProxy = getVideoProxy();
        show();
    }

    private final AudioProgressHandler progressHandler = new AudioProgressHandler();

    /**
     * Reschedules message 0 every 500 ms from start() until stop() removes it; handleMessage does
     * nothing besides rescheduling.
     */
    private final class AudioProgressHandler extends Handler {
        public void start() {
            sendEmptyMessage(0);
        }
        public void stop() {
            removeMessages(0);
        }
        @Override
        public void handleMessage(Message msg) {
            sendEmptyMessageDelayed(0, 500);
        }
    }


    @Override
    public void show() {
        // addView and the tick start run on every call; only the source load is guarded by loaded.
        windowManager.addView(rootView, layoutParams);
        progressHandler.start();
        loadVideo();
    }

    private void loadVideo() {
        if (!loaded) {
            // The listener is registered before the proxy URL is requested, and the VideoView then
            // reads from the proxy's URL instead of the original one.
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
        // Converts seconds to milliseconds, so "90" becomes 90000; a non-numeric string makes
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

    @Override
    public void hide() {
        // Only a loaded player is torn down, so a second hide() does nothing. The order is: stop
        // ticks, stop playback, drop the cache listener, remove the window.
        if (loaded) {
            progressHandler.stop();
            videoView.stopPlayback();
            ProxyCacheHolder.getInstance(context).getProxy().unregisterCacheListener(this);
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
        // Integer division truncates, so 12,750 ms is reported as "12".
        return String.valueOf(videoView.getCurrentPosition() / 1000);
    }
}
