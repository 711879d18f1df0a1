/*
 * Decides what the launch screen shows and when it hands off to the main screen. onCreate picks
 * one path: a pending reset jumps straight to main; the teaching-research build just closes; a
 * cached advert shows with a three-second countdown; otherwise the logo waits two seconds before
 * checkFirst. On first launch, checkFirst shows five guide pages whose start or skip control
 * triggers the microphone check. PermissionHelper reports the check to a listener that opens main,
 * asks for RECORD_AUDIO, or shows a dialog. That dialog also continues to main.
 */
package com.pelvano.student.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.mc.app.AppContext;
import com.android.mc.config.AppInfo;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pelvano.comp.dialog.MicPermissionDialog;
import com.pelvano.library.core.StatusBarHelper;
import com.pelvano.libs.ucpaas.common.CommonConfig;
import com.pelvano.libs.ucpaas.utils.PreferenceStore;
import com.pelvano.stats.PermissionHelper;
import com.pelvano.stats.StatisticsManager;
import com.pelvano.student.mobile.R;
import com.pelvano.student.mobile.adapter.GuidePagerAdapter;
import com.pelvano.student.mobile.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class WelcomeActivity extends FragmentActivity {

	/**
	 * Preference key whose absence means a first launch; checkIsFirst reads it with a default of
	 * true and then writes false.
	 */
	private final String firstLaunchKey = "is_first";
	private Button startButton;
	private ImageView skipView;
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	private TextView copyrightText;
	private List<View> guidePages;
	private PermissionHelper permissionHelper;
	/**
	 * Passed to requestPermissions for RECORD_AUDIO and matched again in
	 * onRequestPermissionsResult.
	 */
	private static final int PERMISSION_REQUEST_CODE = 1;

	private ImageView adImage;// 广告图

	/**
	 * Seconds left on the advert; each timer tick decrements it before the label is refreshed.
	 */
	private int countdown = 3;// 倒计时

	private TextView adSkipText;// 广告跳过倒计时

	private Timer countdownTimer;

	private boolean isPad = false;// 是否是平板

	private String reservedText;

	private int reservedCount;

	private ImageView reservedImage;;

	private ImageView reservedImageView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 取消标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 全屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_welcome);
		StatisticsManager.getInstance().onEvent(this,"stu_qd_1");

		// The flag is read and then cleared at once, so a set flag skips the whole launch screen
		// for this launch only.
		boolean isReset= PreferenceStore.getInstance(AppContext.context,null).getBoolean("resetState");
		PreferenceStore.getInstance(AppContext.context,null).putBooleanObject("resetState",false);
		if(isReset){
			goMainActivity();
			return;
		}
		// In the teaching-research build the global flag is set and the activity closes without
		// starting another screen.
		if (getResources().getString(R.string.app_name_type).equals("YIMIJIAOYAN")) {
			CommonConfig.isTeachingResearchApp = true;
			finish();
		} else {
			CommonConfig.isTeachingResearchApp = false;
			isPad = AppInfo.isLargeScreen(this);
			initPreferences();

			startButton = (Button) findViewById(R.id.wl_start_tv);
			skipView = (ImageView) findViewById(R.id.wl_skip_iv);
			copyrightText = (TextView) findViewById(R.id.txt_copyright);
			// Reached through onStartClick and notifyAudioCheck. If access is granted, main opens.
			// Otherwise Android 6.0+ asks at runtime, and older versions, where runtime requests
			// do not exist, go straight to the dialog.
			permissionHelper = new PermissionHelper(this, new PermissionHelper.PermissionListener() {
				@Override
				public void onResult(boolean isOpen) {
					if (isOpen) {
						goMainActivity();
					} else {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
							ActivityCompat.requestPermissions(WelcomeActivity.this,
									new String[]{Manifest.permission.RECORD_AUDIO},
									PERMISSION_REQUEST_CODE);
						} else {
							showMicPermissionDialog();
						}
					}
				}
			});
			adImage = (ImageView) findViewById(R.id.iv_ad);
			// 读取启动页广告
			String advertCache = PreferenceStore.getInstance(this,
					null).getStringOrDefault("StartPageAdvert", "");
			if (!advertCache.equals("")) {
				try {
					final JSONObject advertObject = new JSONObject(advertCache);
					Glide.with(this).load(advertObject.getString("linkImage")).diskCacheStrategy(DiskCacheStrategy.ALL).into(adImage);
					adSkipText = (TextView) findViewById(R.id.tv_ad_skip);
					// 显示启动页广告倒计时
					adSkipText.setVisibility(View.VISIBLE);
					adImage.setVisibility(View.VISIBLE);
					// 广告倒计时
					countdownTimer = new Timer();
					// The task runs on the timer's thread, so the label update and navigation are
					// posted with runOnUiThread. Starting from 3, with a 1000 ms delay and period,
					// the ticks show 2S, 1S and 0S. At 0 the timer is cancelled and main opens,
					// about three seconds in.
					countdownTimer.schedule(new TimerTask() {
						@Override
						public void run() {
							countdown--;
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									adSkipText.setText("跳过 " + countdown + "S");
									if (countdown == 0) {
										countdownTimer.cancel();
										goMainActivity();
									}
								}
							});
						}
					}, 1000, 1000);
					adSkipText.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Cancelling first keeps a pending tick from calling goMainActivity a
							// second time.
							countdownTimer.cancel();
							goMainActivity();
						}
					});
					// 广告点击事件
					adImage.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								// Only linkType "2" reacts. It stops the countdown, opens the
								// advert URL in WebCommonActivity with tracking extras, and
								// finishes this screen. Other link types leave the countdown
								// running.
								if (advertObject.getString("linkType").equals("2")) {
									StatisticsManager.getInstance().onEvent(WelcomeActivity.this,"stu_qd_2");
									countdownTimer.cancel();
									Intent intent = new Intent(WelcomeActivity.this, WebCommonActivity.class);
									intent.putExtra("tid", advertObject.getString("tid"));
									intent.putExtra("url", advertObject.getString("linkUrl"));
									intent.putExtra("title", advertObject.getString("title"));
									intent.putExtra("isAdvert","1");
									intent.putExtra("statState","stu_qd_3");
									startActivity(intent);
									finish();
								}
							} catch (Exception e) {
							}
						}
					});
				} catch (Exception e) {
				}
			} else {
				// Without an advert the logo shows for 2000 ms. The start and skip listeners are
				// bound only after that, so taps during the wait do nothing.
				adImage.setImageResource(R.drawable.welcome_logo);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						checkIsFirst();
						bindStartClickListeners();
					}
				}, 2000);
			}
		}
		// Reached on every path except the reset branch, which returned early.
		if(!com.android.mc.device.NetworkUtils.isNetworkAvailable()){
			ToastUtil.show(this, "请检查是否连接网络");
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case PERMISSION_REQUEST_CODE:
				// Re-checks through the helper rather than reading grantResults. A denial shows
				// the dialog, which still lets the user continue to main.
				if (permissionHelper.checkAudioPermission()) {
					goMainActivity();
				} else {
					showMicPermissionDialog();
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 离开页面后停止广告倒计时
		if (countdownTimer != null) {
			countdownTimer.cancel();
		}
		StatisticsManager.getInstance().onEvent(this,"stu_qd_1");
	}

	/**
	 * The editor is kept so checkIsFirst can commit the first-launch flag.
	 */
	private void initPreferences() {
		prefs = getSharedPreferences("", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
	}

	private void setupGuidePages() {
		copyrightText.setVisibility(View.GONE);
		skipView.setVisibility(View.VISIBLE);
		findViewById(R.id.wl_an_up).setVisibility(View.GONE);

		guidePages = new ArrayList<View>();
		LayoutInflater inflater = getLayoutInflater();
		if (isPad) {
			guidePages.add(inflater.inflate(R.layout.item_guide_page0_pad, null));
			guidePages.add(inflater.inflate(R.layout.item_guide_page1_pad, null));
			guidePages.add(inflater.inflate(R.layout.item_guide_page2_pad, null));
			guidePages.add(inflater.inflate(R.layout.item_guide_page3_pad, null));
			guidePages.add(inflater.inflate(R.layout.item_guide_page4_pad, null));
		} else {
			guidePages.add(inflater.inflate(R.layout.item_guide_page0, null));
			guidePages.add(inflater.inflate(R.layout.item_guide_page1, null));
			guidePages.add(inflater.inflate(R.layout.item_guide_page2, null));
			guidePages.add(inflater.inflate(R.layout.item_guide_page3, null));
			guidePages.add(inflater.inflate(R.layout.item_guide_page4, null));
		}

		ViewPager mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mViewPager.setAdapter(new GuidePagerAdapter(guidePages));
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Pages 0–3 show only skip. The last page (4) swaps it for an enabled start
				// button, and both lead to onStartClick.
				switch (position) {
					case 0:
						skipView.setVisibility(View.VISIBLE);
						startButton.setVisibility(View.GONE);
						break;
					case 1:
						skipView.setVisibility(View.VISIBLE);
						startButton.setVisibility(View.GONE);
						break;
					case 2:
						skipView.setVisibility(View.VISIBLE);
						startButton.setVisibility(View.GONE);
						break;
					case 3:
						skipView.setVisibility(View.VISIBLE);
						startButton.setVisibility(View.GONE);
						break;
					case 4:
						skipView.setVisibility(View.GONE);
						startButton.setVisibility(View.VISIBLE);
						startButton.setEnabled(true);
						break;

					default:
						break;
				}

			}
		});

	}

	private void bindStartClickListeners() {

		startButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onStartClick();
			}
		});

		skipView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onStartClick();
			}
		});

	}

	/**
	 * On a first launch (key absent, default true) the guide appears; later launches go straight
	 * to the microphone check. The flag is set to false either way and committed synchronously, so
	 * the guide appears only once even if the activity closes soon after.
	 */
	private void checkIsFirst() {
		Log.i("checkIsFirst", "" + prefs.getBoolean(firstLaunchKey, true));
		if (prefs.getBoolean(firstLaunchKey, true)) {
			setupGuidePages();

		} else {
			if (permissionHelper.checkAudioPermission()) {
				goMainActivity();
			} else {
				showMicPermissionDialog();
			}
		}
		prefsEditor.putBoolean(firstLaunchKey, false);
		prefsEditor.commit();
	}

	/**
	 * Copies deep-link extras from the launching intent. selectItem is always copied (default 0);
	 * openPage, url and sub_selectItem are copied only when present. finish() after starting
	 * removes this screen from the back stack.
	 */
	public void goMainActivity() {
		Intent intent = new Intent(this, MainFragmentActivity.class);
		intent.putExtra("selectItem", getIntent().getIntExtra("selectItem", 0));
		if (getIntent().hasExtra("openPage")) {
			intent.putExtra("openPage", getIntent().getStringExtra("openPage"));
		}

		if (getIntent().hasExtra("url")) {
			intent.putExtra("url", getIntent().getStringExtra("url"));
		}

		if (getIntent().hasExtra("sub_selectItem")) {
			intent.putExtra("sub_selectItem", getIntent().getIntExtra("sub_selectItem", 0));
		}
		startActivityForResult(intent, 8738);
		finish();
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setTranslucentStatusFlag(boolean enable) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (enable) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	/**
	 * On KitKat and above the status bar is made translucent, then StatusBarHelper tints it with
	 * the transparent color.
	 */
	private void setupStatusBar() {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatusFlag(true);
		}

		StatusBarHelper sbHelper = new StatusBarHelper(this);
		sbHelper.setStatusBarTintEnabled(true);
		sbHelper.setStatusBarTintResource(R.color.transparent);
	}

	/**
	 * 显示获取麦克风权限失败提示框
	 */
	private void showMicPermissionDialog() {
		// The dialog's only callback continues to main, so refusing the microphone does not block
		// entry.
		new MicPermissionDialog(this, new MicPermissionDialog.PermissionListener() {
			@Override
			public void onClick() {
				goMainActivity();
			}
		}).show();
	}

	// 点击立即体验按钮
	private void onStartClick(){
		// Start and skip only trigger the helper's audio check; navigation happens in the listener
		// built in onCreate.
		permissionHelper.notifyAudioCheck();
	}


}
