/*
 * Application object that starts shared services once per process: image loader, push, the library
 * AppContext, a crash recorder chained to the previous default handler, several SDKs and logging.
 * onCreate stores a static instance that getInstance hands out. The object also serves as an
 * in-memory store for screens: cached lessons, subject lists, fragments, a room bitmap and the
 * current page. BaseActivity.onCreate adds each activity to activityList so that exit() can finish
 * them all before ending the process. getDaoSession opens the local greenDAO database lazily and
 * reuses one session.
 */
package com.pelvano.student.mobile;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.multidex.MultiDex;

import com.android.mc.config.AppInfo;
import com.android.mc.config.DateUtils2;
import com.baidu.wallet.api.BaiduWallet;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.message.PushAgent;
import com.pelvano.library.core.AppContext;
import com.pelvano.library.core.Logger;
import com.pelvano.library.model.enums.ClientTypeEnum;
import com.pelvano.stats.CrashInfoStore;
import com.pelvano.student.activity.WelcomeActivity;
import com.pelvano.student.config.ShareHelper;
import com.pelvano.student.mobile.model.DaoMaster;
import com.pelvano.student.mobile.model.DaoSession;
import com.pelvano.student.liveutil.SdkInitializer;
import com.pelvano.student.push.NotificationClickHandler;

import java.util.ArrayList;
import java.util.List;

public class MainApplication extends Application {

	private PushAgent pushAgent;
	public static final String WXPageName = "com.tencent.mm";
	public static final String WBPageName = "com.sina.weibo";
	
	public static final String PUSHCODE = "1";
	private static MainApplication instance;

	public static final String null_courseware_toast = "没有查到课件哦,自动返回中...";
	public static final String feedback_cannot_null = "请输入您的宝贵意见";
	public static final String file_error = "文件错误";
	
	public static final String SDCard_is_not_exist= "SD卡不存在";
	
	private Context appContext;
	public static String serverUrl = "uctest.server.example";
	public static int serverPort = 5122;
	public static int serverPortUdp = 5120;


	@Override
	public void onCreate() {
		super.onCreate();
		appContext = this;
		instance = this;
		AppContext.context = this;

		// The disk cache is capped at 50*1024*1024 = 52,428,800 bytes and 1000 files, with 10
		// loader threads and a weak-reference memory cache whose bitmaps the garbage collector can
		// reclaim.
		ImageLoaderConfiguration imageLoaderConfiguration = new ImageLoaderConfiguration.Builder(
				this).diskCacheSize(50*1024*1024)
				.diskCacheFileCount(1000)
				.threadPoolSize(10)
				.memoryCache(new WeakMemoryCache()).build();

		ImageLoader.getInstance().init(imageLoaderConfiguration);

		pushAgent = PushAgent.getInstance(this);
		pushAgent.enable();

		AppContext.init(this, ClientTypeEnum.student.name());//设置讲师端 teacher 学生端student
		// The previous default handler is saved before being replaced, so the crash recorder can
		// pass the crash on after storing it.
		defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(exceptionHandler);
		NotificationClickHandler handler = new NotificationClickHandler();
		pushAgent.setNotificationClickHandler(handler);

		com.pelvano.libs.business.AppInfo.appChannel = AppInfo
				.getVersionName(this);
		com.pelvano.libs.business.AppInfo.umengAppKey = AppInfo.getUmengAppKey();
		SdkInitializer.init(getApplicationContext());
		ShareHelper.init(this);
		BaiduWallet.getInstance().initWallet(this, "BAIDU_WALLET_ID_PLACEHOLDER");//支付
		Logger.init();
	}

	/**
	 * Handler that was the default before onCreate replaced it; null if there was none.
	 */
	private java.lang.Thread.UncaughtExceptionHandler defaultExceptionHandler;

	/**
	 * 记录崩溃记录
	 */
	private java.lang.Thread.UncaughtExceptionHandler exceptionHandler = new java.lang.Thread.UncaughtExceptionHandler() {
		@Override
		public void uncaughtException(java.lang.Thread thread, Throwable ex) {
			// Stores crash time and message in CrashInfoStore first, then hands the throwable to
			// the saved default handler; with no saved handler the crash is only recorded.
			CrashInfoStore.init(getApplicationContext());
			CrashInfoStore.getInstance().setCrashTime(DateUtils2.getNow());
			CrashInfoStore.getInstance().setCrashError(ex.getMessage());
			if (defaultExceptionHandler != null) {
				defaultExceptionHandler.uncaughtException(thread, ex);
			}
		}
	};

	/**
	 * On a new thread, schedules WelcomeActivity through AlarmManager at now + 1000 ms on the RTC
	 * clock, then kills the current process; the pending alarm is what brings the app back.
	 */
	public void restartApp() {
		Thread restartThread = new Thread() {
			@Override
			public void run() {
				Intent intent = new Intent(appContext, WelcomeActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				PendingIntent restartIntent = PendingIntent.getActivity(appContext, 0, intent, 0);
				AlarmManager mgr = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
				mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000,restartIntent);
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		};
		restartThread.start();
	}

	public void setUmDisable() {
		pushAgent.disable();
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// MultiDex must be installed here, before onCreate, so classes in secondary dex files can
		// load during startup.
		MultiDex.install(this);
	}

	/**
	 * Scans every installed package, comparing names ignoring case; returns false when none match
	 * or the list is empty.
	 */
	public static boolean isAvilible(Context context, String packageName) {
		boolean found = false;
		List<PackageInfo> pinfo = context.getPackageManager().getInstalledPackages(0);// 获取所有已安装程序的包信息
		// 逐一比较包名，忽略大小写
		for (int i = 0; i < pinfo.size(); i++) {
			if (pinfo.get(i).packageName.equalsIgnoreCase(packageName)) {
				found = true;
				break;
			}
		}
		return found;
	}
	
	
	
    /**
	 * 获取实例
	 */	
	public static MainApplication getInstance(){
		// instance is normally the object set in onCreate; only when that has not yet run does
		// this construct a new, unattached MainApplication.
		if(null == instance){
			instance = new MainApplication();
		}
		return instance;
	}
	
	/**
	 * 记录Activity
	 */
	public void addActivity(Activity activity){		
		// Activities are added from BaseActivity.onCreate and nothing here removes them, so the
		// list keeps every one created in this process.
		activityList.add(activity);			
	}
	
	private List<Activity> activityList = new ArrayList<Activity>();
	
	/**
	 * 退出所有Activity
	 * 
	 */
	public void exit() {
		// finish is called on each recorded activity, including ones already finished, before
		// System.exit(0) ends the process.
		for(Activity ac : activityList){
			ac.finish();
		}
		System.exit(0);
	}

	private static DaoSession daoSession;

	/**
	 * The one greenDAO session of the app, over the local database that it opens on first use.
	 */
	public static DaoSession getDaoSession(Context context) {
		// Opens student.db and builds the session only on the first call; later calls return the
		// same session and ignore their context.
		if (daoSession == null) {
			DaoMaster.OpenHelper helper = new DaoMaster.DevOpenHelper(context, "student.db", null);
			daoSession = new DaoMaster(helper.getWritableDatabase()).newSession();
		}
		return daoSession;
	}

	private boolean loadLession;
	private List<?> list_lesson;

	/**
	 * 今天的课是否要重新加载(下课回来时置true)
	 */
	public void setLoadLession(boolean loadLession) {
		this.loadLession = loadLession;
	}

	/**
	 * 缓存的今天的课, null表示没有缓存
	 */
	public void setList_lesson(List<?> list_lesson) {
		this.list_lesson = list_lesson;
	}

	public boolean isLoadLession() {
		return loadLession;
	}

	/** 缓存的今天的课; 没有缓存时为空表 (调用者按 size() 决定是否下载) */
	@SuppressWarnings("unchecked")
	public <T> ArrayList<T> getList_lesson() {
		// The cast is unchecked: a stored list that is not an ArrayList throws ClassCastException
		// here, and wrong element types fail only when the elements are used.
		return list_lesson == null ? new ArrayList<T>() : (ArrayList<T>) list_lesson;
	}

	private String consultantRealName;
	private int currentPage;
	private List<com.pelvano.libs.ucpaas.common.JsonMap<String, Object>> list_subject_servlet;
	private List<android.support.v4.app.Fragment> list_fragment;
	private ArrayList<com.pelvano.libs.business.models.LessonSubject> list_subject;
	private android.graphics.Bitmap roomBitmap;

	/** 登录学生的用户名 */
	public String getUserName() {
		// This and the next two getters read UserInfo.getUser() directly and throw
		// NullPointerException when it returns null.
		return com.pelvano.libs.business.models.teacherModel.UserInfo.getUser().getUserName();
	}

	/** 登录学生的头像地址 */
	public String getUserImg() {
		return com.pelvano.libs.business.models.teacherModel.UserInfo.getUser().getHeadPicture();
	}

	/** 登录学生的id (数字文本) */
	public String getUserId_2() {
		return String.valueOf(com.pelvano.libs.business.models.teacherModel.UserInfo.getUser().getId());
	}

	public String getConsultantRealName() {
		return consultantRealName;
	}

	public void setConsultantRealName(String consultantRealName) {
		this.consultantRealName = consultantRealName;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public List<com.pelvano.libs.ucpaas.common.JsonMap<String, Object>> getList_subject_servlet() {
		return list_subject_servlet;
	}

	public void setList_subject_servlet(List<com.pelvano.libs.ucpaas.common.JsonMap<String, Object>> list_subject_servlet) {
		this.list_subject_servlet = list_subject_servlet;
	}

	public void setList_fragment(List<android.support.v4.app.Fragment> list_fragment) {
		this.list_fragment = list_fragment;
	}

	public ArrayList<com.pelvano.libs.business.models.LessonSubject> getList_subject() {
		return list_subject;
	}

	public void setList_subject(ArrayList<com.pelvano.libs.business.models.LessonSubject> list_subject) {
		this.list_subject = list_subject;
	}

	public android.graphics.Bitmap getRoomBitmap() {
		return roomBitmap;
	}

	public void setRoomBitmap(android.graphics.Bitmap roomBitmap) {
		this.roomBitmap = roomBitmap;
	}

	/**
	 * 本应用的版本名
	 */
	public String getVersionName() {
		// Any failure while looking up the package gives an empty string instead of an exception.
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}
}
