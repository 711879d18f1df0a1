/*
 * Caches a list of media files ahead of playback by pointing a hidden 1×1 VideoView at each file's
 * proxy URL from the shared HttpProxyCacheServer, so the server downloads the file while the view
 * loads it. startCaching copies the list and calls downloadNext. downloadNext skips items the
 * proxy reports as cached and loads the first one that is not. A 100% onCacheAvailable for that
 * URL, or a playback error, advances currentIndex and calls downloadNext again. Reaching the end
 * of the list calls shutdown, which tears down the window and the proxy. The started and finished
 * flags decide whether startCaching and shutdown act.
 */
package com.pelvano.avplayer.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnErrorListener;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.VideoView;

import com.danikula.videocache.CacheListener;
import com.danikula.videocache.HttpProxyCacheServer;
import com.pelvano.library.core.Logger;
import com.pelvano.library.model.domain.MediaList;
import com.pelvano.libs.android.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CacheDownloadView implements CacheListener {

	Context context;
	VideoView videoView;
	/**
	 * Shared instance handed out by getInstance; the constructor is public too, so other instances
	 * can also exist.
	 */
	private static CacheDownloadView instance;

	public WindowManager windowManager;

	private LayoutParams layoutParams;
	private View rootView;

	HttpProxyCacheServer proxyCache;

	/** A view whose Activity is destroyed is replaced, so its window goes on the caller's live Activity. */
	public static CacheDownloadView getInstance(Context context) {
		if (instance == null || (instance.context instanceof Activity && ((Activity) instance.context).isDestroyed())) {
			instance = new CacheDownloadView(context);
		}
		return instance;
	}

	public CacheDownloadView(Context context) {
		this.context = context;
		layoutParams = new LayoutParams();
		windowManager = (WindowManager) this.context
				.getSystemService(Context.WINDOW_SERVICE);

		// The window only hosts the VideoView: it is not focusable, so key input stays with the
		// app's own window, and at 1×1 pixels in the top-left corner it stays out of sight.
		layoutParams.type = LayoutParams.TYPE_APPLICATION;
		layoutParams.format = PixelFormat.RGBA_8888;
		layoutParams.flags=LayoutParams.FLAG_NOT_FOCUSABLE;
		
		layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
		layoutParams.width = 1;
		layoutParams.height = 1;

	
		rootView = LayoutInflater.from(this.context).inflate(
				R.layout.view_board_video_player_cache, null);
		// initViews adds the window right away, so a new instance is on screen before startCaching
		// runs; startCaching re-adds it only after shutdown has removed it.
		initViews();
	}

	/**
	 * The instance's own copy of the list to cache; getMediaList returns this live list, not a
	 * copy.
	 */
	List<MediaList> mediaList = new ArrayList<MediaList>();

	public List<MediaList> getMediaList() {
		return mediaList;
	}

	/**
	 * URL being loaded now; onCacheAvailable advances only for this URL.
	 */
	String downloadUrl;
	/**
	 * Position in mediaList of the item being cached; it equals mediaList.size() once every item
	 * has been handled.
	 */
	int currentIndex = 0;

	private void initViews() {

		this.videoView = (VideoView) rootView.findViewById(R.id.videoView);

		videoView.setOnErrorListener(new OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				currentIndex++;
				downloadNext();
				return true;
			}
		});

		proxyCache = createProxy();

		rootView.findViewById(R.id.btn_clear).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						clearCache();
					}
				});

		rootView.findViewById(R.id.btn_shutdown).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						shutdown();
					}
				});

		windowManager.addView(rootView, layoutParams);

	}

	/**
	 * started is set by startCaching and cleared by shutdown; finished is set when the end of the
	 * list is reached, and either state lets startCaching begin a new run.
	 */
	boolean started = false;
	boolean finished = false;

	/**
	 * Takes effect when nothing is caching (the first call, after a shutdown or a full run): it starts again from
	 * the list's first item, with the window back in place. The list is copied.
	 */
	public void startCaching(List<MediaList> mediaList) {
		if (!started || finished) {
			started = true;
			finished = false;
			currentIndex = 0;
			if (rootView.getParent() == null)
				windowManager.addView(rootView, layoutParams);
			this.mediaList.clear();
			this.mediaList.addAll(mediaList);

			downloadNext();

		}
	}

	/**
	 * Reports whether the item at currentIndex is already in the proxy's cache; past the end of
	 * the list there is nothing to fetch, so it returns true.
	 */
	private boolean isFullyCached() {
		boolean full = true;

		if (currentIndex < mediaList.size()) {
			full = proxyCache.isCached(mediaList.get(currentIndex).getFileUrl());
		}

		Log.e("avCache", "fullyCached = " + full);
		return full;
	}

	private void downloadNext() {

		if (mediaList != null || mediaList.size() != 0) {
			// Example with three items where only the second is cached: index 0 loads; at 100% the
			// index moves to 1, which is skipped as cached, then 2 loads; when 2 completes the
			// index equals 3 and the run ends.
			if (mediaList.size() == currentIndex) {
				Log.e("avCache", " Download Fully");
				shutdown();
				// finished is set only after shutdown, because shutdown does nothing once finished
				// is true.
				finished = true;
			} else {

				if (isFullyCached()) {

					currentIndex++;
					downloadNext();
				} else {
					downloadUrl = mediaList.get(currentIndex).getFileUrl();
					Log.e("avCache", "dUrl = " + downloadUrl);

					// The proxy is fetched again for each item because shutdown releases the
					// holder's server, and the next getProxy call builds a new one.
					proxyCache = createProxy();
					proxyCache.registerCacheListener(this, downloadUrl);
					try {
						// Loading the proxy URL into the VideoView is what makes the server fetch
						// and cache the file; the view is never started.
						videoView.setVideoPath(proxyCache.getProxyUrl(downloadUrl));
					} catch (Exception e) {

					}
				}
			}
		}

	}

	public void resetCache() {

	}

	private void clearCache() {
		try {
			Logger.debug("avCache", "clearCache");
			TimeFormatter.deleteRecursively(context.getExternalCacheDir());
		} catch (IOException e1) {
		}
	}

	public void shutdown() {
		// Acts only while a run is in progress: started, with a non-empty list, and not yet
		// finished.
		if (!started || mediaList.size() == 0 || finished) {

		} else {
			Log.e("avCache", "shutdown");
			try {

				// Stops the view, shuts the server down and drops it from the holder so later
				// users get a new server, then removes the window; started is cleared so
				// startCaching can begin again.
				videoView.stopPlayback();
				proxyCache.shutdown();
				proxyCache.unregisterCacheListener(CacheDownloadView.this);
				ProxyCacheHolder.getInstance(context).releaseProxy();
				started = false;
				windowManager.removeView(rootView);
			} catch (Exception e) {

			}
		}

	}

	private HttpProxyCacheServer createProxy() {
		return ProxyCacheHolder.getInstance(context).getProxy();
	}

	@Override
	public void onCacheAvailable(File file, String url, int percentsAvailable) {
		Logger.debug("avCache", "percentsAvailable = " + percentsAvailable);
		// Only a complete download of the URL being loaded advances the run, so partial progress
		// and reports for any other URL leave the index alone.
		if (percentsAvailable == 100 && url.equals(downloadUrl) && !finished) {
			currentIndex++;
			downloadNext();
		}
	}

}
