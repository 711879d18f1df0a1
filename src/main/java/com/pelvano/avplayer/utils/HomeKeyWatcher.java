/*
 * Turns the system's close-system-dialogs broadcast into home-key callbacks. register() subscribes
 * HomeReceiver, which reads the broadcast's "reason" extra. It calls onHomePressed for "homekey"
 * and onHomeLongPressed for "recentapps" on the listener given to setListener. Other reasons,
 * including "globalactions", are only logged. Each register() call needs a matching unregister()
 * on the same context.
 */
package com.pelvano.avplayer.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.pelvano.library.core.Logger;

public class HomeKeyWatcher {

	private Context context;
	private IntentFilter filter;
	private HomeKeyListener listener;
	private HomeReceiver receiver;

	static final String TAG = "HomeWatcher";

	public HomeKeyWatcher(Context context) {
		this.context = context;
		receiver = new HomeReceiver();
		filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
	}

	public void setListener(HomeKeyListener listener) {
		this.listener = listener;
	}

	public void register() {
		if (receiver != null) {
			context.registerReceiver(receiver, filter);
		}
	}

	public void unregister() {
		if (receiver != null) {
			context.unregisterReceiver(receiver);
		}
	}

	class HomeReceiver extends BroadcastReceiver {
		final String REASON_KEY = "reason";
		final String GLOBAL_ACTIONS = "globalactions";
		final String RECENT_APPS = "recentapps";
		final String HOME_KEY = "homekey";

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();

			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent.getStringExtra(REASON_KEY);
				// Broadcasts without a reason are ignored; the listener is read when each
				// broadcast arrives, so it may be set or replaced after register().
				if (reason != null) {
					Logger.info(TAG, "action:" + action + ",reason:" + reason);
					if (listener != null) {
						if (reason.equals(HOME_KEY)) {
							listener.onHomePressed();
						} else if (reason.equals(RECENT_APPS)) {
							listener.onHomeLongPressed();
						}
					}
				}
			}

		}
	}

	public interface HomeKeyListener {
		void onHomePressed();

		void onHomeLongPressed();
	}
}
