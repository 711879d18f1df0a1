/*
 * Keeps the share SDK's start-up call and the one listener object that every share page passes in.
 * init needs the Application and should run before any share, and SHARE_LISTENER is a single
 * static instance, so it must hold no per-page state.
 */
package com.pelvano.student.config;

import android.app.Application;

import com.pelvano.library.core.Logger;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 友盟分享: 启动时初始化, 以及各分享页共用的结果回调(只记日志).
 */
public class ShareHelper {

	private static final String TAG = "ShareHelper";

	public static final UMShareListener SHARE_LISTENER = new UMShareListener() {
		@Override
		public void onStart(SHARE_MEDIA platform) {
			Logger.d(TAG, "share start " + platform);
		}

		@Override
		public void onResult(SHARE_MEDIA platform) {
			Logger.d(TAG, "share done " + platform);
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			// The Throwable is checked for null so that an error with no cause logs an empty
			// message instead of throwing inside the callback.
			Logger.d(TAG, "share error " + platform + " " + (t == null ? "" : t.getMessage()));
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Logger.d(TAG, "share cancel " + platform);
		}
	};

	public static void init(Application application) {
		// The returned object is discarded, so the call is made only for its side effect of
		// creating the SDK's instance for this Application.
		UMShareAPI.get(application);
	}
}
