/*
 * A dialog that walks the user through microphone, camera and network checks on the RTC engine
 * shared through `AgoraVoiceManager`. From the start panel, the user moves through an audio echo
 * test with a 10-second countdown, a local video preview and a last-mile network test whose icon
 * animates until `onNetworkTest` delivers a quality. `currentItem` records which panel is visible;
 * it decides what the left and right buttons do in `onClick` and what `closeDialog` tears down.
 * When a permission is missing, the host is asked to request it through `PermissionCallback`.
 * Timer ticks run off the UI thread and post back through `context` cast to `Activity`, so
 * `context` must be an Activity.
 */
package com.pelvano.student.popupwindow;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvano.agoravoice.AgoraVoiceManager;
import com.pelvano.agoravoice.AgoraVoiceHelper;
import com.pelvano.agoravoice.AgoraVoiceHelper.AgoraVoiceListener;
import com.pelvano.libs.ucpaas.common.AgoraConfig;
import com.pelvano.library.core.Logger;
import com.pelvano.stats.PermissionHelper;
import com.pelvano.student.mobile.R;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.video.VideoCanvas;

import java.util.Timer;
import java.util.TimerTask;

public class DeviceTestDialog  extends Dialog implements View.OnClickListener,
		AgoraVoiceListener, AgoraVoiceHelper.Handler {



	/**
	 * Called when a permission check fails. The dialog stays on its current panel, and the user
	 * must press the button again once the permission is granted.
	 */
	public interface PermissionCallback {
		void requestAudioPermission();
		void requestVideoPermission();
	}

	/**
	 * Indexes into `stepImages`; `NAV_START` (-1) hides the step image instead.
	 */
	public static final int NAV_START = -1;
	public static final int NAV_AUDIO = 0;
	public static final int NAV_VIDEO = 1;
	public static final int NAV_WIFI = 2;


	View contentView;

	Context context;
	PermissionHelper permissionChecker;
	PermissionCallback callback;

	LinearLayout spareLayout;
	LinearLayout bottomWrap;
	Button leftButton;
	Button rightButton;
	ImageView stepImage;

	FrameLayout videoWrap;

	TextView audioClock;
	ImageView micIcon;

	LinearLayout audioClockWrap;
	TextView audioDesText;
	RelativeLayout audioDesWrap;

	TextView wifiTitle;
	ImageView wifiResult;
	ImageView wifiShow;

	/**
	 * One image per step, indexed by `NAV_AUDIO`, `NAV_VIDEO` and `NAV_WIFI` (0 to 2).
	 */
	int[] stepImages = new int[] {
			com.pelvano.libs.android.R.drawable.sdcr_stepone, com.pelvano.libs.android.R.drawable.sdcr_steptwo, com.pelvano.libs.android.R.drawable.sdcr_stepthree
	};
	/**
	 * Layout id of the visible panel, set only by `showItem`; it is 0 until the first `showItem`
	 * call.
	 */
	int currentItem = 0;
	/**
	 * Shared by two tests: the audio test counts it down from 10, and the wifi animation counts it
	 * up from 0. `closeDialog` also reads it.
	 */
	int countdown = 0;
	boolean wifiTesting = false;
	/**
	 * Holds only the latest timer; each audio or wifi run replaces it with a new one.
	 */
	Timer timer;

	/**
	 * Makes `closeDialog` do its teardown only once.
	 */
	boolean dialogOpen = false;

	public DeviceTestDialog(Context context, PermissionCallback callback) {
		super(context, R.style.dialog);
		this.context = context;
		this.callback = callback;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		contentView = LayoutInflater.from(context).inflate(R.layout.device_test_dialog,null);

		// `setupViews` must run before `bindStartButtons`, because `showStep` and `showItem` use
		// `stepImage` and `bottomWrap`.
		setupViews();
		initAgora();
		bindStartButtons();

		setContentView(contentView);
	}

	private void setupViews() {
		contentView.findViewById(R.id.image_dismiss).setOnClickListener(this);
		stepImage = (ImageView) contentView.findViewById(R.id.iv_step);

		bottomWrap = (LinearLayout) contentView.findViewById(R.id.wrap_bottom);
		leftButton = (Button) contentView.findViewById(R.id.btn_left);
		rightButton = (Button) contentView.findViewById(R.id.btn_right);
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);

		// prepare
		setDismissable(false);
		dialogOpen = true;

		// Only the check methods are used here, so the result listener is left empty.
		permissionChecker = new PermissionHelper(context, new PermissionHelper.PermissionListener() {
			@Override
			public void onResult(boolean result) {

			}
		});
	}

	private void initAgora() {
		AgoraConfig.appId = "YOUR_AGORA_APP_ID";
		AgoraVoiceManager.getInstance().init(context);
		// This dialog receives both the volume and network callbacks and the handler callbacks
		// implemented further down.
		AgoraVoiceManager.getInstance().registerCallback(this);
		AgoraVoiceManager.getInstance().registerHandler(this);
	}

	/**
	 * On this panel, the left button moves on to the network test and the right button retries the
	 * camera.
	 */
	private void showVideoFail() {
		showStep(NAV_VIDEO);
		showItem(R.id.item_video_fail);
		leftButton.setText("检测网络");
		rightButton.setText("重新检测");
		bottomWrap.setVisibility(View.VISIBLE);
	}

	/**
	 * `showItem` runs first so `currentItem` already matches this panel when a button is pressed.
	 */
	private void showVideoTest() {
		showItem(R.id.item_video);
		showStep(NAV_VIDEO);
		leftButton.setText("看不到");
		rightButton.setText("看到啦！下一步");
		bottomWrap.setVisibility(View.VISIBLE);

		// video
		videoWrap = (FrameLayout) contentView.findViewById(R.id.test_video_wrap);
		AgoraVoiceManager.getInstance().getRtcEngine().enableVideo();
		AgoraVoiceManager.getInstance().getRtcEngine().startPreview();
		AgoraVoiceManager.getInstance().getRtcEngine().muteLocalVideoStream(false);

		SurfaceView view = AgoraVoiceManager.getInstance().getRtcEngine().CreateRendererView(context);
		// When no view is created, the wrapper keeps its old contents, and `setupLocalVideo` still
		// receives a canvas built from `null`.
		if (view != null) {
			Logger.debug("DeviceTestActivity", "DeviceTestActivity = " + 1);
			videoWrap.removeAllViews();
			videoWrap.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		}
		AgoraVoiceManager.getInstance().getRtcEngine().setupLocalVideo(new VideoCanvas(view));
	}

	/**
	 * On this panel, the left button moves on to the camera test and the right button retries
	 * audio.
	 */
	private void showAudioFail() {
		showStep(NAV_AUDIO);
		showItem(R.id.item_audio_fail);
		leftButton.setText("检测摄像头");
		rightButton.setText("重新检测");
		bottomWrap.setVisibility(View.VISIBLE);
	}

	private void showAudioTest() {
		showItem(R.id.item_audio);
		showStep(NAV_AUDIO);
		leftButton.setText("听不到");
		rightButton.setText("听到啦！下一步");
		// The answer buttons stay hidden until the countdown reaches zero.
		bottomWrap.setVisibility(View.GONE);

		// audio
		audioClock = (TextView) contentView.findViewById(R.id.tv_audio_clock);
		audioDesText = (TextView) findViewById(R.id.tv_audio_des);
		micIcon = (ImageView) contentView.findViewById(R.id.iv_audio_show);
		audioClockWrap = (LinearLayout) findViewById(R.id.wrap_audio_clock);
		audioDesWrap = (RelativeLayout) findViewById(R.id.wrap_audio_des);

		audioDesText.setText("请大声说话");
		audioClockWrap.setVisibility(View.VISIBLE);
		audioDesWrap.setVisibility(View.VISIBLE);

		// The timer fires at once and then every second. The first tick shows 10, and the eleventh
		// shows 0 and reveals the buttons. That same tick drops `countdown` to -1, and the timer
		// cancels itself.
		countdown = 10;
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// The value is copied because `countdown` is decremented on the timer thread
				// before the posted runnable runs.
				final int value = countdown;
				((Activity)context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(value >= 0) {
							audioClock.setText(value + "秒后");
						}

						if(value < 0 || value == 0) {
							bottomWrap.setVisibility(View.VISIBLE);
							audioClockWrap.setVisibility(View.GONE);
							audioDesText.setText("是否能听到说话声音");
						}
					}
				});
				countdown--;
				if(countdown < 0) {
					timer.cancel();
				}
			}
		}, 0, 1000);

		// The echo test plays the user's speech back, so they can judge whether they hear it.
		AgoraVoiceManager.getInstance().getRtcEngine().startEchoTest();
	}

	/**
	 * On this panel, the left button dismisses the dialog and the right button runs the test
	 * again.
	 */
	private void showWifiTest() {
		showItem(R.id.item_wifi);
		showStep(NAV_WIFI);

		wifiTitle = (TextView)  contentView.findViewById(R.id.tv_wifi_title);
		wifiResult = (ImageView)  contentView.findViewById(R.id.iv_wifi_result);
		wifiShow = (ImageView)  contentView.findViewById(R.id.iv_wifi_show);
		leftButton.setText("检测完成");
		rightButton.setText("重新检测");

		// test it
		startWifiTest();
	}

	private void startWifiTest() {
		// `wifiTesting` lets `stopWifiTest` act only once per run.
		wifiTesting = true;
		wifiTitle.setText("网络检测中");
		contentView.findViewById(R.id.txt_wifi_bad).setVisibility(View.GONE);
		wifiResult.setVisibility(View.GONE);
		// Hiding the buttons prevents restarting or finishing while a run is in progress, so only
		// one wifi timer exists at a time.
		bottomWrap.setVisibility(View.GONE);
		wifiShow.setImageResource(R.drawable.sd_btn_wifi1);

		// net work status check
		AgoraVoiceManager.getInstance().getRtcEngine().enableLastmileTest();

		countdown = 0;
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				countdown ++;
				((Activity)context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// `countdown` is read when the runnable runs, not captured. Ticks 1, 2, 3
						// and 4 show icons wifi1, wifi2, wifi3 and wifi4, and then the cycle
						// repeats.
						switch (countdown%4) {
							case 0:
								wifiShow.setImageResource(R.drawable.sd_btn_wifi4); break;
							case 1:
								wifiShow.setImageResource(R.drawable.sd_btn_wifi1); break;
							case 2:
								wifiShow.setImageResource(R.drawable.sd_btn_wifi2); break;
							case 3:
								wifiShow.setImageResource(R.drawable.sd_btn_wifi3); break;
						}
					}
				});
			}
		}, 0, 300);
	}

	private void stopWifiTest(int quality) {
		Logger.debug("onNetworkTest", "stopTestWifi = " + quality);
		// A result that arrives when no run is active is ignored, for example after `closeDialog`
		// has already stopped the test.
		if(!wifiTesting) {
			return;
		}
		wifiTesting = false;
		timer.cancel();
		AgoraVoiceManager.getInstance().getRtcEngine().disableLastmileTest();

		wifiTitle.setText("当前网络质量");
		TextView desView = (TextView) contentView.findViewById(R.id.txt_wifi_bad);
		desView.setVisibility(View.VISIBLE);
		wifiResult.setVisibility(View.VISIBLE);

		// A quality of 3 or below shows the fine icon, while 4 or above shows the wrong icon and
		// the no-network message.
		if(quality < 4) {
			wifiResult.setImageResource(com.pelvano.libs.android.R.drawable.icon_sd_fine);
			wifiShow.setImageResource(R.drawable.sd_btn_wifi4);
			desView.setText("点击测试完成，可正常上课");
		} else {
			wifiResult.setImageResource(com.pelvano.libs.android.R.drawable.icon_sd_wrong);
			wifiShow.setImageResource(R.drawable.sd_btn_wifi2);
			desView.setText("未检测到网络，请检查网络是否连接正常");
		}
		bottomWrap.setVisibility(View.VISIBLE);
	}

	/**
	 * Of the four entry buttons, only the audio and camera entries check permissions first; the
	 * wifi entry starts directly.
	 */
	private void bindStartButtons() {
		showStep(NAV_START);
		showItem(R.id.item_start);
		bottomWrap.setVisibility(View.GONE);
		contentView.findViewById(R.id.btn_start_test).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (permissionChecker.checkAudioPermission()) {
					showAudioTest();
				} else {
					callback.requestAudioPermission();
				}
			}
		});
		contentView.findViewById(R.id.btn_enter_audio).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (permissionChecker.checkAudioPermission()) {
					showAudioTest();
				} else {
					callback.requestAudioPermission();
				}
			}
		});
		contentView.findViewById(R.id.btn_enter_video).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (permissionChecker.checkCameraPermission()) {
					showVideoTest();
				} else {
					callback.requestVideoPermission();
				}
			}
		});
		contentView.findViewById(R.id.btn_enter_wifi).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showWifiTest();
			}
		});
	}

	/**
	 * Each button's action depends on `currentItem`, so every panel change must go through
	 * `showItem`.
	 */
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.image_dismiss) {
			closeDialog();
		} else if(v.getId() == R.id.btn_left) {
			// 左侧按钮，停止检测
			if(currentItem == R.id.item_audio) {
				// The echo test is stopped before leaving the panel. The audio timer needs no
				// cancelling here: the buttons only appear on the tick where it cancels itself.
				AgoraVoiceManager.getInstance().getRtcEngine().stopEchoTest();
				audioDesWrap.setVisibility(View.GONE);
				showAudioFail();
			} else if(currentItem == R.id.item_video) {
				AgoraVoiceManager.getInstance().getRtcEngine().stopPreview();
				showVideoFail();
			} else if(currentItem == R.id.item_audio_fail) {
				// cam
				if (permissionChecker.checkCameraPermission()) {
					showVideoTest();
				} else {
					callback.requestVideoPermission();
				}
			} else if(currentItem == R.id.item_video_fail) {
				// wifi
				showWifiTest();
			} else if(currentItem == R.id.item_wifi) {
				// `dismiss` is called directly, because the bottom buttons only show once no wifi
				// test is running.
				dismiss();
			}
		} else if (v.getId() == R.id.btn_right) {
			if(currentItem == R.id.item_wifi) {
				// if == net test
				startWifiTest();
			} else if(currentItem == R.id.item_audio) {
				// if == audio test
				AgoraVoiceManager.getInstance().getRtcEngine().stopEchoTest();
				audioDesWrap.setVisibility(View.GONE);

				if (permissionChecker.checkCameraPermission()) {
					showVideoTest();
				} else {
					callback.requestVideoPermission();
				}
			} else if(currentItem == R.id.item_video) {
				// if == video test
				AgoraVoiceManager.getInstance().getRtcEngine().stopPreview();
				showWifiTest();
			} else if(currentItem == R.id.item_audio_fail) {
				showAudioTest();
			} else if(currentItem == R.id.item_video_fail) {
				showVideoTest();
			}
		}
	}

	/**
	 * All six panels are hidden and then the requested one is shown. A new panel must be added to
	 * this list, or it stays visible alongside others.
	 */
	private void showItem(int id) {
		currentItem = id;
		contentView.findViewById(R.id.item_start).setVisibility(View.GONE);
		contentView.findViewById(R.id.item_audio).setVisibility(View.GONE);
		contentView.findViewById(R.id.item_audio_fail).setVisibility(View.GONE);
		contentView.findViewById(R.id.item_video).setVisibility(View.GONE);
		contentView.findViewById(R.id.item_video_fail).setVisibility(View.GONE);
		contentView.findViewById(R.id.item_wifi).setVisibility(View.GONE);
		contentView.findViewById(id).setVisibility(View.VISIBLE);
	}

	/**
	 * Any `index` above 2 would overrun `stepImages`.
	 */
	private void showStep(int index) {
		if(index < 0) {
			stepImage.setVisibility(View.GONE);
		} else {
			stepImage.setVisibility(View.VISIBLE);
			stepImage.setImageResource(stepImages[index]);
		}

	}

	@Override
	public void onNetworkTest(final int txQuality) {
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				stopWifiTest(txQuality);
			}
		});
	}

	@Override
	public void onVolumeChange(final int volumeNum) {
		//声音音频图标切换
		Logger.debug("volumeNum", "volumeNum = " + volumeNum);
		((Activity)context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The volume maps to six icons in bands of 36; for example, 100 falls in the band
				// above 72 up to 108 and shows `btn_micro03`.
				if (volumeNum <= 36){
					micIcon.setImageResource(R.drawable.btn_micro01);
				} else if (volumeNum>36 && volumeNum <= 72) {
					micIcon.setImageResource(R.drawable.btn_micro02);
				} else if (volumeNum>72 && volumeNum <= 108) {
					micIcon.setImageResource(R.drawable.btn_micro03);
				} else if (volumeNum>108 && volumeNum <= 144) {
					micIcon.setImageResource(R.drawable.btn_micro04);
				} else if (volumeNum>144 && volumeNum <= 180) {
					micIcon.setImageResource(R.drawable.btn_micro05);
				} else if (volumeNum>180) {
					micIcon.setImageResource(R.drawable.btn_micro06);
				}
			}
		});

	}

	/**
	 * The handler callbacks from here down are required by the interface, but the device test does
	 * not use them.
	 */
	@Override
	public void onShengFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {

	}

	@Override
	public void onShengUserOffline(int uid) {

	}

	@Override
	public void onJoinChannelSuccess(int uid) {

	}

	@Override
	public void onAudioQuality(int uid, int quality, short delay, short lost) {

	}

	@Override
	public void onRtcStats(IRtcEngineEventHandler.RtcStats rtcStats) {

	}

	private void setDismissable(boolean dismissable) {
		setCanceledOnTouchOutside(dismissable);
		setCancelable(dismissable);
	}

	public void closeDialog() {
		if(dialogOpen) {
			dialogOpen = false;
			// testing
			if(currentItem == R.id.item_wifi && wifiTesting) {
				wifiTesting = false;
				timer.cancel();
				AgoraVoiceManager.getInstance().getRtcEngine().disableLastmileTest();
			} else if(currentItem == R.id.item_audio) {
				// At `countdown` 0 or below, the audio timer has already cancelled itself or is on
				// its final tick.
				if(countdown > 0) {
					timer.cancel();
				}
				AgoraVoiceManager.getInstance().getRtcEngine().stopEchoTest();
			} else if(currentItem == R.id.item_video) {
				AgoraVoiceManager.getInstance().getRtcEngine().stopPreview();
			}

			dismiss();
		}
	}

}
