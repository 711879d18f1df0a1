/*
 * Shows a draggable 460×80 dp window, anchored at the bottom center, that plays one URL in a
 * VideoView through the shared HttpProxyCacheServer. The window has play/pause, a seek bar, time
 * labels and a close button. The constructor shows it at once. show adds the window, starts the
 * 500 ms refresh loop and loads the proxy URL; hide undoes all of that and releases the shared
 * proxy. Cache progress fills the seek bar's secondary progress. Play, pause, refresh and stop are
 * reported to PlaybackController's PlaybackListener, which sends commands and saves snapshots.
 */
package com.pelvano.avplayer.utils;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.VideoView;

import com.android.mc.config.AppInfo;
import com.pelvano.camera.DisplayUtils;
import com.danikula.videocache.CacheListener;
import com.danikula.videocache.HttpProxyCacheServer;
import com.pelvano.library.core.Logger;
import com.pelvano.libs.android.R;

import java.io.File;

public class VideoPlayerView implements CacheListener, PlayerControl {

	Context context;

	VideoView videoView;
	String url;

	boolean playing = false;
	boolean shown = false;
	

	SeekBar progressBar;
	ImageView playButton;
	TextView currentTimeText, totalTimeText;
	TextView titleText;

	String title;

	private RefreshHandler mRedrawHandler;

	private int screenWidth, screenHeight;
	public WindowManager windowManager;
	private LayoutParams layoutParams;
	private View rootView;
	private PlaybackController.PlaybackListener listener;

	static final String TAG = "VideoPlayerView";

	HttpProxyCacheServer proxyCache;

	public VideoPlayerView(Context context, int screenWidth, int screenHeight,
			String url, PlaybackController.PlaybackListener listener, String title) {

		this.mRedrawHandler = new RefreshHandler();
		this.title = title;
		this.context = context;
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
		this.url = url;
		this.listener = listener;

		layoutParams = new LayoutParams();
		windowManager = (WindowManager) this.context
				.getSystemService(Context.WINDOW_SERVICE);

		layoutParams.type = LayoutParams.TYPE_APPLICATION;
		layoutParams.format = PixelFormat.RGBA_8888;

		// FLAG_NOT_TOUCH_MODAL lets touches outside the window reach the windows behind it.
		layoutParams.flags = LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
				| LayoutParams.FLAG_NOT_TOUCH_MODAL;

		layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		layoutParams.width = getViewWidth();
		layoutParams.height = getViewHeight();

		// With BOTTOM gravity, y is the distance from the bottom edge: 50 dp when
		// AppInfo.screenHeight is 0, otherwise that height minus 10.
		if (AppInfo.screenHeight == 0) {
			int heightPx = DisplayUtils.dpToPx(context, 50.0F);
			layoutParams.y = heightPx;
		} else {
			layoutParams.y = AppInfo.screenHeight - 10;
		}

		rootView = LayoutInflater.from(this.context).inflate(
				R.layout.view_board_audio_player, null);
		initViews();
	}

	private void initViews() {

		this.videoView = (VideoView) rootView.findViewById(R.id.audioView);

		proxyCache = createProxy();

		playButton = (ImageView) rootView.findViewById(R.id.btn_control);
		playButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (playing) {
					pause(null, true);
				} else {
					play(null);
				}
			}
		});

		this.progressBar = (SeekBar) rootView.findViewById(R.id.progressBar);
		progressBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Progress is treated as a percent of the duration: 25 on a 200,000 ms file seeks
				// to 50,000 ms, and playback resumes when the thumb is released.
				int newPercent = (progressBar.getProgress() * videoView
						.getDuration()) / 100;
				videoView.seekTo(newPercent);
				play(null);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				currentTimeText.setText(TimeFormatter.format((progress * videoView
						.getDuration()) / 100));

			}
		});

		titleText = (TextView) rootView.findViewById(R.id.tv_title);
		titleText.setText(title);

		closeButton = (ImageView) rootView.findViewById(R.id.btn_close);
		closeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The position is saved before hide stops playback and clears the controller's
				// URL; onMoment runs after hide, when the controller has no player, so the moment
				// snapshot records "stop" at "0".
				listener.onSavePosition();
				hide();
				listener.onMoment();

			}
		});

		currentTimeText = (TextView) rootView.findViewById(R.id.tv_time_current);
		totalTimeText = (TextView) rootView.findViewById(R.id.tv_time_total);

		rootView.setOnTouchListener(new OnTouchListener() {
			float mTouchStartX;
			float mTouchStartY;
			int i = 0;
			private float currX;
			private float currY;

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				currX = event.getRawX();
				currY = event.getRawY();
				// 获取相对屏幕的坐标，即以屏幕左上角为原点
				Logger.info(
						TAG,
						"currX" + currX + "====currY" + currY);
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// 获取相对view的坐标，即以此view左上角为原点
					mTouchStartX = event.getX();
					mTouchStartY = event.getY();
					i = 0;
					break;
				case MotionEvent.ACTION_MOVE:
					// Dragging starts only after more than six move events, so small movement
					// during a tap does not shift the window.
					i++;
					if (i > 6) {
						Logger.info(
								TAG, "mTouchStartY"
										+ mTouchStartY);
						// With bottom, center-horizontal gravity, x is an offset from the center
						// and y an offset from the bottom; for example, screenHeight 800, raw y
						// 600 and a start y of 20 give y = 150.
						layoutParams.x = (int) (currX - mTouchStartX
								- getViewWidth() / 2 - 100);
						layoutParams.y = (int) (screenHeight - currY
								- mTouchStartY - 30);
						windowManager.updateViewLayout(v, layoutParams);
					}

					break;
				case MotionEvent.ACTION_UP:
					mTouchStartY = mTouchStartX = 0;
					break;
				}
				// Consuming every event keeps the rest of the gesture coming to this listener.
				return true;
			}
		});

		show();

	}

	private int getViewWidth() {
		return DisplayUtils.dpToPx(context, 460.0F);
	}

	private int getViewHeight() {
		return DisplayUtils.dpToPx(context, 80.0F);
	}

	@Override
	public void show() {

		Logger.debug("avPlayer", "initFile");
		// Guarded by shown, so repeated calls add the window and register the listener only once;
		// prepareCache fetches the proxy again because hide released the holder's server.
		if (!shown) {
			Logger.debug("avPlayer", "addView");
			windowManager.addView(rootView, layoutParams);
			mRedrawHandler.startUpdates();
	
			prepareCache();
			proxyCache.registerCacheListener(this, url);
			String proxyUrl = proxyCache.getProxyUrl(url);

			videoView.setVideoPath(proxyUrl);

			shown = true;
		}

	}

	@Override
	public boolean isPlaying() {
		return playing;
	}

	@Override
	public boolean isShowing() {
		return shown;
	}

	@Override
	public String getPositionSeconds() {
		// Whole seconds, truncated: 12,900 ms gives "12".
		int newTime = videoView.getCurrentPosition() / 1000;
		return String.valueOf(newTime);
	}

	@Override
	public void seekTo(String secondTime) {
		// The string must be a whole number of seconds, or Integer.valueOf throws
		// NumberFormatException.
		videoView.seekTo(Integer.valueOf(secondTime) * 1000);
	}

	@Override
	public void play(String startTime) {

		if (startTime != null) {
			seekTo(startTime);
		}

		videoView.start();
		playing = true;
		playButton.setImageResource(R.drawable.video_btn_stop);

		listener.onPlay();
		// A null start time reaches sendControl, which then sends the current position.
		listener.onControl("play", startTime);

	}

	ImageView closeButton;

	@Override
	public void pause(String startTime, boolean pushCommand) {

		Logger.debug("avPlayer", "pause");

		if (startTime != null) {
			seekTo(startTime);
		}

		videoView.pause();
		playButton.setImageResource(R.drawable.video_btn_play);
		playing = false;

		// onPause is called either way; pushCommand only decides whether a pause command goes to
		// the room.
		if (pushCommand) {
			listener.onControl("pause", startTime);
		}
		listener.onPause();

	}

	private void prepareCache() {
		proxyCache = createProxy();
		if (proxyCache.isCached(url)) {
			progressBar.setSecondaryProgress(100);
		}
	}

	private HttpProxyCacheServer createProxy() {
		return ProxyCacheHolder.getInstance(context).getProxy();
	}

	@Override
	public void onCacheAvailable(File file, String url, int percentsAvailable) {
		progressBar.setSecondaryProgress(percentsAvailable);
		Logger.debug("proxyUrl", "percentsAvailable = " + percentsAvailable);
	}

	private void updateProgress() {
		String totalTime = TimeFormatter.format(videoView.getDuration());

		String currentPlayTime = TimeFormatter.format(videoView
				.getCurrentPosition() + 600);
		totalTimeText.setText(totalTime);

		currentTimeText.setText(currentPlayTime);

		int percent = (videoView.getCurrentPosition() * 100 / videoView
				.getDuration());
		progressBar.setProgress(percent);

		listener.onMoment();
		if (videoView.getDuration() != -1 && totalTime.equals(currentPlayTime)) {
			pause("0", false);
		}

	}

	private final class RefreshHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			// Each message triggers a refresh and posts the next one 500 ms later; stopUpdates
			// removes the pending message, which ends the loop.
			VideoPlayerView.this.updateProgress();
			sendEmptyMessageDelayed(0, 500);
		}

		public void startUpdates() {

			sendEmptyMessage(0);
		}

		public void stopUpdates() {
			removeMessages(0);
		}

	}

	@Override
	public void hide() {
		if (shown) {

			// "stop" is reported before onStop because the controller reads this player's position
			// for it, and onStop sets the controller's player to null. The listener is
			// unregistered from the current server before releaseProxy shuts that server down.
			listener.onControl("stop", null);
			mRedrawHandler.stopUpdates();

			videoView.stopPlayback();
			ProxyCacheHolder.getInstance(context).getProxy()
					.unregisterCacheListener(VideoPlayerView.this);

			ProxyCacheHolder.getInstance(context).releaseProxy();

			windowManager.removeViewImmediate(rootView);
			shown = false;

			listener.onStop();

		}
	}

}
