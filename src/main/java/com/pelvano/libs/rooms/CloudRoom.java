/*
 * Runs one shared-whiteboard lesson session: a static factory keeps a single room, and the
 * constructor sets up the phone and messager through BaseIMFactory, builds the handshake and
 * teaching message handlers, and binds the shared drawing tools. A caller attaches a canvas with
 * setCanvas, then calls startLesson on the teacher side or wait4StartLesson on the other side;
 * each builds the lesson file cache and starts the messager. Incoming messages go first to the
 * handshake handler and move to the teaching handler when a call connects, a mute lesson starts,
 * startMuteLesson runs or a reconnect happens. Board pages are kept in one list, numbered from 1
 * for local calls and from 0 in peer messages, and most local page edits are mirrored to the peer
 * through teachingMessager. endLesson sends an exit or finish message, stops the messager,
 * releases the IM layer and clears the singleton.
 */
package com.pelvano.libs.rooms;

import android.content.Context;
import android.graphics.Color;

import android.util.Log;
import com.pelvano.libs.android.EventSlot;
import com.pelvano.libs.android.Events;
import com.pelvano.libs.android.Exceptions;
import com.pelvano.libs.android.Consumer;
import com.pelvano.libs.android.Listener;
import com.pelvano.libs.business.TeacherWebQuery;
import com.pelvano.libs.business.models.LessonData;
import com.pelvano.libs.business.models.LessonDoc;
import com.pelvano.libs.draws.ICanvas;
import com.pelvano.libs.draws.IFrame;
import com.pelvano.libs.draws.IFrameDrawer;
import com.pelvano.libs.draws.ILayer;
import com.pelvano.libs.draws.shapes.EraseShapeBuilder;
import com.pelvano.libs.draws.shapes.ImageShape;
import com.pelvano.libs.draws.shapes.PathShapeBuilder;
import com.pelvano.libs.draws.touchers.EmptyToucher;
import com.pelvano.libs.draws.touchers.PageScroller;
import com.pelvano.libs.draws.touchers.ScreenCutter;
import com.pelvano.libs.im.BaseIMFactory;
import com.pelvano.libs.im.BaseMessager;
import com.pelvano.libs.im.BasePhone;
import com.pelvano.libs.rooms.messagers.CloudMessager20150512;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * <b>云教室类，包含了所有的业务功能和回调事件。</b>
 */
public class CloudRoom implements IFrameDrawer {

	/**
	 * The one live room; createCloudRoom replaces it, and endLesson clears it only while it still
	 * refers to the room being ended.
	 */
	private static CloudRoom _room;

	/**
	 * The old room is ended before the new one is built because endLesson calls uninit on the
	 * shared factory; doing it afterwards would tear down the phone and messager the new
	 * constructor just initialised. The method is synchronized so two callers cannot interleave
	 * this swap.
	 */
	public static synchronized CloudRoom createCloudRoom(Context context,
			Consumer<String> onSucc, Consumer<String> onFail, int lessonId,
			String toUserName, LessonData.ClassUserInfo mClassUserInfo,
			LessonData mlessonData) {
		if (_room != null) {
			_room.endLesson(context, false);
		}

		_room = new CloudRoom(context, onSucc, onFail, lessonId, toUserName,
				mClassUserInfo, mlessonData);

		return _room;
	}

	/**
	 * Stays null until setCanvas runs. startLesson, wait4StartLesson, setLocalBoardIndex,
	 * clearRemoteBoards and setLessonDoc dereference it without a check, so it must be set first;
	 * setRemoteBoardIndex and destroy tolerate null.
	 */
	private ICanvas _canvas;

	/**
	 * 获取画布
	 */
	public ICanvas getCanvas() {
		return _canvas;
	}

	/**
	 * 设置画布
	 */
	public void setCanvas(ICanvas canvas) {
		// Null only drops the reference; nothing registered on an earlier canvas is removed here.
		if (canvas == null) {
			_canvas = null;
			return;
		}

		_canvas = canvas;

		canvas.addFrameDrawer(this);
		canvas.addFrameDrawer(BaseIMFactory.getInstance().getMessager());
		canvas.addFrameDrawer(getImageUploader());
		canvas.addFrameDrawer(getImageDownloader());

		// 设置默认笔刷
		canvas.setToucher(EMPTY);

		// 设置图层集合
		canvas.setLayersData(getCurrentBoard().getLayersData());

		// 重绘
		canvas.redraw(true);
	}

	/**
	 * Pages in display order, so list position 0 is page 1. The list is never empty after
	 * construction: both remove methods refuse to drop the last page and clearRemoteBoards adds a
	 * fresh one.
	 */
	private final ArrayList<CloudBoard> boardPages = new ArrayList<CloudBoard>();

	private ImageUploader _imageUploader;

	/**
	 * Only the exact lowercase names "red", "blue" and "green" are recognised; anything else,
	 * including null or "Red", gives black.
	 */
	public int getTypeColor(String typeColor) {
		if ("red".equals(typeColor)) {
			return Color.RED;
		} else if ("blue".equals(typeColor)) {
			return Color.BLUE;
		} else if ("green".equals(typeColor)) {
			return Color.GREEN;
		} else {
			return Color.BLACK;
		}

	}

	/**
	 * Created on first use and reused afterwards; there is no locking around the lazy creation.
	 */
	public ImageUploader getImageUploader() {
		if (_imageUploader == null) {
			_imageUploader = new ImageUploader(this);
		}
		return _imageUploader;
	}

	private ImageDownloader _imageDownloader;

	public ImageDownloader getImageDownloader() {
		if (_imageDownloader == null) {
			_imageDownloader = new ImageDownloader(this);
		}
		return _imageDownloader;
	}

	/**
	 * Assigned by initLesson, so it is null until startLesson or wait4StartLesson has run.
	 */
	private ImageCache imageCache;

	public ImageCache getImageCache() {
		return imageCache;
	}

	/** 用户来源地址 */
	public final String fromUserName;
	/** 用户来源密码 */
	public final String fromUserPassword;

	/** 呼叫人地址 */
	public final String toUserName;

	/** 用户来源标题 */
	public final String fromUserNameTitle;

	/** 用户来源头像 */
	public final String fromUserHeadPicture;

	/** 课程(教室)ID */
	public final int lessonId;

	/**
	 * 变量单例 获取ClassUserInfo
	 * */

	private HashMap<String, LessonData.ClassUserInfo> classUser_map;

	/**
	 * Looks up the lazily built participant map by mobile number and returns null for a number not
	 * in it.
	 */
	public LessonData.ClassUserInfo getClassUserinfo(String mobileNo) {
		if (getClassUserMap().containsKey(mobileNo)) {
			return getClassUserMap().get(mobileNo);
		} else {
			return null;
		}
	}

	/**
	 * The local participant; its mobile number, password, name and picture fill the from* fields,
	 * and its type and colour drive setLocalColor and the reply in wait4StartLesson.
	 */
	public final LessonData.ClassUserInfo classUserInfo;

	/**
	 * Filled by setLocalColor with the last student whose type is "A"; null until then.
	 */
	public LessonData.ClassUserInfo classUserInfo_A;
	/**
	 * 初始化classUser_map
	 * */
	public HashMap<String, LessonData.ClassUserInfo> getClassUserMap() {

		// Built once, on first use, from the teacher and then the students, so a student with the
		// teacher's number overwrites the teacher's entry and later changes to lessonData are not
		// seen.
		if (classUser_map == null) {
			classUser_map = new HashMap<String, LessonData.ClassUserInfo>();
			classUser_map.put(lessonData.getTeacherInfo().mobileNo,
					lessonData.getTeacherInfo());
			for (LessonData.ClassUserInfo s : lessonData.getStudentList()) {
				classUser_map.put(s.mobileNo, s);

			}
		}
		return classUser_map;
	}

	/**
	 * Re-initialises the messager with the reconnect flag true, then points both handlers at
	 * whatever messager the factory now returns so they do not keep sending through an earlier
	 * one, and routes input straight to the teaching handler, skipping the handshake.
	 */
	public void ReconnectYiMiMessage() {
		BaseIMFactory.getInstance().initMessager(context, onSucc, onFail,
				fromUserName, fromUserPassword, lessonId, true);
		handingMessager.setBaseMessager(BaseIMFactory.getInstance()
				.getMessager());
		teachingMessager.setBaseMessager(BaseIMFactory.getInstance()
				.getMessager());
		BaseIMFactory.getInstance().getMessager().eventMessageReceived
				.setListener(teachingMessager);

	}

	private CloudMessager20150512.HandingMessager handingMessager;

	public CloudMessager20150512.TeachingMessager teachingMessager;

	private final LessonData lessonData;

	/**
	 * Field initialisers have already created the tools. The phone and messager are initialised
	 * before the two handlers because each handler takes the factory's current messager, and
	 * teachingMessager must exist before addRemoteBoardPage(0) builds page 1 with it.
	 */
	private CloudRoom(final Context context, Consumer<String> onSucc,
			Consumer<String> onFail, final int lessonId, String toUserName,
			LessonData.ClassUserInfo mClassUserInfo, LessonData mlessonData) {
		Log.e("CloudRoom", "info>>>>>>" + mClassUserInfo);

		classUserInfo = mClassUserInfo;
		lessonData = mlessonData;

		this.context = context;
		this.onFail = onFail;
		this.onSucc = onSucc;

		this.lessonId = lessonId;
		// classUserInfo must be non-null; reading its fields here throws otherwise.
		this.fromUserName = classUserInfo.mobileNo;
		this.fromUserPassword = classUserInfo.password;
		this.toUserName = toUserName;

		this.fromUserNameTitle = classUserInfo.realName;
		this.fromUserHeadPicture = classUserInfo.headPicture;

		BaseIMFactory.getInstance().initPhone(context, onSucc, onFail,
				fromUserName, fromUserPassword, lessonId);

		// 初始化信息发送器
		BaseIMFactory.getInstance().initMessager(context, onSucc, onFail,
				fromUserName, fromUserPassword, lessonId, false);

		this.handingMessager = new CloudMessager20150512.HandingMessager(BaseIMFactory.getInstance()
				.getMessager(), this);

		this.teachingMessager = new CloudMessager20150512.TeachingMessager(BaseIMFactory
				.getInstance().getMessager(), this);

		PATH_SHAPE_BUILDER.setRoom(this);
		PATH_SHAPE_BUILDER.setFontSize(4);

		ERASE_SHAPE_BUILDER.setRoom(this);
		// The eraser is ten times the pen width, so the pen size of 4 gives an eraser of 40.
		ERASE_SHAPE_BUILDER.setFontSize(PATH_SHAPE_BUILDER.getFontSize() * 10);
		SCREEN_CUTTER.setRoom(this, classUserInfo.id);
		PAGE_SCROLLER.setRoom(this);

		noLoginNum = 2;

		addRemoteBoardPage(0);
	}

	private Consumer<String> onFail;
	private Consumer<String> onSucc;

	private Context context;

	public boolean isTeacher;

	private boolean enable;

	/**
	 * 初始化课程，包括文件缓存等
	 */
	private void initLesson(String cachePath, int width, int height) {
		// Either separator counts, so a path that already ends in "\" does not get a second
		// separator.
		if (!cachePath.endsWith("/") && !cachePath.endsWith("\\")) {
			cachePath += "/";
		}
		cachePath += "yimi_lessons/" + lessonId + "/";

		File file = new File(cachePath);
		if (!file.exists()) {
			if (!file.mkdirs()) {
				throw Exceptions.newInstance("创建缓存目录失败：" + cachePath);
			}
		}

		imageCache = new ImageCache(cachePath, this);

	}

	/**
	 * Set when the partner's entering notice is handled; getLessonDocs refuses to load documents
	 * until it is true, and each start and endLesson reset it.
	 */
	private boolean isPartnerEntering = false;
	/**
	 * Second semicolon-separated field of the last replayed line that had a semicolon, or 0 when
	 * that field does not parse.
	 */
	public long lastLlineTime;

	/**
	 * 开始锁定并准备开始教学<br>
	 * 在课程结束前请勿重复调用，以免导致状态混乱。
	 */
	public void startLesson(String cachePath) {
		// Set before the running guard, so even a rejected repeat call marks this side as teacher.
		isTeacher = true;
		synchronized (this) {
			if (isRunning) {
				Log.i("yimi.libs", "[课程]" + lessonId + " 已经开始握手，请勿重复调用!");
				return;
			}

			// Needs a canvas; if initLesson throws, isRunning stays false and the lesson can be
			// started again.
			initLesson(cachePath, getCanvas().getTouchLayer().getWidth(),
					getCanvas().getTouchLayer().getHeight());

			isRunning = true;
			isPartnerEntering = false;
		}

		// 收到对方发来的Entering消息后，可以发送StartLesson消息
		eventPartnerEntering.add(new Listener<String[]>() {
			@Override
			public void onEvent(Object sender, String[] userAndHeadPic) {
				// Repeated entering notices are ignored once the flag is set; this check sits
				// outside any lock.
				if (isPartnerEntering) {
					Log.i("yimi.libs", "对方重复告知其在线，忽略。");

					return;
				}

				// Inside the anonymous listener, this refers to the listener object, so the block
				// locks the listener rather than the room.
				synchronized (this) {
					isPartnerEntering = true;
				}
				Log.i("yimi.libs",
						"<<<<<<eventPartnerEntering<<<<<<<<<< 对方已经进入，可以开始呼叫进行上课 >>>>>>>>>>>>>>>>");

				// Marks loading so a concurrent getLessonDocs reports "loading" instead of
				// starting its own fetch; the finally clears it even when the query throws, and
				// that exception then propagates to whoever fired the event.
				isLoadingLessonDocs = true;

				try {
					lessonDocs = TeacherWebQuery.getLessonDocs(1, lessonId);
				} finally {
					isLoadingLessonDocs = false;
				}

			}
		});

		// 登陆Messager
		BaseIMFactory.getInstance().getMessager().start();

		// 发送第一条会话指令
		new Thread(new Runnable() {
			@Override
			public void run() {
				Log.i("yimi.libs", "开始握手[课程]" + lessonId + "...");
				// 开始握手
				BaseIMFactory.getInstance().getMessager().eventMessageReceived
						.setListener(handingMessager);

				handingMessager.sendEntering();
			}
		}).start();
	}

	public void startMuteLesson() {
		// Announces the mute lesson before switching input to the teaching handler.
		handingMessager.sendStartMuteLesson();
		BaseIMFactory.getInstance().getMessager().eventMessageReceived
				.setListener(teachingMessager);
		recoverStatus();
	}

	public int noLoginNum;

	/**
	 * 等待对方握手，语音接通或无声课程启用后开始上课
	 */
	public void wait4StartLesson(String cachePath) {
		// Unlike startLesson, input is routed to the handshake handler before the messager starts,
		// and three listeners are added: a partner-entering reply plus two triggers (an incoming
		// call or the partner's mute start) that move input to the teaching handler.
		isTeacher = false;
		Log.i("yimi.libs", "[课程]wait4StartLesson>>>>>>>>>isRunning>>>>>>>>>"
				+ isRunning);
		synchronized (this) {
			if (isRunning) {
				Log.i("yimi.libs", "[课程]" + lessonId + " 已经开始握手，请勿重复调用!");
				return;
			}

			initLesson(cachePath, getCanvas().getTouchLayer().getWidth(),
					getCanvas().getTouchLayer().getHeight());

			isRunning = true;
			isPartnerEntering = false;
		}

		Log.i("yimi.libs", "等待握手[课程]" + lessonId + "...");

		// 接受对方的消息，如：StartLesson命令
		BaseIMFactory.getInstance().getMessager().eventMessageReceived
				.setListener(handingMessager);

		// 收到对方发来的Entering消息后，可以发送BothEntering消息
		eventPartnerEntering.add(new Listener<String[]>() {

			@Override
			public void onEvent(Object sender, String[] userAndHeadPic) {
				Log.i("yimi.libs",
						"<<<<<<<<<<<<<<<< 对方疑似已经进入，等待对方呼叫进行上课 >>>>>>>>>>>>>>>>");

				// Only a user with no type or type "A" answers; for others isPartnerEntering stays
				// false, so getLessonDocs keeps returning null on that side.
				if (classUserInfo.type == null
						|| "A".equals(classUserInfo.type)) {
					handingMessager.sendBothEntering();
					isPartnerEntering = true;
				}
			}
		});

		// 音频通话成功后才可以正式进入本课程，并接受多媒体消息
		BaseIMFactory.getInstance().getPhone().eventCallIncoming
				.add(new Listener<BasePhone.CallInfo>() {
					@Override
					public void onEvent(Object sender, BasePhone.CallInfo context) {
						Log.i("yimi.libs",
								"<<<<<<<<<<<<<<<< 语音接通，开始正式上课 >>>>>>>>>>>>>>>>");

						BaseIMFactory.getInstance().getMessager().eventMessageReceived
								.setListener(teachingMessager);
					}
				});

		// 无声通话成功后才可以正式进入本课程，并接受多媒体消息
		eventPartnerStartMuteLesson.add(new Listener<Object>() {

			@Override
			public void onEvent(Object sender, Object obj) {
				Log.i("yimi.libs",
						"<<<<<<<<<<<<<<<< 启用无声课程，开始正式上课 >>>>>>>>>>>>>>>>");

				BaseIMFactory.getInstance().getMessager().eventMessageReceived
						.setListener(teachingMessager);
			}
		});

		// 登陆Messager
		BaseIMFactory.getInstance().getMessager().start();
	}

	public void changeIsRunning() {
		// Clears only the running flag so a start method can run again; isExited and the listeners
		// already added are left as they are.
		this.isRunning = false;
	}

	public void changeMessageListener() {
		BaseIMFactory.getInstance().getMessager().eventMessageReceived
				.setListener(handingMessager);
	}

	public void stopSocket() {
		// Sent with sendNow before the socket is flagged stopped and ended. Unlike endLesson, this
		// leaves the IM factory initialised and the room not marked as exited.
		BaseMessager.YMessage m = new BaseMessager.YMessage(null, fromUserName, "SYSTEM:EXIT");
		BaseIMFactory.getInstance().getMessager().sendNow(m);
		BaseIMFactory.getInstance().getMessager().isStopSocket = true;
		BaseIMFactory.getInstance().getMessager().end();
	}

	/**
	 * 退出云教室，释放资源。<br>
	 * 请务必在每次课程结束后调用一次
	 */

	private boolean isExited = false;
	private boolean isRunning = false;

	public void endLesson(Context context, boolean isFinish) {

		// Once isExited is set nothing clears it, so a room that has ended cannot be ended again
		// or reused.
		if (isExited) {
			Log.i("yimi.libs", "[课程]" + lessonId + " 已退出，请勿重复调用!");
			return;
		}

		synchronized (this) {
			isExited = true;
			isPartnerEntering = false;
		}

		Log.i("yimi.libs", "正在退出云教室[课程]" + lessonId + "...");

		// 发送退出消息，可能失败
		if (isFinish) {
			teachingMessager.sendFinish();
		} else
			teachingMessager.sendExt();

		BaseIMFactory.getInstance().getMessager().isStopSocket = true;
		BaseIMFactory.getInstance().getMessager().end();

		// Together with isPartnerEntering being false, this keeps getLessonDocs from starting a
		// new fetch on an ended room.
		isLoadingLessonDocs = true;
		getImageDownloader().reset();

		// 取消Messager事件监听
		BaseIMFactory.getInstance().getMessager().eventMessageReceived
				.setListener(null);
		// 释放IM通信器
		BaseIMFactory.getInstance().uninit(context);

		saveStatus();

		Log.i("yimi.libs", "<<<<<<<<<<<<<<<< 退出云教室[课程]" + lessonId
				+ "完成 >>>>>>>>>>>>>>>>");

		// 摧毁对象
		if (equals(_room)) {
			_room = null;
		}
		// destroy reads the canvas layers when a canvas is set.
		destroy();

	}

	/**
	 * 保存状态用于恢复
	 */
	private void saveStatus() {

	}

	/**
	 * 恢复状态
	 */
	private void recoverStatus() {

	}

	/**
	 * 颜色处理
	 * */
	private final HashMap<String, Integer> map_color = new HashMap<String, Integer>();
	/**
	 * Fallback returned by getRemoteColor for unknown numbers; it holds the last colour stored or
	 * looked up and starts as blue.
	 */
	private int remoteColor = Color.BLUE;

	/**
	 * Rebuilds the colour map from the teacher and every student by their named colours. Only a
	 * local user of type "T" uses the argument, for the pen, their own entry and the broadcast;
	 * anyone else draws and broadcasts their own named colour, so a "green" student calling this
	 * with red still draws green.
	 */
	public void setLocalColor(int color) {
		map_color.clear();
		setRemoteColor(getTypeColor(lessonData.getTeacherInfo().color),
				lessonData.getTeacherInfo().mobileNo);
		for (LessonData.ClassUserInfo mClassUserInfo : lessonData.getStudentList()) {
			if ("A".equals(mClassUserInfo.type)) {
				classUserInfo_A = mClassUserInfo;
			}
			setRemoteColor(getTypeColor(mClassUserInfo.color),
					mClassUserInfo.mobileNo);
		}
		if ("T".equals(classUserInfo.type)) {
			PATH_SHAPE_BUILDER.setColor(color);
			setRemoteColor(color, classUserInfo.mobileNo);
			teachingMessager.sendLocalColor(color);
		} else {
			PATH_SHAPE_BUILDER.setColor(getTypeColor(classUserInfo.color));
			teachingMessager.sendLocalColor(getTypeColor(classUserInfo.color));
		}
	}

	public int getLocalColor() {
		return PATH_SHAPE_BUILDER.getColor();
	}

	public void setRemoteColor(int color) {
		this.remoteColor = color;
	}

	public void setRemoteColor(int color, String mobileNo) {
		map_color.put(mobileNo, color);
		this.remoteColor = color;

	}

	/**
	 * A known number also overwrites remoteColor, so the result for an unknown number depends on
	 * earlier lookups: after looking up a blue user, any unknown number returns blue.
	 */
	public int getRemoteColor(String mobileNo) {
		if (map_color.containsKey(mobileNo)) {
			remoteColor = map_color.get(mobileNo);
		}
		return remoteColor;
	}

	/**
	 * 触摸(点)权限控制
	 */

	public void setLocalEnable(boolean enable) {
		this.enable = enable;
	}

	public boolean getLocalEnable() {
		return enable;
	}

	private HashMap<String, Boolean> remoteEnable_Map = new HashMap<String, Boolean>();

	public void setRemoteEnable(boolean enable, String mobileNo) {
		// The equals test is null-safe, so empty and null numbers are both ignored before the
		// grant is stored and sent to the peer.
		if ("".equals(mobileNo) || mobileNo == null)
			return;
		remoteEnable_Map.put(mobileNo, enable);
		teachingMessager.sendAuth(enable, mobileNo);
	}

	public void setRemoteEnable(String mobileNo) {
		if ("".equals(mobileNo) || mobileNo == null)
			return;
		// Records a denial locally only; nothing is sent.
		remoteEnable_Map.put(mobileNo, false);

	}

	public boolean getRemoteEnable(String mobileNo) {
		if ("".equals(mobileNo) || mobileNo == null)
			return false;
		if (remoteEnable_Map.containsKey(mobileNo)) {
			// A number never recorded counts as having no permission.
			return remoteEnable_Map.get(mobileNo);
		} else
			return false;
	}

	/**
	 * One instance of each tool per room; the constructor binds them to this room, and setCanvas
	 * installs EMPTY as the starting toucher.
	 */
	public final EmptyToucher EMPTY = new EmptyToucher();
	public final EraseShapeBuilder ERASE_SHAPE_BUILDER = new EraseShapeBuilder();
	public final PathShapeBuilder PATH_SHAPE_BUILDER = new PathShapeBuilder();
	public final PageScroller PAGE_SCROLLER = new PageScroller();
	public final ScreenCutter SCREEN_CUTTER = new ScreenCutter();

	// ///////////////////////////////////////////////////
	// 事件定义
	// ///////////////////////////////////////////////////

	/** 语音连接断开后的处理事件 */
	public final EventSlot<String> eventLessonPausing = new EventSlot<String>();
	/** 裁剪背景图片完成 */
	public final EventSlot<Object> eventCutBackgroundImageDone = new EventSlot<Object>();
	/** 打印告知App层的信息 */
	public final EventSlot<String> eventAppPrint = new EventSlot<String>();

	/** 输入有误 告知App层的信息 */
	public final EventSlot<String> eventInputFaultAppPrint = new EventSlot<String>();
	/** 对方已经进入，并反馈自己的用户名和原始头像地址url */
	public final Events<String[]> eventPartnerEntering = new Events<String[]>();

	/** 无声课程启用了，请对方接受消息 */
	public final Events<Object> eventPartnerStartMuteLesson = new Events<Object>();
	/** 对方设置画笔权限 */
	public final EventSlot<LessonData.ClassUserInfo> eventPartnerSetEnable = new EventSlot<LessonData.ClassUserInfo>();

	/** 对方退出 */
	public final EventSlot<LessonData.ClassUserInfo> eventPartnerExt = new EventSlot<LessonData.ClassUserInfo>();

	/** 重新连接上YiMi提供的Socket */
	public final EventSlot<LessonData.ClassUserInfo> reconnectPartnerExt = new EventSlot<LessonData.ClassUserInfo>();
	// ///////////////////////////////////////////////////
	// 业务数据
	// ///////////////////////////////////////////////////

	@Override
	public void drawFrame(IFrame frame) {
		frame.drawText("分辨率：" + frame.getWidth() + "x" + frame.getHeight()
				+ "，操作数：" + getCurrentBoard().getLocalSize() + "/"
				+ getCurrentBoard().getRemoteSize(), 20, frame.getHeight() - 20,
				25, Color.GRAY);
		frame.drawText(currentBoardPageIndex + " - " + boardPages.size(),
				frame.getWidth() / 2, frame.getHeight() - 20, 35, Color.GRAY);
	}

	/**
	 * 课件列表
	 * */
	private boolean isLoadingLessonDocs = false;
	/**
	 * Kept after the first successful fetch; a failed fetch leaves it null so the next call
	 * retries.
	 */
	private LessonDoc[] lessonDocs = null;

	public LessonDoc[] getLessonDocs() {
		// Returns null until the lesson is running and the partner has entered.
		if (isRunning == false || isPartnerEntering == false) {
			eventAppPrint.fire(this, "对方未进入或课程已结束，无法获取课件!");
			return null;
		}

		if (null == lessonDocs) {
			if (isLoadingLessonDocs) {
				eventAppPrint.fire(this, "正在加载课件，请稍后");
				return null;
			}

			// Fetches synchronously on the calling thread; unlike the entering listener, failures
			// are caught and reported through eventAppPrint instead of propagating.
			isLoadingLessonDocs = true;
			eventAppPrint.fire(this, "正在重新加载课件，请稍后");

			try {
				lessonDocs = TeacherWebQuery.getLessonDocs(1, lessonId);
			} catch (Exception e) {
				eventAppPrint.fire(this, "课件加载失败：" + e.getMessage());
			}

			isLoadingLessonDocs = false;
		}

		return lessonDocs;
	}

	/**
	 * 使用某个课件
	 * 
	 * @param lessonDocId
	 *            某个课件唯一编号
	 */
	public void setLessonDoc(int lessonDocId) {
		// Uses the first document whose id matches; a missing or image-less document only prints a
		// message.
		LessonDoc lessonDoc = null;
		LessonDoc[] docs = getLessonDocs();
		if (docs != null) {
			for (LessonDoc doc : docs) {
				if (doc.docId == lessonDocId) {
					lessonDoc = doc;
					break;
				}
			}
		}

		if (null == lessonDoc || null == lessonDoc.images
				|| lessonDoc.images.length <= 0) {
			eventAppPrint.fire(this, "指定课件为空：[课件编号]" + lessonDocId);
			return;
		}

		// 通知对端生成N个页面，每次不超过5页
		int targetPageWho = boardPages.size();
		{
			// Images are sent in batches of at most five, each tagged with the 0-based page where
			// the batch starts, since new pages are appended at the end. With 3 existing pages and
			// 12 images, batches start at 3, 8 and 13 with 5, 5 and 2 urls.
			int offset = 0;
			int offsetIndex = targetPageWho;
			while (offset < lessonDoc.images.length) {
				int size = lessonDoc.images.length - offset;
				if (size > 5) {
					size = 5;
				}

				String[] urls = new String[size];
				for (int i = 0; i < size; i++) {
					urls[i] = lessonDoc.images[i + offset];
				}

				teachingMessager.sendFullscreenImages(offsetIndex, urls);
				offset += size;
				offsetIndex += size;
			}
		}

		// 创建N个页面
		int targetPageIndex = boardPages.size();
		getImageDownloader().reset();
		for (String u : lessonDoc.images) {
			// Each image gets its own new page, holding an image shape queued for download; the
			// page is also registered for the download-finished event.
			final CloudBoard newBoard = new CloudBoard(this, teachingMessager);

			final ImageShape imageShape = new ImageShape(this, u, "正在加载图片...",
					null);

			Log.i("yimi.libs", "下载[图片]" + u);
			getImageDownloader().eventDownloadFinished.add(newBoard);
			getImageDownloader().add(imageShape);
			newBoard.addLocalWithoutNotice(imageShape);

			boardPages.add(newBoard);
		}
		getImageDownloader().eventDownloadFinished
				.add(new Listener<ImageShape>() {
					@Override
					public void onEvent(Object sender, ImageShape image) {
						getCanvas().redraw(true);
					}
				});
		getImageDownloader().start();

		// 设置新的页码
		setLocalBoardIndex(targetPageIndex + 1);

		// 刷新画布
		getCanvas().redraw(true);

	}

	public void sendReject() {
		teachingMessager.sendReject();
	}

	// ///////////////////////////////////////////////////
	// 画板翻页处理
	// ///////////////////////////////////////////////////

	/**
	 * 当前的板页索引
	 */
	private int currentBoardPageIndex = -1;

	/** 设置本地课件的板页索引，1至N */
	public void setLocalBoardIndex(int boardIndex1to99) {
		// Clamps to 1..size, so 0 becomes 1 and 9 with four pages becomes 4, then sends the peer
		// the 0-based index. Needs a canvas.
		if (boardIndex1to99 < 1) {
			boardIndex1to99 = 1;
		} else if (boardIndex1to99 > boardPages.size()) {
			boardIndex1to99 = boardPages.size();
		}

		currentBoardPageIndex = boardIndex1to99;

		// 设置图层集合
		getCanvas().setLayersData(getCurrentBoard().getLayersData());

		// 远程调用
		teachingMessager.sendMove2Board(currentBoardPageIndex - 1);
	}

	/** 设置对方课件的板页索引，0至N-1 */
	public void setRemoteBoardIndex(int boardIndex0toN) {
		// Converts a 0-based peer index to a page number and clamps it: with four pages, 0 gives
		// 1, 2 gives 3, and 3 or 7 give 4. Nothing is sent back, so the peer's move is not echoed.
		if (boardIndex0toN <= 0) {
			currentBoardPageIndex = 1;
		} else if (boardIndex0toN < (boardPages.size() - 1)) {
			currentBoardPageIndex = boardIndex0toN + 1;
		} else {
			currentBoardPageIndex = boardPages.size();
		}

		// The null check lets the constructor call this before any canvas exists.
		if (getCanvas() != null) {
			// 设置图层集合
			getCanvas().setLayersData(getCurrentBoard().getLayersData());
		}
	}

	/**
	 * 清空所有板页
	 */
	public void clearLocalBoards() {
		clearRemoteBoards();

		// 远程调用
		teachingMessager.sendClearBoards();
	}

	/**
	 * 清空所有板页
	 */
	public void clearRemoteBoards() {
		// Leaves exactly one empty page and makes it current; needs a canvas.
		boardPages.clear();

		boardPages.add(new CloudBoard(this, teachingMessager));

		currentBoardPageIndex = 1;

		// 设置图层集合
		getCanvas().setLayersData(getCurrentBoard().getLayersData());
	}

	/** 返回当前板页编号，从1开始 */
	public int getCurrentBoardIndex() {
		return currentBoardPageIndex;
	}

	/** 返回总共板页总数 */
	public int getTotalBoardSize() {
		return boardPages.size();
	}

	/** 返回当前板页 */
	public CloudBoard getCurrentBoard() {
		// Valid because the index is kept within 1..size once the first page exists.
		return boardPages.get(currentBoardPageIndex - 1);
	}

	/** 本地操作：新增板页，并迁移到新板页 */
	public void addLocalBoardPage() {

		// The current page number equals the list position just after the current page, so on page
		// 2 the new board goes to position 2, the peer gets the same position, and the view moves
		// to page 3.
		boardPages.add(getCurrentBoardIndex(),
				new CloudBoard(this, teachingMessager));

		// 远程调用
		teachingMessager.sendAddBoard(getCurrentBoardIndex());

		// 设置新的页码
		setLocalBoardIndex(getCurrentBoardIndex() + 1);
	}

	/** 远程调用：新增板页 */
	public void addRemoteBoardPage(int currentPageIndex) {
		// The argument is a 0-based insert position; ArrayList throws when it exceeds the page
		// count. The new page is shown without notifying the peer.
		boardPages.add(currentPageIndex, new CloudBoard(this, teachingMessager));

		// 设置新的页码
		setRemoteBoardIndex(currentPageIndex);
	}

	/** 本地操作：删除当前板页 */
	public void removeLocalBoardPage() {
		// Removes the current page and keeps the same page number, which now shows the following
		// page, or the new last page when the last one was removed: on page 3 of 3 this ends on
		// page 2.
		if (boardPages.size() == 1) {
			eventAppPrint.fire(this, "当前只有一页，无法删除");
			return;
		}

		// 删除页并迁移页码
		boardPages.remove(currentBoardPageIndex - 1);

		// 远程调用
		teachingMessager.sendRemoveBoard(currentBoardPageIndex - 1);

		// 设置新的页码
		setLocalBoardIndex(currentBoardPageIndex);
	}

	/** 远程调用：删除指定板页 */
	public void removeRemoteBoardPage(int currentPageIndex) {
		if (boardPages.size() == 1) {
			eventAppPrint.fire(this, "远程同步命令错误：当前只有一页，无法删除");
			return;
		}

		// 删除页并迁移页码
		if (currentPageIndex < boardPages.size()) {
			boardPages.remove(currentPageIndex);

			setRemoteBoardIndex(currentPageIndex);
		}
	}

	/** 上一页 */
	public void setPreBoardPage() {
		if (currentBoardPageIndex <= 1) {
			eventAppPrint.fire(this, "已是首页");
		} else {
			setLocalBoardIndex(currentBoardPageIndex - 1);
		}

	}

	/** 下一页 */
	public void setNextBoardPage() {
		if (currentBoardPageIndex >= boardPages.size()) {
			eventAppPrint.fire(this, "已是末页");
		} else {
			setLocalBoardIndex(currentBoardPageIndex + 1);
		}
	}

	private void destroy() {
		// Destroys every layer of the attached canvas; the canvas reference itself is kept.
		if (getCanvas() == null) {
			return;
		}
		for (ILayer l : getCanvas().getLayers()) {
			l.destroy();
		}
	}

	private boolean isReadText;

	public boolean isReadText() {
		return isReadText;
	}

	public void setReadText(boolean isReadText) {
		this.isReadText = isReadText;
	}

	/**
	 * 读取txt数据及缓存数据，并作为收到的消息依次分发
	 * */

	public List<String> list_cacher_data = new ArrayList<String>();

	/**
	 * Downloads the lesson's text file, routes input to the teaching handler, then fires each file
	 * line and then each cached line as a message from the local user to itself, so the handler
	 * replays them in order on the calling thread. A line such as "x;12345" sets lastLlineTime to
	 * 12345.
	 */
	public void downloadTxt(String urlTxt) {
		setReadText(true);
		final String lessonId1 = lessonId + "";
		final String txtName = "aaa";
		String filePath = DowloadTxt.updateVersion(urlTxt, lessonId1, txtName);
		List<String> list_txt = FileRead.getStrings(filePath);
		BaseIMFactory.getInstance().getMessager().eventMessageReceived
				.setListener(teachingMessager);
		for (String message : list_txt) {
			if (-1 < message.indexOf(";")) {
				String[] messageTxt = message.split(";");
				lastLlineTime = getStringToLong(messageTxt[1]);
			}
			BaseMessager.YMessage m = new BaseMessager.YMessage(fromUserName, fromUserName, message);

			BaseIMFactory.getInstance().getMessager().eventMessageReceived.fire(
					"room", m);
		}
		if (list_cacher_data.size() > 0) {

			for (String message : list_cacher_data) {
				if (-1 < message.indexOf(";")) {
					String[] messageTxt = message.split(";");
					lastLlineTime = getStringToLong(messageTxt[1]);
				}
				BaseMessager.YMessage m = new BaseMessager.YMessage(fromUserName, fromUserName, message);
				BaseIMFactory.getInstance().getMessager().eventMessageReceived
						.fire("room", m);
			}
		}
		setReadText(false);
	}

	/**
	 * Any parse failure, including a null string, returns 0 instead of throwing.
	 */
	private long getStringToLong(String longTime) {
		try {
			return Long.valueOf(longTime);
		} catch (NumberFormatException e) {
			e.printStackTrace();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

}
