/*
 * Stand-in for GSYVideoPlayer's GSYVideoPlayer (com.shuyu.gsyvideoplayer, not served by Maven Central):
 * a player view around Android's VideoView with a title, a back button and a start/pause button.
 * setUp(url, cache, title) loads a url, startPlayLogic() plays, onVideoPause() pauses; releaseAllVideos()
 * stops every player that was set up.
 */
package com.shuyu.gsyvideoplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.shuyu.gsyvideoplayer.listener.StandardVideoAllCallBack;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Wraps an Android VideoView with a title bar and a center button that toggles play and pause and
 * swaps its play/pause icon. The VideoView's prepared, completion and error events are passed to
 * the StandardVideoAllCallBack if one is set. setUp adds the player to a static list of weak
 * references, and a player set up twice is listed twice. releaseAllVideos stops each listed player
 * that is still alive and empties the list.
 */
public class GSYVideoPlayer extends FrameLayout {

    private static final List<WeakReference<GSYVideoPlayer>> PLAYERS = new ArrayList<>();

    protected final VideoView videoView;
    protected final ImageView backButton;
    protected final ImageView startButton;
    protected final TextView titleTextView;
    protected String url;
    protected StandardVideoAllCallBack callBack;

    public GSYVideoPlayer(Context context) {
        this(context, null);
    }

    public GSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        LinearLayout top = new LinearLayout(context);
        backButton = new ImageView(context);
        backButton.setImageResource(android.R.drawable.ic_menu_revert);
        titleTextView = new TextView(context);
        titleTextView.setTextColor(0xFFFFFFFF);
        top.addView(backButton);
        top.addView(titleTextView);
        addView(top, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        startButton = new ImageView(context);
        startButton.setImageResource(android.R.drawable.ic_media_play);
        addView(startButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        startButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView.isPlaying()) onVideoPause();
                else startPlayLogic();
            }
        });
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (callBack != null) callBack.onPrepared(url);
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                startButton.setImageResource(android.R.drawable.ic_media_play);
                if (callBack != null) callBack.onAutoComplete(url);
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (callBack != null) callBack.onPlayError(url, what, extra);
                return true;
            }
        });
    }

    /** Loads a url; cacheWithPlay is accepted as given (this player streams). */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        this.url = url;
        titleTextView.setText(title);
        videoView.setVideoPath(url);
        synchronized (PLAYERS) {
            PLAYERS.add(new WeakReference<>(this));
        }
        return true;
    }

    public void startPlayLogic() {
        videoView.start();
        startButton.setImageResource(android.R.drawable.ic_media_pause);
    }

    public void onVideoPause() {
        videoView.pause();
        startButton.setImageResource(android.R.drawable.ic_media_play);
    }

    public void seekTo(long position) {
        videoView.seekTo((int) position);
    }

    public int getCurrentPositionWhenPlaying() {
        return videoView.getCurrentPosition();
    }

    public ImageView getBackButton() {
        return backButton;
    }

    public ImageView getStartButton() {
        return startButton;
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    public void setStandardVideoAllCallBack(StandardVideoAllCallBack callBack) {
        this.callBack = callBack;
    }

    public void release() {
        videoView.stopPlayback();
        startButton.setImageResource(android.R.drawable.ic_media_play);
    }

    public static void releaseAllVideos() {
        synchronized (PLAYERS) {
            for (Iterator<WeakReference<GSYVideoPlayer>> it = PLAYERS.iterator(); it.hasNext(); ) {
                GSYVideoPlayer p = it.next().get();
                if (p != null) p.release();
                it.remove();
            }
        }
    }
}
