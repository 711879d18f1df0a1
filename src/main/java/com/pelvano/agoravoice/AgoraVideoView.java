/*
 * Shows the video of the local user and up to two remote users of an RtcEngine call in a floating
 * window added through WindowManager, switching between a full layout (one large slot, two small
 * slots) and a minimized layout. Each slot is a FrameLayout whose tag holds the uid it shows, with
 * 0 meaning free; slot placement, swapping, removal and offline handling all look slots up by that
 * tag. Engine callbacks and button clicks become messages for a handler on the main looper, which
 * creates renderer surfaces, binds them to the engine and changes window size, gravity and zoom
 * state. show and hide add or remove whichever layout minimized selects and turn the engine's
 * video on or off, while backgroundMap remembers each uid's background icon so swaps can flip it.
 */
package com.pelvano.agoravoice;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.mc.config.AppInfo;
import com.pelvano.camera.DisplayUtils;
import com.pelvano.libs.android.R;
import com.pelvano.libs.business.models.teacherModel.UserInfo;
import com.pelvano.libs.im.model.domain.SettingInfo;
import com.pelvano.library.core.AppContext;
import com.pelvano.library.core.Logger;
import com.pelvano.stats.VideoIconResolver;

import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AgoraVideoView {
	static final String VIDEO_TAG = "VideoViewAgora";

	/**
	 * One set of window parameters serves both fullView and smallView; only one of them is in the
	 * window at a time, so every resize or drag rewrites this shared object.
	 */
	public WindowManager windowManager;
	private WindowManager.LayoutParams layoutParams;
	private Context context;
	private View fullView;
	private View smallView;
	/**
	 * Finger distance from the right screen edge and from the top, shared by both touch listeners,
	 * because the window gravity is RIGHT and x counts from that edge.
	 */
	private float touchX;
	private float touchY;
	private SurfaceView localSurface;

	private ImageView zoomButton;
	private ImageView closeButton;
	private ImageView switchButton;
	private FrameLayout localViewContainer;// 本地视频窗口
	private FrameLayout remoteViewFirst;// 远程视频窗口01
	private FrameLayout remoteViewSecond;// 远程视频窗口02
	private LinearLayout remoteViewsContainer;// 远程视频窗口容器
	/**
	 * Index 0 of allViews is always the large local container, so "i == 0" in the icon lookups
	 * means "large slot".
	 */
	private List<FrameLayout> remoteViews = new ArrayList<>();// 远程视频窗口列表
	private List<FrameLayout> allViews = new ArrayList<>();// 远程+本地合并列表
	private int screenHeight;
	private int screenWidth;
	private int smallSize = 0;
	/**
	 * Replaced in the constructor by the logged-in user's id, before initViews tags the large slot
	 * with it.
	 */
	private int localUid = 1;// 本地用户ID
	private boolean showing = false;// 是否正在显示
	private boolean minimized = false;// 是否小窗口
	/**
	 * Set by the remote slot click listeners and by resetLocalSlot just before swapLocalAndRemote,
	 * which reads it to pick the slot.
	 */
	private int currentRemoteIndex = 0;// 远程视频窗口索引
	private boolean zoomed = false;// 是否最大化
	/**
	 * Maps a uid string to the background drawable id last put on its slot, 0 when the video
	 * surface is shown; swapLocalAndRemote reads it to flip icons.
	 */
	private HashMap<String, Integer> backgroundMap = new HashMap<>();
	/**
	 * Camera facing as last toggled by switchCamera2; it is copied to AppInfo.errorCode so show
	 * can tell whether the engine camera disagrees with it.
	 */
	private int cameraFacing = 0;
	public static final int MSG_DECODE_VIDEO = 1;// 视频解码
	public static final int MSG_IDLE = 2;// 闲置
	public static final int MSG_SWAP_VIEWS = 3;// 交换不同用户的视频View
	public static final int MSG_ZOOM = 4; // 最大化
	public static final int MSG_MINIMIZE = 5; // 最小化
	public static final int MSG_RESTORE = 6;// 恢复
	public static final int MSG_SHOW_REMOTE = 7;// 显示远程视频

	public AgoraVideoView(Context context, int screenHeight, int screenWidth) {
		this.context = context;
		layoutParams = new WindowManager.LayoutParams();
		windowManager = (WindowManager) context.getSystemService(
				Context.WINDOW_SERVICE);
		// Application window that neither takes key focus nor blocks touches outside its own
		// bounds, so the screen behind stays usable.
		layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
		layoutParams.format = PixelFormat.RGBA_8888;
		layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		layoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
		// Evaluated before screenHeight and screenWidth are set, which works because zoomed is
		// still false and the sizes come from fixed dp values.
		layoutParams.width = getLocalWidth();
		layoutParams.height = getLocalHeight();
		this.screenHeight = screenHeight;
		this.screenWidth = screenWidth;
		localUid = UserInfo.getUser().getId();
		// In debug mode, a user whose audit uid is 0 takes the room teacher's id as the local uid.
		if (AppInfo.debugMode) {
			if (UserInfo.getUser().getUidAudit() == 0) {
				localUid = UserInfo.getRoomUserInfo().getTeacher().getId();
			}
		}
		// Must run after localUid is final, since the large slot is tagged with it.
		initViews();
	}

	public void updateTopOffset() {
		// Vertical offset is taken from AppInfo.screenWidth.
		layoutParams.y = AppInfo.screenWidth;
	}

	public void show() {
		Logger.d("jkl", "showView =" + showing);
		// Adding a view that is already in the window would fail, so the engine setup and addView
		// run only once per show/hide cycle.
		if (!showing) {
			configureEngine(true);
			if (minimized)
				windowManager.addView(smallView, layoutParams);
			else
				windowManager.addView(fullView, layoutParams);
			showing = true;
		}
		remoteViewFirst.setVisibility(View.VISIBLE);
		remoteViewSecond.setVisibility(View.VISIBLE);
		// A mismatch is corrected by one toggle; switchCamera2 writes the new facing back to
		// AppInfo.errorCode. In debug mode the toggle does nothing.
		if (AppInfo.errorCode != cameraFacing)
			switchCamera2();
	}

	public void hide() {// 隐藏
		Logger.d("jkl", "removeView = " + showing);
		// removeViewImmediate exceptions are swallowed, so hide can be called when the view is
		// already out of the window.
		if (showing) {
			configureEngine(false);
			if (minimized)
				try {
					windowManager.removeViewImmediate(smallView);
				} catch (Exception e) {

				}
			else {
				try {
					windowManager.removeViewImmediate(fullView);
				} catch (Exception e) {

				}
			}
			showing = false;
		}
		remoteViewFirst.setVisibility(View.GONE);
		remoteViewSecond.setVisibility(View.GONE);
		Logger.d(VIDEO_TAG, "removeView");
	}

	private void initViews() {// 初始化视图
		LayoutInflater mInflater = LayoutInflater.from(context);
		// Both layouts are inflated without a parent because WindowManager, not a view tree, will
		// own them.
		fullView = mInflater.inflate(R.layout.view_board_video_agora, null);
		smallView = mInflater
				.inflate(R.layout.view_board_video_small, null);

		zoomButton = (ImageView) fullView.findViewById(R.id.btn_video_zoom);
		closeButton = (ImageView) fullView.findViewById(R.id.btn_video_close);
		switchButton = (ImageView) fullView.findViewById(R.id.btn_video_switch);

		localViewContainer = (FrameLayout) fullView
				.findViewById(R.id.user_local_view);
		remoteViewFirst = (FrameLayout) fullView
				.findViewById(R.id.user_remote_view_first);
		remoteViewSecond = (FrameLayout) fullView
				.findViewById(R.id.user_remote_view_second);

		// The large slot starts tagged with the local uid and the small ones with 0, so
		// addRemoteView puts the local surface in the large slot and others in the small ones.
		localViewContainer.setTag(localUid);
		remoteViewFirst.setTag(0);
		remoteViewSecond.setTag(0);

		remoteViews.add(remoteViewFirst);
		remoteViews.add(remoteViewSecond);
		allViews.add(localViewContainer);
		allViews.addAll(remoteViews);

		remoteViewsContainer = (LinearLayout) fullView
				.findViewById(R.id.user_remote_views);

		smallSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				80, context.getResources().getDisplayMetrics());
		// Zoom and close only post messages; the window changes happen in handleMessage.
		zoomButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.sendEmptyMessage(MSG_ZOOM);
			}
		});
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.sendEmptyMessage(MSG_MINIMIZE);
			}
		});
		switchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchCamera2();
			}
		});
		// Sizes the slots for the initial, unzoomed state.
		updateLayoutParams();
		fullView.setOnTouchListener(new View.OnTouchListener() {
			float startX;// 触摸前开始的X坐标
			float startY;// 触摸前开始的Y坐标
			int moveCount = 0;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The field called screenHeight is used as the horizontal extent here, matching
				// getLocalWidth when zoomed.
				touchX = screenHeight - event.getRawX();
				touchY = event.getRawY();
				Logger.d(VIDEO_TAG, "event = " + event.getAction());
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						startX = event.getX();
						startY = event.getY();
						moveCount = 0;
						break;
					case MotionEvent.ACTION_UP:
						startX = startY = 0;
						break;
					case MotionEvent.ACTION_MOVE:
						moveCount++;
						// The first six MOVE events of a gesture are ignored so a small finger
						// jitter does not move the window.
						if (moveCount > 6) {
							// startX cancels out, leaving touchX minus half the large width: with
							// screenHeight 1920, rawX 1500 and a 340 px width, touchX is 420 and x
							// becomes 250.
							layoutParams.x = (int) (touchX - startX - (getLocalWidth() / 2 - startX));
							layoutParams.y = (int) (touchY - startY);
							windowManager.updateViewLayout(v, layoutParams);
						}
						break;
				}
				// Returning true consumes every event, so the children of fullView get touches
				// only through their own click listeners.
				return true;
			}
		});
		smallView.setOnTouchListener(new View.OnTouchListener() {
			float startX;// 触摸前开始的X坐标
			float startY;// 触摸前开始的Y坐标
			boolean moved = false;
			int moveCount = 0;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				touchX = screenHeight - event.getRawX();
				touchY = event.getRawY();
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						startX = event.getX();
						startY = event.getY();
						moved = false;
						moveCount = 0;
						break;
					case MotionEvent.ACTION_UP:
						// A release with no accepted drag counts as a tap and restores the full
						// layout; up to six MOVE events still count as a tap.
						if (!moved)
							handler.sendEmptyMessage(MSG_RESTORE);
						startX = startY = 0;
						break;
					case MotionEvent.ACTION_MOVE:
						moveCount++;
						if (moveCount > 6) {
							layoutParams.x = (int) (touchX - startX);
							layoutParams.y = (int) (touchY - startY);
							windowManager.updateViewLayout(v, layoutParams);
							moved = true;
						}
						break;
				}
				return true;
			}
		});
	}

	/**
	 * Turning video on also recreates the local renderer, so each show rebinds the local camera to
	 * a fresh surface.
	 */
	private void configureEngine(boolean show) {
		if (show) {
			AgoraVoiceManager.getInstance().getRtcEngine().enableVideo();
			createLocalView();
			AgoraVoiceManager.getInstance().getRtcEngine().muteLocalVideoStream(false);
			AgoraVoiceManager.getInstance().getRtcEngine().muteLocalAudioStream(false);
			AgoraVoiceManager.getInstance().getRtcEngine().muteAllRemoteVideoStreams(false);
		} else {
			AgoraVoiceManager.getInstance().getRtcEngine().disableVideo();
			AgoraVoiceManager.getInstance().getRtcEngine().muteLocalVideoStream(true);
			AgoraVoiceManager.getInstance().getRtcEngine().muteAllRemoteVideoStreams(true);
		}
		// In debug mode local video and audio are muted after either branch, overriding the unmute
		// above.
		if (AppInfo.debugMode) {
			Log.e("isFamily", "isFamily dsd");
			AgoraVoiceManager.getInstance().getRtcEngine().muteLocalVideoStream(true);
			AgoraVoiceManager.getInstance().getRtcEngine().muteLocalAudioStream(true);
		}
	}

	/**
	 * Does nothing in debug mode, so neither cameraFacing nor AppInfo.errorCode changes there.
	 */
	private void switchCamera2() {
		if (!AppInfo.debugMode) {
			AgoraVoiceManager.getInstance().getRtcEngine().switchCamera();
			cameraFacing = cameraFacing == android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK ?
					android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT :
					android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK;
			AppInfo.errorCode = cameraFacing;
		}
	}

	/**
	 * The local surface goes through the same slot rules as remote ones under localUid, which
	 * normally lands it in the large slot tagged with that uid.
	 */
	public void createLocalView() {
		Logger.d(VIDEO_TAG, "ensureLocalViewIsCreated");
		AgoraVoiceManager.getInstance().getRtcEngine();
		localSurface = RtcEngine.CreateRendererView(context);
		addRemoteView(localSurface, localUid);
		AgoraVoiceManager.getInstance().getRtcEngine().setupLocalVideo(new VideoCanvas(localSurface));
	}

	private void addRemoteView(SurfaceView view, int uid) {// 将远端视图添加到父视图
		Logger.d(VIDEO_TAG, "addOneView uid = " + uid);
		// Slots are chosen by tag: the large slot if free or already this uid, else the first
		// small slot on the same rule, else the second small slot, whose content is replaced.
		// Example: large 1001, first 0, new uid 2002 goes to first; then 3003 goes to second.
		if (uid >= 0) {
			if (Integer.valueOf(localViewContainer.getTag()
					.toString()) == 0
					|| Integer.valueOf(localViewContainer.getTag()
					.toString()) == uid) {
				bindViewToLayout(localViewContainer, view, uid, true);
			} else if (Integer.valueOf(remoteViewFirst.getTag()
					.toString()) == 0
					|| Integer.valueOf(remoteViewFirst.getTag()
					.toString()) == uid) {
				bindViewToLayout(remoteViewFirst, view, uid, false);
			} else {
				bindViewToLayout(remoteViewSecond, view, uid, false);
			}
			// Reapplies camera-off icons, since binding just cleared this slot's background.
			refreshBackgrounds();
		}
	}

	private void bindViewToLayout(FrameLayout layout, SurfaceView view,
								  int uid, boolean large) {
		// A null view, as sent by MSG_SHOW_REMOTE, only claims the slot by tag and visibility and
		// keeps its current surface.
		if (view != null) {
			layout.removeAllViews();
			layout.addView(view,
					new FrameLayout.LayoutParams(large ? getLocalWidth()
							: getRemoteWidth(), large ? getLocalHeight()
							: getRemoteHeight()));
		}
		layout.setTag(uid);
		layout.setVisibility(View.VISIBLE);
		layout.setBackgroundResource(0);
		// Records "no icon" for this uid so a later swap flips from that value.
		backgroundMap.put(String.valueOf(uid), 0);
	}

	/**
	 * Bound to the main looper, so every view and window change below runs on the UI thread; as a
	 * field initializer it exists before the constructor body runs initViews.
	 */
	Handler handler = new Handler(AppContext.context
			.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {// 处理不同的消息
			super.handleMessage(msg);
			if (msg.what == MSG_SHOW_REMOTE) {
				Bundle data = msg.getData();
				final int uid = data.getInt("uid");
				// Claims a slot for the uid without a surface; video appears only after
				// MSG_DECODE_VIDEO.
				addRemoteView(null, uid);
			} else if (msg.what == MSG_DECODE_VIDEO) {// 视频解码
				AgoraVoiceManager.getInstance().getRtcEngine();
				final SurfaceView renderView = RtcEngine.CreateRendererView(context);
				Bundle data = msg.getData();
				final int uid = data.getInt("uid");
				Logger.d(VIDEO_TAG, "ACTION_VIDEO_DECODE uid = " + uid);
				// Computed before addRemoteView, which retags the slot, to know whether the
				// surface will land in the large slot.
				boolean isLocalSlot =
						Integer.valueOf(localViewContainer.getTag().toString()) == 0 || Integer
								.valueOf(localViewContainer.getTag().toString())
								== uid;
				addRemoteView(renderView, uid);
				// Surfaces in the small slots are raised above the large one so they draw on top
				// of it.
				if (!isLocalSlot) {
					renderView.setZOrderOnTop(true);
					renderView.setZOrderMediaOverlay(true);
				}
				AgoraVoiceManager.getInstance().getRtcEngine().enableVideo();
				// A negative result from setupRemoteVideo is retried once, 500 ms later, with the
				// same surface and uid.
				if (AgoraVoiceManager.getInstance().getRtcEngine().setupRemoteVideo(new VideoCanvas(renderView,
						VideoCanvas.RENDER_MODE_ADAPTIVE, uid)) < 0) {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							AgoraVoiceManager.getInstance().getRtcEngine().setupRemoteVideo(
									new VideoCanvas(renderView,
											VideoCanvas.RENDER_MODE_ADAPTIVE, uid));
							renderView.invalidate();
						}
					}, 500);
				}
				// Listeners are reset on each decode; a tap stores the slot index and swaps that
				// slot with the large one.
				remoteViewFirst.setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								currentRemoteIndex = 0;
								handler.sendEmptyMessage(MSG_SWAP_VIEWS);
							}
						});
				remoteViewSecond.setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								currentRemoteIndex = 1;
								handler.sendEmptyMessage(MSG_SWAP_VIEWS);
							}
						});
			} else if (msg.what == MSG_IDLE) {// 闲置
				// 不做处理
			} else if (msg.what == MSG_SWAP_VIEWS) {// 交换不同用户的视频View
				swapLocalAndRemote();
			} else if (msg.what == MSG_ZOOM) {// 最大化
				Logger.d(VIDEO_TAG, "what = zoom");
				// zoomed is flipped before updateLayoutParams and the size getters, which all read
				// it. Zoomed windows anchor top-left at screen size, unzoomed ones top-right at
				// 170x162 dp.
				if (!zoomed) {
					zoomed = true;
					updateLayoutParams();
					layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
					layoutParams.width = getLocalWidth();
					layoutParams.height = getLocalHeight();
					windowManager.updateViewLayout(fullView, layoutParams);
					zoomButton.setImageResource(R.drawable.btn_video_lessen);
				} else {
					zoomed = false;
					updateLayoutParams();
					layoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
					layoutParams.width = getLocalWidth();
					layoutParams.height = getLocalHeight();
					windowManager.updateViewLayout(fullView, layoutParams);
					zoomButton.setImageResource(R.drawable.btn_video_enlarge);
				}
			} else if (msg.what == MSG_MINIMIZE) {// 最小化
				// The small window is 57x68 dp at the top right; zoomed is left unchanged, so
				// restoring uses whatever size getLocalWidth then returns.
				windowManager.removeViewImmediate(fullView);
				layoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
				layoutParams.width = DisplayUtils.dpToPx(context, 57);
				layoutParams.height = DisplayUtils.dpToPx(context, 68);
				windowManager.addView(smallView, layoutParams);
				minimized = true;
			} else if (msg.what == MSG_RESTORE) {// 恢复
				// Reverses MSG_MINIMIZE with the current large size.
				windowManager.removeViewImmediate(smallView);
				layoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
				layoutParams.width = getLocalWidth();
				layoutParams.height = getLocalHeight();
				windowManager.addView(fullView, layoutParams);
				minimized = false;
			}
		}
	};

	/**
	 * Work is queued to the main-looper handler, so callers on any thread are allowed.
	 */
	public void showRemoteView(int uid) {// 显示远程视图
		Message message = new Message();
		Bundle bundle = new Bundle();
		bundle.putInt("uid", uid);
		message.setData(bundle);
		message.what = MSG_SHOW_REMOTE;
		handler.sendMessage(message);
	}

	/**
	 * Only uid is passed on; width, height and elapsed are just logged.
	 */
	public void onFirstRemoteVideoDecoded(int uid, int width, int height,
										  int elapsed) {
		Logger.d(VIDEO_TAG,
				"onFirstRemoteVideoDecoded: uid: " + uid + ", width: " + width
						+ ", height: " + height);
		Message message = new Message();
		Bundle bundle = new Bundle();
		bundle.putInt("uid", uid);
		message.setData(bundle);
		message.what = MSG_DECODE_VIDEO;
		handler.sendMessage(message);
	}

	public void removeRemoteView(String uid) {// 删除远端视图
		Logger.d(VIDEO_TAG, "hideViewOfStudentB uid = " + uid);
		// If the leaving uid holds the large slot, the local user's own surface is swapped back
		// into it from the small slot holding localUid.
		resetLocalSlot(uid);
		if (localViewContainer.getTag().toString().equals(uid)) {
			for (int i = 0; i < remoteViews.size(); i++) {
				if (remoteViews.get(i).getTag().toString().equals(localUid + "")) {
					currentRemoteIndex = i;
					swapLocalAndRemote();
				}
			}
		}
		// Clears the first small slot showing the uid and frees it by tag 0.
		for (int i = 0; i < remoteViews.size(); i++) {
			if (remoteViews.get(i).getTag().toString().equals(uid)) {
				remoteViews.get(i).removeAllViews();
				remoteViews.get(i).setTag(0);
				remoteViews.get(i).setVisibility(View.GONE);
				break;
			}
		}
	}

	/**
	 * Hides the surface of each slot tagged with the uid and shows an icon chosen for a large or
	 * small slot; slots without a surface are left as they are.
	 */
	public void onMemberOffline(String uid) {
		Logger.d(VIDEO_TAG, "ACTION_MEMBER_OFFLINE uid = " + uid);
		for (int i = 0; i < allViews.size(); i++) {
			if (allViews.get(i).getTag().toString().equals(uid) && allViews
					.get(i).getChildAt(0) != null) {
				allViews.get(i).getChildAt(0).setVisibility(View.GONE);
				int iconResId =
						VideoIconResolver.resolveIcon(2, i == 0, false);
				backgroundMap.put(uid, iconResId);
				allViews.get(i).setBackgroundResource(iconResId);
			}
		}
	}

	/**
	 * Uses each slot's uid to look up its settings; a camera value of "0" hides the surface and
	 * shows an icon, any other value shows the surface. Slots with no settings or no camera value
	 * keep their state.
	 */
	public void refreshBackgrounds() {
		for (int i = 0; i < allViews.size(); i++) {
			String uid = allViews.get(i).getTag().toString();
			SettingInfo settingInfo = AppContext.settingsMap.get(uid);
			if (settingInfo != null && settingInfo.getCamera() != null) {
				if (settingInfo.getCamera().equals("0")) {
					if (allViews.get(i).getChildAt(0) != null)
						allViews.get(i).getChildAt(0).setVisibility(View.GONE);
					int iconResId = VideoIconResolver.resolveIcon(1, i == 0,
							Integer.valueOf(uid) == localUid);
					backgroundMap.put(uid, iconResId);
					allViews.get(i).setBackgroundResource(iconResId);
				} else {
					allViews.get(i).setBackgroundResource(0);
					if (allViews.get(i).getChildAt(0) != null)
						allViews.get(i).getChildAt(0).setVisibility(View.VISIBLE);
				}
			}

		}
	}

	private void resetLocalSlot(String uid) {
		if (localViewContainer.getTag().toString().equals(uid)) {
			for (int i = 0; i < remoteViews.size(); i++) {
				if (remoteViews.get(i).getTag().toString().equals(localUid + "")) {
					currentRemoteIndex = i;
					// No break is needed in practice: after the swap the small slot carries the
					// leaving uid, not localUid.
					swapLocalAndRemote();
				}
			}
		}
	}

	/**
	 * Moves the surfaces of the large slot and the small slot at currentRemoteIndex into each
	 * other, along with sizes, z-order, uid tags and background icons. Nothing happens unless both
	 * slots hold a surface.
	 */
	private void swapLocalAndRemote() {// 交换本地视图和远端视图
		if (localViewContainer.getChildCount() != 0
				&& remoteViews.get(currentRemoteIndex).getChildCount()
				!= 0) {
			SurfaceView local = (SurfaceView) localViewContainer.getChildAt(0);
			SurfaceView remote = (SurfaceView) remoteViews
					.get(currentRemoteIndex).getChildAt(0);
			localViewContainer.removeAllViews();
			remoteViews.get(currentRemoteIndex).removeAllViews();
			// The surface that becomes small is raised above the one that becomes large.
			remote.setZOrderOnTop(false);
			remote.setZOrderMediaOverlay(false);
			local.setZOrderOnTop(true);
			local.setZOrderMediaOverlay(true);
			localViewContainer.addView(remote,
					new FrameLayout.LayoutParams(getLocalWidth(),
							getLocalHeight()));
			remoteViews.get(currentRemoteIndex).addView(local,
					new FrameLayout.LayoutParams(getRemoteWidth(),
							getRemoteHeight()));
			// Tags are swapped too: large 1001 and first 2002 become large 2002 and first 1001.
			int currentTag = Integer.valueOf(remoteViews.get(currentRemoteIndex)
					.getTag().toString());
			remoteViews.get(currentRemoteIndex)
					.setTag(localViewContainer.getTag());
			localViewContainer.setTag(currentTag);
			// Each uid's stored icon is replaced by its opposite from VideoIconResolver, since its
			// slot changed size, and is then applied to its new slot.
			int drawableId =
					VideoIconResolver
							.getOppositeIcon(backgroundMap.get(localViewContainer
									.getTag().toString()));
			backgroundMap.put(localViewContainer.getTag().toString(), drawableId);
			localViewContainer.setBackgroundResource(drawableId);
			drawableId =
					VideoIconResolver
							.getOppositeIcon(backgroundMap.get(remoteViews
									.get(currentRemoteIndex).getTag()
									.toString()));
			backgroundMap.put(remoteViews.get(currentRemoteIndex).getTag().toString(),
					drawableId);
			remoteViews.get(currentRemoteIndex).setBackgroundResource(drawableId);
		}
	}

	/**
	 * Resizes the three slots and their surfaces from the current zoomed state; the parameter
	 * types follow the layouts that contain each slot.
	 */
	private void updateLayoutParams() {
		localViewContainer.setLayoutParams(
				new RelativeLayout.LayoutParams(getLocalWidth(),
						getLocalHeight()));
		remoteViewFirst.setLayoutParams(
				new LinearLayout.LayoutParams(getRemoteWidth(),
						getRemoteHeight()));
		remoteViewSecond.setLayoutParams(
				new LinearLayout.LayoutParams(getRemoteWidth(),
						getRemoteHeight()));
		if (localViewContainer.getChildAt(0) != null)
			localViewContainer.getChildAt(0).setLayoutParams(
					new FrameLayout.LayoutParams(getLocalWidth(),
							getLocalHeight()));
		if (remoteViewFirst.getChildAt(0) != null)
			remoteViewFirst.getChildAt(0).setLayoutParams(
					new FrameLayout.LayoutParams(getRemoteWidth(),
							getRemoteHeight()));
		if (remoteViewSecond.getChildAt(0) != null)
			remoteViewSecond.getChildAt(0).setLayoutParams(
					new FrameLayout.LayoutParams(getRemoteWidth(),
							getRemoteHeight()));
	}

	/**
	 * The handler takes no action for MSG_IDLE, so this only queues a message.
	 */
	public void notifyRemoteVideoOff(int uid) {
		Message message = new Message();
		Bundle bundle = new Bundle();
		bundle.putInt("uid", uid);
		message.setData(bundle);
		message.what = MSG_IDLE;
		handler.sendMessage(message);
	}

	/**
	 * Height is size dp; width is 39 dp when size is 26 and 78 dp for any other size, so 26 gives
	 * 39x26.
	 */
	private void setZoomButtonSize(int size) {// 设置最大化按钮
		ViewGroup.LayoutParams layoutParams = zoomButton.getLayoutParams();
		layoutParams.height = DisplayUtils.dpToPx(context, size);
		layoutParams.width = DisplayUtils.dpToPx(context,
				size == 26 ? 39 : 78);
		zoomButton.setLayoutParams(layoutParams);
	}

	/**
	 * When zoomed the large slot fills the screen, taking width from screenHeight and height from
	 * screenWidth as passed to the constructor.
	 */
	int getLocalWidth() {
		return zoomed ? screenHeight : DisplayUtils.dpToPx(context, 170);
	}

	int getLocalHeight() {
		return zoomed ? screenWidth : DisplayUtils.dpToPx(context, 162);
	}

	/**
	 * Small slots are square: 120 dp zoomed, 54 dp otherwise.
	 */
	int getRemoteWidth() {
		return zoomed ? DisplayUtils.dpToPx(context, 120)
				: DisplayUtils.dpToPx(context, 54);
	}

	int getRemoteHeight() {
		return zoomed ? DisplayUtils.dpToPx(context, 120)
				: DisplayUtils.dpToPx(context, 54);
	}
}
