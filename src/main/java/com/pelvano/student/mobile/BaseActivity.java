/*
 * Base activity that sets up shared per-screen state in onCreate: preferences and their editor,
 * the input manager, a bitmap loader, the shared HTTP helper, push and analytics. It also stores
 * SIM and large-screen flags in static fields and registers the activity with MainApplication so
 * exit() can finish it. The update path starts in getLatestVersion, which opens
 * VersionUpdateDialogActivity with request code 10002. onActivityResult then calls updateVersion
 * with the downloadUrl saved earlier; download progress drives showLoading and createNotification
 * until installUpdate hands the APK to the system installer. reLogin and hasSimCard are static so
 * they work without an instance.
 */
package com.pelvano.student.mobile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.github.ybq.android.spinkit.Style;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.bitmap.BitmapCommonUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.mcxiaoke.packer.helper.PackerNg;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.socialize.utils.c;
import com.pelvano.api.Callback;
import com.pelvano.api.ErrorCodes;
import com.pelvano.api.LessonApi;
import com.pelvano.comp.dialog.LoadingProgressDialog;
import com.pelvano.event.EventBusHelper;
import com.pelvano.event.KeyValue;
import com.pelvano.libs.business.models.teacherModel.UserInfo;
import com.pelvano.libs.ucpaas.common.AgoraConfig;
import com.pelvano.libs.ucpaas.common.HttpHelper;
import com.pelvano.student.activity.VersionUpdateDialogActivity;
import com.pelvano.student.mobile.utils.PasswordEncoder;
import com.pelvano.student.mobile.utils.ToastUtil;
import com.android.mc.config.AppInfo;
import com.pelvano.library.core.AppContext;
import com.pelvano.library.core.Logger;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses get sp, editor, imm, context, bitmapUtils and myAsyncHttpClient only after
 * super.onCreate here has run, so they must call it before touching any of them.
 */
@SuppressLint("NewApi")
public class BaseActivity extends FragmentActivity {
	/**
	 * Holds the activity most recently created through onCreate; each new one overwrites it and
	 * nothing here clears it on destroy.
	 */
	public static Context Basecontext;
	
	/**
	 * Recomputed with AppInfo.isLargeScreen in every onCreate, so as a static it reflects the
	 * latest created activity.
	 */
	public static boolean isTablet;

	protected SharedPreferences sp;
	/**
	 * Taken once per activity in onCreate from the sp_userinfo store; subclasses write through
	 * this one editor and must commit or apply themselves.
	 */
	protected SharedPreferences.Editor editor;
	protected InputMethodManager imm;
	protected Context context;
	protected BitmapUtils bitmapUtils;

	/**
	 * Set by updateVersion; createNotification and installUpdate read updateFile, so they depend
	 * on updateVersion having run first.
	 */
	public static File updateDir = null;
	public static File updateFile = null;

	protected HttpHandler handlerDown;

	protected HttpHelper myAsyncHttpClient;
	/**
	 * Evaluates to the runtime subclass's simple name, so log tags name the concrete screen rather
	 * than BaseActivity.
	 */
	protected String TAG = getClass().getSimpleName();

	/**
	 * Refreshed from hasSimCard in each onCreate.
	 */
	public static boolean isHaveSIMCard;

	protected int mScreenWidth;
	protected int mScreenHeight;

	@SuppressLint("CommitPrefEdits")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features have to be requested before any content is added, so this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		AgoraConfig.init(this);
		mScreenWidth = getResources().getDisplayMetrics().widthPixels;
		mScreenHeight = getResources().getDisplayMetrics().heightPixels;
		initAnalytics();

		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		sp = getSharedPreferences("sp_userinfo", MODE_APPEND);
		editor = sp.edit();
		context = this;
		Basecontext = this;

		// bitmapUtils is null on a fresh instance, so each activity normally builds its own
		// loader; a subclass field initializer that set it earlier would keep its own.
		if (bitmapUtils == null)
			bitmapUtils = new BitmapUtils(context);
		// RGB_565 uses 2 bytes per pixel against 4 for ARGB_8888, halving decoded bitmap memory at
		// the cost of transparency.
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		bitmapUtils.configDefaultBitmapMaxSize(BitmapCommonUtils
				.getScreenSize(BaseActivity.this).scaleDown(3));

		myAsyncHttpClient = HttpHelper.getInstance();
		PushAgent.getInstance(this.context).onAppStart();
		isHaveSIMCard = hasSimCard(this);

		MainApplication.getInstance().addActivity(this);// 当前Activity添加至Activity队列中,用于自定义退出程序的实现
		isTablet = AppInfo.isLargeScreen(this);
	}

	/** 统一友盟初始化 */
	private void initAnalytics() {

		MobclickAgent.e(true);
		c.d = true;
		String appKey = PackerNg.a(this);// 获取渠道名
		// When the channel lookup yields an empty string, the channel falls back to the
		// UMENG_CHANNEL meta-data, and to AppDefault if that is absent too.
		if ("".equals(appKey)) {
			appKey = AppInfo.getMetaDataString(this, "UMENG_CHANNEL");
			if (appKey == null) {
				appKey = "AppDefault";
			}
		}
		Logger.log("dev","友盟key："+AppInfo.getUmengAppKey()+"渠道:"+appKey);
		MobclickAgent.a(new MobclickAgent.a(this, AppInfo
				.getUmengAppKey(), appKey, MobclickAgent.EScenarioType.E_UM_NORMAL, true));
	}

	@Override
	protected void onResume() {
		super.onResume();
	    MobclickAgent.b(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
	    MobclickAgent.a(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs for every subclass, so subclasses that register with EventBusHelper get
		// unregistered here on destroy.
		EventBusHelper.unregister(this);
	}

	/**
	 * Builds the login request from Username plus the stored user's password, trimmed and passed
	 * through PasswordEncoder, with fixed STU type and from=2. Nothing is sent when
	 * UserInfo.getUser() is null. JSON parse errors are printed and dropped, and onError does
	 * nothing.
	 */
	public static void reLogin(final String Username , final String psw) {
		HashMap<String, String> params = new HashMap<String, String>();
		if(UserInfo.getUser() != null) {
			params.put("mobileNo",Username);//登录账号
			params.put("password",PasswordEncoder.encode(UserInfo.getUser().getPassword().toString().trim()));
			params.put("sysInfo", "ANDROID");//系统信息
			params.put("deviceInfo", com.pelvano.libs.business.AppInfo.osVersion + ":" + com.pelvano.libs.business.AppInfo.deviceModel);
			params.put("umengAppKey", "");
			params.put("appSource", AppInfo.getAppFlavor(AppContext.context));
			params.put("type","STU");
			params.put("from","2");
		new LessonApi(AppContext.context).fetchCached(params, false, new Callback<String>() {

            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject json = new JSONObject(data);
                    String result = json.getString("result");
                    String message = json.getString("message");
                    String code = json.getString("code");
                    // Only code decides the branch: the expired-login code posts a reloginfailed
                    // event, and any other code counts as success.
                    if (code.equals(ErrorCodes.LOGIN_EXPIRED_CODE)) {
                        EventBusHelper.post(new KeyValue("reloginfailed", "重新登录失败"));
                    } else {
                        // The token is read from the top-level object, not from data; a missing
                        // token key throws JSONException into the catch below and the old token
                        // stays.
                        if (json.has("data")) {
                            String datas = json.getString("data");
                            JSONObject jsonObj = new JSONObject(datas);
                            UserInfo user = UserInfo.getUser();
                            user.setToken(json.getString("token"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String code, String message) {
            }
        });
		}
	}

	/**
	 * Only SIM_STATE_ABSENT and SIM_STATE_UNKNOWN give false; any other state, including a SIM
	 * waiting for its PIN, counts as present.
	 */
	public static boolean hasSimCard(Context context) {
		TelephonyManager telMgr = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		int simState = telMgr.getSimState();
		boolean result = true;
		switch (simState) {
		case TelephonyManager.SIM_STATE_ABSENT:
			result = false; // 没有SIM卡
			break;
		case TelephonyManager.SIM_STATE_UNKNOWN:
			result = false;
			break;
		}
		return result;
	}

	/**
	 * Empty hooks for subclasses to override; the base class ignores received data and failures.
	 */
	public void DataReceived(String dataReceived, String CallbackTag) {
	};

	public void DataReceivedFailed(String CallbackTag) {
	};

	/**
	 * Throws ClassCastException if the application object is not a MainApplication.
	 */
	protected final MainApplication getMyApplication() {
		return ((MainApplication) getApplicationContext());
	}

	/**
	 * True for null or a zero-length string; a string of spaces returns false.
	 */
	protected boolean isTextEmpty(String content) {
		try {
			if (content == null || TextUtils.isEmpty(content)) {
				return true;
			}
		} catch (Exception e) {

		}
		return false;
	}


	/**
	 * Targets the file app_name.apk inside AgoraConfig.downloadDir, creating the directory and an
	 * empty file if absent, then downloads into it. Progress updates both the loading dialog and
	 * the notification. Success closes the dialog and installs; failure shows a toast and closes
	 * the dialog.
	 */
	protected void updateVersion(final String down_url) {
		updateDir = new File(AgoraConfig.downloadDir);
		updateFile = new File(updateDir + "/"+getString(R.string.app_name)+".apk");

		if (!updateDir.exists()) {
			updateDir.mkdirs();
		}
		if (!updateFile.exists()) {
			try {
				updateFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		handlerDown = new HttpUtils().download(down_url,updateFile.toString(),false,true, new RequestCallBack<File>() {
					
					@Override
					public void onStart() {

					}
					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						// Percent is current/total*100 in doubles, truncated: 2,500,000 of
						// 10,000,000 bytes gives 25. With total 0, current 0 gives NaN, cast to 0,
						// and any other current gives infinity, cast to Integer.MAX_VALUE.
						showLoading("正在下载新版本"+(int)((double) current / (double) total * 100 )+ "/100");
						// Runs on every progress tick and rebuilds the notification under the same
						// id, so the posted one is replaced rather than stacked.
						createNotification(current,total);
					}
						
					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						dismissLoading();
						// installUpdate ends by killing the process, so nothing after it runs once
						// the APK exists.
						installUpdate();
					}
						
					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtil.showToast(context,R.string.download_failed);
						dismissLoading();
					}
				});
	}

	/**
	 * Exceptions from dismiss are swallowed and the field is cleared anyway, so the next
	 * showLoading builds a fresh dialog.
	 */
	private void dismissLoading() {
		if (loadingDialog != null) {
			try {
				loadingDialog.dismiss();
			} catch (Exception e) {
			}
			loadingDialog = null;
		}
	}

	/**
	 * Shared by showLoading and dismissLoading; null means no dialog is showing.
	 */
	LoadingProgressDialog loadingDialog;

	/**
	 * Builds and shows the dialog on the first call; while it exists, later calls only replace the
	 * message, which is how download progress updates in place.
	 */
	private void showLoading(String message) {
		if (loadingDialog == null) {
			loadingDialog = new LoadingProgressDialog(context, message);
			loadingDialog.setCanceledOnTouchOutside(false);
			loadingDialog.setBackColor(getResources().getDrawable(R.drawable.customizable_translucent_share_white));
			loadingDialog.setTextColor(Color.BLACK);
			loadingDialog.setTextSize(16);
			loadingDialog.setSpinKit(Style.WAVE);
			loadingDialog.show();
		} else
			loadingDialog.setMessage(message);
	}

	private long lastBackTime = 0;

	// 在Android中实现通知主要有两大步：1.需要获取NotificationManager的实例,调用getSystemService来实现。
	private NotificationManager notificationManager;
	// 2.需要实例化Notification.
	private Notification notification;

	private PendingIntent pendingIntent;
	/**
	 * Fixed id 0, so each createNotification call replaces the earlier download notification.
	 */
	private int notificationId = 0;
	private Intent notificationIntent;

	/**
	 * The title is the app name and the text is the download string followed by downloaded/total
	 * bytes, e.g. 2500000/10000000. Auto-cancel removes the notification when tapped, and the tap
	 * opens updateFile as a package archive with ACTION_VIEW.
	 */
	public void createNotification(long fileSizeDownloaded , long fileSize) {
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notification = new Notification();
		notification.icon = R.drawable.icon;
		notification.tickerText = getString(R.string.download_start);
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		notificationIntent = new Intent(Intent.ACTION_VIEW);
		notificationIntent.setDataAndType(Uri.parse("file://" + updateFile.toString()),
				"application/vnd.android.package-archive");
		pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
		notification.setLatestEventInfo(this, getString(R.string.app_name), getString(R.string.download)
				+ fileSizeDownloaded+ "/" + fileSize,
				pendingIntent);
		notificationManager.notify(notificationId, notification);
	}

	/**
	 *  安装下载好的程序    ,用于版本更新。
	 */
	private void installUpdate() {

		// Does nothing when the file is absent; otherwise starts the installer on the APK in a new
		// task and then kills the current process.
		if (updateFile.exists()) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.parse("file://" + updateFile.toString()),
					"application/vnd.android.package-archive");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	/**
	 * Does nothing below API 19. On 19 and 20 the status bar becomes translucent; on 21 and later
	 * that flag is cleared again, and the layout is drawn under a transparent system bar instead.
	 */
	public void setStatusBarColor(final Activity activity,int statuscolor) {
		int top = 0;
		if (android.os.Build.VERSION.SDK_INT >= 19) {

			final Window window = activity.getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			final ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);
	        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
	            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS );
	            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
	                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
	            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
	            window.setStatusBarColor(Color.TRANSPARENT);
	       
	        }
			// A Boolean tag of true on the decor view marks that a bar view was already inserted
			// at index 0; repeat calls on the same window only recolour that view with
			// statuscolor.
			ViewGroup mContentView = (ViewGroup) window.getDecorView();
            if(mContentView.getTag() != null && mContentView.getTag() instanceof Boolean
                    && (Boolean)mContentView.getTag()) {
                View statusBarView = mContentView.getChildAt(0);
                if(statusBarView != null)statusBarView.setBackgroundColor(statuscolor);
            }else{

			// On the first call the bar view takes the gradient drawable, not statuscolor. The
			// content's first child is pushed down by the status-bar height, so 72 px turns
			// topMargin 0 into 72. Its layout params must be FrameLayout.LayoutParams or the cast
			// throws.
			top = CommonUtil.getStatusBarHeight(activity);
				
			View mChildView = contentView.getChildAt(0);
			if (mChildView != null) {
				ViewCompat.setFitsSystemWindows(mChildView, false);
				FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mChildView.getLayoutParams();
				lp.topMargin += top;
				mChildView.setLayoutParams(lp);
			}
            // A view exactly that tall goes first in the decor view at the top, and the tag is
            // then set so it is not added twice.
            View statusBarView = new View(activity);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, top);
            lp.gravity = Gravity.TOP;
			
            statusBarView.setLayoutParams(lp);
            statusBarView.setBackgroundResource(R.drawable.bg_common_gradient);
            mContentView.addView(statusBarView, 0);
            mContentView.setTag(true);
            }
        }

	}

	/**
	 * Set by getLatestVersion from the server reply and read in onActivityResult, so the download
	 * uses the URL the dialog was opened for.
	 */
	String downloadUrl = "";

	/**
	 * Sends this app's tag with the local version name and code. When result is not fail and the
	 * server versionCode is higher, it opens the update dialog with isForce as msg1, the URL as
	 * AppFile and the description as msg2. For example, local 10 against server 11 opens it; 11
	 * against 11 does not. Parse errors are printed and network errors only logged.
	 */
	public void getLatestVersion() {
		HashMap<String, Object> params = new HashMap<>();
		params.put("appName", getResources().getString(R.string.index_update_app_tag));
		params.put("versionName", AppInfo.getVersionName(this));
		params.put("versionCode", AppInfo.getVersionCode(this));

		new LessonApi(getApplicationContext()).fetchLatestVersion(params, new Callback<String>() {
			@Override
			public void onSuccess(String data) {
				Logger.debug("data", "data = " + data);
				try {
					JSONObject object = new JSONObject(data);
					String result = object.getString("result");
					if (!result.equals("fail")) {

						JSONObject jsonData = object.getJSONObject("data");
						int versionCode=jsonData.getInt("versionCode");

						if (AppInfo.getVersionCode(BaseActivity.this) < versionCode) {
							int isForce=jsonData.getInt("isForce");
							downloadUrl = jsonData.getString("downloadUrl");
							String version = jsonData.getString("version");
							String description = jsonData.getString("description");

							Intent intent = new Intent(BaseActivity.this, VersionUpdateDialogActivity.class);
							intent.putExtra("msg1",isForce);
							intent.putExtra("AppFile",downloadUrl);
							intent.putExtra("msg2",description);
							startActivityForResult(intent,10002);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(String code, String message) {
				Log.i("SSSS", "onFailure==" + message);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode,resultCode,data);
		// 10002 matches the request code used in getLatestVersion; only RESULT_OK from that dialog
		// starts the download.
		if (requestCode == 10002 && resultCode == RESULT_OK) {
			updateVersion(downloadUrl);
		}
	}

	/**
	 * 产生一个3位的随机数
	 */
	public String randonString() {
		// Math.random() lies in [0,1), so the truncated product is 0 to 899 and the result 100 to
		// 999; 0.5 gives 450 + 100 = 550.
		int x = (int) (Math.random() * 900) + 100;
		return String.valueOf(x);
	}
	
	/**	
	 *	上传系统信息
	 */
	public void updateDeviceInfo() {
		String sysInfo = "ANDROID";
		// Format is release:brand-model, e.g. 10:brand-model, which differs from the
		// osVersion:deviceModel form that reLogin sends.
		String deviceInfo = android.os.Build.VERSION.RELEASE + ":" + android.os.Build.BRAND + "-" + android.os.Build.MODEL;
		HashMap<String, String> params = new HashMap<>();
		try{
			// Any exception while reading the user, including no logged-in user, leaves userId
			// out, and the upload still goes ahead.
			params.put("userId", UserInfo.getUser().getId()+"");//用户ID
		}catch (Exception e){

		}
		params.put("sysInfo", sysInfo);//系统信息
		params.put("deviceInfo", deviceInfo);//设备信息
		params.put("umengAppKey", AppInfo.getUmengAppKey());
		params.put("appSource", AppInfo.getAppFlavor(AppContext.context));
		// The outcome is only logged; a failure is not retried.
		new LessonApi(context).updateDevice(params, this, new Callback<Void>() {
			@Override
			public void onSuccess(Void data) {
				Logger.log("dev","设备信息上传成功");
			}

			@Override
			public void onError(String code, String message) {
				Logger.log("dev","设备信息上传失败"+message);
			}
		});
	}
}
