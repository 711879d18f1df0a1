/*
 * Shows an undismissable room-entry dialog whose progress bar fills from 0 to 100 at a randomly
 * chosen pace. When the bar passes 100, it calls onCountdownFinished. A Timer thread posts ticks
 * to a Handler that advances the bar. startEnter begins the run, and dismiss or the close button
 * stops it.
 */
package com.pelvano.comp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.android.mc.config.AppInfo;
import com.pelvano.library.core.Logger;
import com.pelvano.libs.android.R;

import java.util.Timer;
import java.util.TimerTask;

public class EnterRoomDialog extends Dialog {
	Context context;
	private View rootView;
	ProgressBar progressBar;
	int progress = 0;
	EnterRoomCallback callback;
	Timer timer;
	/**
	 * The Handler is bound to the thread that builds the dialog. Timer ticks arrive on the timer's
	 * own thread and are forwarded here, so progress changes happen on that thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				progress++;
				// Ticks 1–100 advance the bar, and the 101st resets it, stops the timer and
				// reports completion, so one run lasts 101 periods.
				if (progress < 101) { // 0-100
					// 跟新进度
					updateProgress();
				} else {
					progress = 0;
					timer.cancel(); // 结束定时器
					callback.onCountdownFinished();
				}
			}
			super.handleMessage(msg);
		}
	};

	public EnterRoomDialog(Context context, EnterRoomCallback callback) {
		super(context, R.style.dialog);
		this.context = context;

		// The view is inflated in the constructor so startEnter can update progressBar even before
		// onCreate runs.
		rootView = LayoutInflater.from(context).inflate(R.layout.dialog_enter_room, null);
		progressBar = (ProgressBar) rootView.findViewById(R.id.my_progress);
		this.callback = callback;
		// The back key and outside taps are disabled, so only the close button or the countdown
		// ends the dialog.
		isCanceledOnTouch(false);
		initLogo();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(rootView);

		rootView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.onCloseClicked();
				dismiss();
			}
		});
	}

	public void startEnter() {
		progress = 0;
		updateProgress();

		// 启动定时器, 每 10-40 毫秒更新一次进度
		int numcode = (int) ((Math.random() * 9 + 1) * 10);
		if (numcode > 40) {
			numcode = numcode / 4;
		}
		Logger.d("numcode", "numcode="+numcode);
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);
			}
		}, 0, numcode);
	}

	// progress发生变化时调用
	private void updateProgress() {
		if (progressBar != null) {
			progressBar.setProgress(progress);
		}
	}

	public void isCanceledOnTouch(boolean canceledOnTouch) {
		setCanceledOnTouchOutside(canceledOnTouch);
		setCancelable(canceledOnTouch);
	}

	@Override
	public void dismiss() {
		// Cancelling here stops further ticks, so a dismissed dialog does not go on to fire
		// onCountdownFinished.
		if (timer != null) {
			timer.cancel();
		}
		super.dismiss();
	}

	public interface EnterRoomCallback {
		void onCountdownFinished();
		void onCloseClicked();
	}

	private void initLogo(){
		// The primary app swaps in its own logo and progress bar drawable.
		if (AppInfo.isPrimaryApp(context)){
			((ImageView)rootView.findViewById(R.id.iv_logo)).setImageResource(R.drawable.logo_aou);
			progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.progressbar_enteroom_aou));
		}
	}
}
