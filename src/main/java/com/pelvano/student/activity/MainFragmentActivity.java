/*
 * Runs the student app's main screen: a bottom bar of four tabs whose fragments share one
 * container, plus start-up work. onCreate builds the views, selects the tab named by the
 * "selectItem" extra, registers for EventBus, enables push, then starts a version check,
 * start-page advert caching, a one-shot location fix and a silent re-login with the stored
 * credentials. Every tab change goes through setSelect, which hides all tagged fragments, resets
 * the tab styles and then adds or shows one fragment. EventBus keys, activity results and intents
 * read in onResume feed back into setSelect, loginWithCredentials and openPage. State is shared
 * through static holders such as UserInfo, AppInfo and PreferenceStore flags like "isReLogin".
 */
package com.pelvano.student.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.android.mc.config.AppInfo;
import com.android.mc.config.LoginHelper;
import com.android.mc.config.ZipUtils;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;
import com.umeng.socialize.UMShareAPI;
import com.pelvano.api.Callback;
import com.pelvano.api.LessonApi;
import com.pelvano.event.EventBusHelper;
import com.pelvano.event.KeyValue;
import com.pelvano.library.core.AppContext;
import com.pelvano.library.core.Logger;
import com.pelvano.library.model.enums.MessageTypes;
import com.pelvano.libs.business.models.teacherModel.UserInfo;
import com.pelvano.libs.ucpaas.utils.PreferenceStore;
import com.pelvano.network.PingService;
import com.pelvano.stats.LogUploader;
import com.pelvano.stats.StatisticsManager;
import com.pelvano.stats.StoragePaths;
import com.pelvano.student.activity.homework.HomeWorkListActivity;
import com.pelvano.student.dialog.SingleLoginHintDialog;
import com.pelvano.student.fragment.HomePageFragment;
import com.pelvano.student.fragment.MemberFragment;
import com.pelvano.student.fragment.ScheduleFragment;
import com.pelvano.student.fragment.TabZhiboFragment;
import com.pelvano.student.mobile.BaseActivity;
import com.pelvano.student.mobile.R;
import com.pelvano.student.mobile.utils.PasswordEncoder;
import com.pelvano.student.mobile.utils.UserSessionStore;

import java.io.File;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so that all four tab layouts share one onClick, which turns the
 * clicked view id into a tab index.
 */
public class MainFragmentActivity extends BaseActivity implements View.OnClickListener {
    // ---1.成员变量部分---
    // --1.1 常量部分--
    public static final int ACTIVITY_LOGIN_MESSAGE = 1011;// 登录成功消息页
    /**
     * Request codes given to LoginActivity when a page needs login; onActivityResult maps each
     * code to the page opened once login returns. ACTIVITY_LOGIN_MESSAGE is used by both openPage
     * cases "2" and "9".
     */
    public static final int ACTIVITY_LOGIN_REDPACKET = 1012;// 登录成功优惠券
    public static final int ACTIVITY_LOGIN_COURSE = 1013;// 登录成功课程表


    // --1.2 基本变量部分--
    private static Boolean isExit = false;// 是否退出应用
    /**
     * Static, so it lasts as long as the process rather than this activity; once the "10002" event
     * has run the version check, later "10002" events skip it. onCreate's own check does not read
     * it.
     */
    private static Boolean isCheck = false;// 是否检查更新
    /**
     * Filled in by the background thread in bindPushAlias; an empty string means no registration
     * id has been obtained yet.
     */
    private String device_token = "";

    // [1]标签变量部分
    private LinearLayout tab_fragment;// 底部线性布局
    private LinearLayout homepage_linear;// 首页
    private LinearLayout schedule_linear;// 课程表
    private LinearLayout mine_linear;// 我的
    public boolean isHaveSIMCard;//判断是否安装sim卡
    /**
     * Index of the tab last clicked, written only in onClick; tabs chosen through intents or
     * setSelect calls do not change it, and onKeyDown reads it to decide what Back does.
     */
    private int selectInt;


    /**
     * The icon and text named separate_coach mark tab index 1 (ScheduleFragment), while
     * schedule_image and schedule_text mark index 2 (TabZhiboFragment); setSelect and
     * resetTabColors rely on this pairing.
     */
    private LinearLayout separate_coach_linear;// 一对一
    private ImageButton homepage_image;// 首页图标
    private ImageButton separate_coach_image;// 家长直播
    private ImageButton schedule_image;// 课程表☆直播☆
    private ImageButton mine_image;// 我的
    private TextView homepage_text;// 首页
    private TextView separate_coach_text;// 文本
    private TextView schedule_text;// 课程表
    private TextView mine_text;// 我的
    private TextView message_text;

    // [2]fragment变量部分
    private HomePageFragment tab_homepage;// 首页Fragment
    private ScheduleFragment tab_table;// 课程表Fragment
    private TabZhiboFragment tab_zhibo;// 直播Fragment
    private MemberFragment tab_mine;// 我的Fragment

    private AudioManager audioManager;
    FragmentManager fragmentManager = null;
    /**
     * Index last accepted by setSelect; the login gate on tab 1 returns before updating it.
     * Re-login, event "10000" and result code 1344 use it to refresh the tab already on screen.
     */
    private int currentIndex = 0;// 当前指针
    SingleLoginHintDialog singleLoginDialog = null;
    /**
     * Debounce for the "95" and "93" events: it is cleared while one is handled and set again 500
     * ms later, so a second such event within that window is ignored.
     */
    boolean isEnableLoginHint = true;
    private PushAgent mPushAgent;

    /**
     * Built while the activity is constructed on the main thread, so handleMessage runs on the
     * main looper. The zip thread in uploadLog posts UPLOAD_LOG_MSG only after log.zip has been
     * written, and the upload starts from here.
     */
    private Handler uploadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPLOAD_LOG_MSG:
                    String url = StoragePaths.rootDir + "/log.zip";
                    LogUploader.upload(null, new File(url));
                    break;
                default:
                    break;
            }
        }
    };

    private static final int UPLOAD_LOG_MSG = 1005;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_fragment);
        initViews();
        initListeners();
        isHaveSIMCard = hasSimCard(this);
        // Must be assigned before setSelect on the next lines, because setSelect and
        // hideAllFragments read fragmentManager.
        fragmentManager = getSupportFragmentManager();
        AppContext.recording = AppInfo.isLargeScreen(context);
        // With no "selectItem" extra the home tab (index 0) is shown.
        int selectItem = getIntent().getIntExtra("selectItem", 0);
        setSelect(selectItem);

        // After registration, onEvent receives KeyValue posts on the main thread.
        EventBusHelper.register(this);
        IntentFilter filter = new IntentFilter();
        //注册APP启动
        PushAgent.getInstance(this).onAppStart();

        // mPushAgent has to be set before bindPushAlias is called below, since that method calls
        // setAlias on it.
        mPushAgent = PushAgent.getInstance(this);
        mPushAgent.enable();
        mPushAgent.setResourcePackageName(getResources().getString(R.string.package_name));

        bindPushAlias();
        Logger.d("push", "getIntent().getStringExtra() = " + getIntent().getStringExtra("openPage"));
        // The extra is removed after opening so that onResume, which runs right after onCreate and
        // checks the same extra, does not open the page a second time.
        if (getIntent().getStringExtra("openPage") != null && !getIntent().getStringExtra("openPage").equals("")) {
            openPage(getIntent());
            getIntent().removeExtra("openPage");
        }
        uploadLog();
        setStatusBarColor(this, getResources().getColor(R.color.main_orange));
        //网络获取最新版本号
        getLatestVersion();
        loadStartPageAdvert();
        initLocation();

        // Identity is applied before the silent login so the tab label and audit value match the
        // stored identity from the first frame.
        refreshIdentity();
        // Logs in again with the stored user name and password; the response replaces the saved
        // session and refreshes the current tab.
        if (UserInfo.getUser() != null) {
            loginWithCredentials(UserInfo.getUser().getUserName(), UserInfo.getUser().getPassword());
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.d("push", "onNewIntent");
        // Replaces the activity's intent so that the onResume which follows sees the new
        // "openPage" and "selectItem" extras.
        setIntent(intent);
    }

    /**
     * Creates the dialog on first use and reuses it afterwards. Its login button starts
     * LoginActivity with MemberFragment.REQUEST_LOGIN, so onActivityResult forwards the result to
     * the member tab.
     */
    private void showSingleLoginDialog() {
        if (singleLoginDialog == null) {
            singleLoginDialog = new SingleLoginHintDialog(this, new SingleLoginHintDialog.OnLoginListener() {
                @Override
                public void onLogin() {
                    singleLoginDialog.dismiss();
                    Intent intent = new Intent(MainFragmentActivity.this, LoginActivity.class);
                    MainFragmentActivity.this.startActivityForResult(intent, MemberFragment.REQUEST_LOGIN);
                }
            });
        }
        singleLoginDialog.show();
    }

    @Override
    protected void onResume() {
        Logger.d("push", "onResume");
        // Brings the bottom bar back every time the screen resumes, in case a fragment hid it
        // through isHideTabs(true).
        isHideTabs(false);
        if (getIntent().hasExtra("openPage") || getIntent().hasExtra("selectItem")) {
            // Each branch swaps in an empty Intent after use so the extras are handled once.
            // Because of that swap, a "selectItem" sent together with "openPage" is not applied,
            // since the check below then reads the empty intent.
            if (getIntent().getStringExtra("openPage") != null && !getIntent().getStringExtra("openPage").equals("")) {
                openPage(getIntent());
                setIntent(new Intent());
            }
            // 100 is a sentinel default that tells an absent extra from a real index; for example
            // an extra of 3 gives 3 != 100, so tab 3 is selected.
            if (getIntent().getIntExtra("selectItem", 100) != 100) {
                setSelect(getIntent().getIntExtra("selectItem", 0));
                // A "contractId" in the same intent also opens ContractDetailActivity, passing the
                // id and the "isTry" string along.
                if (getIntent().hasExtra("contractId")) {
                    Intent intent = new Intent(this, ContractDetailActivity.class);
                    intent.putExtra("contractId", getIntent().getIntExtra("contractId", 0));
                    intent.putExtra("isTry", getIntent().getStringExtra("isTry"));
                    startActivity(intent);
                }
                setIntent(new Intent());
            }

        }

        // The "93" event stores isReLogin = 1 before relaunching this activity; the flag is reset
        // to 0 right after the dialog shows, so it appears once per event.
        if (PreferenceStore.getInstance(this, null).getInt("isReLogin") == 1) {
            showSingleLoginDialog();
            PreferenceStore.getInstance(this, null).putInt("isReLogin", 0);
        }
        // The ping interval is only checked for a logged-in user with a non-zero id.
        if (UserInfo.getUser() != null && UserInfo.getUser().getId() != 0) {
            checkPingInterval(UserInfo.getUser().getId());
        }
        super.onResume();
    }

    /**
     * 初始化布局
     */
    private void initViews() {
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        tab_fragment = (LinearLayout) findViewById(R.id.linear_tab_fragment);
        homepage_linear = (LinearLayout) findViewById(R.id.homepage_linear);// 首页
        schedule_linear = (LinearLayout) findViewById(R.id.schedule_linear);// 班级课表
        separate_coach_linear = (LinearLayout) findViewById(R.id.separate_coach_linear);// 家长直播
        mine_linear = (LinearLayout) findViewById(R.id.mine_linear);// 我的
        homepage_image = (ImageButton) findViewById(R.id.homepage_image);// 首页图标
        separate_coach_image = (ImageButton) findViewById(R.id.separate_coach_image);// 家长直播
        schedule_image = (ImageButton) findViewById(R.id.schedule_image);// 班级课表
        mine_image = (ImageButton) findViewById(R.id.mine_image);// 我的
        homepage_text = (TextView) findViewById(R.id.homepage_text);// 首页
        separate_coach_text = (TextView) findViewById(R.id.separate_coach_text);// 家长直播
        schedule_text = (TextView) findViewById(R.id.schedule_text);// 班级课表
        mine_text = (TextView) findViewById(R.id.mine_text);// 我的
        message_text = (TextView) findViewById(R.id.message_text);

        // The live tab (index 2) is hidden when the version_type resource has that exact value or
        // when AppInfo.isPrimaryApp reports true; the tab can still be selected by index through
        // setSelect.
        if (getResources().getString(R.string.version_type).equals("bubugao")) {
            schedule_linear.setVisibility(View.GONE);
        } else if (AppInfo.isPrimaryApp(context)) {
            schedule_linear.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化事件
     */
    private void initListeners() {
        homepage_linear.setOnClickListener(this);
        separate_coach_linear.setOnClickListener(this);
        schedule_linear.setOnClickListener(this);
        mine_linear.setOnClickListener(this);
    }

    /**
     * 功能描述:设置选中指定标签
     */
    public void setSelect(int i) {
        // Tab 1 needs a logged-in user. Without one, LoginActivity opens with
        // ACTIVITY_LOGIN_COURSE and the method returns with currentIndex and the fragments
        // unchanged; onActivityResult selects tab 1 again once a user exists.
        if (i == 1 && UserInfo.getUser() == null) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("ACTIVITY_LOGIN_COURSE", true);
            startActivityForResult(intent, ACTIVITY_LOGIN_COURSE);
            Toast.makeText(MainFragmentActivity.this, "请先登录", Toast.LENGTH_LONG).show();
            return;
        }
        currentIndex = i;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Hiding every fragment first means exactly one is visible after the switch, whichever tab
        // was showing before.
        hideAllFragments(transaction);
        resetTabColors();// 取消所有标签选中状态
        switch (i) {
            // ---首页Fragment---
            case 0:
                // Fragments are looked up by tag rather than trusted from the fields, because
                // after the activity is recreated the FragmentManager restores them while the
                // fields start out null.
                tab_homepage = (HomePageFragment) fragmentManager.findFragmentByTag("mHomePageFragment");
                if (tab_homepage == null) {
                    tab_homepage = new HomePageFragment();
                    transaction.add(R.id.content, tab_homepage, "mHomePageFragment");
                } else {
                    // hide and show do not run fragment lifecycle callbacks, so onResume is called
                    // directly to make an already added fragment refresh.
                    tab_homepage.onResume();
                    transaction.show(tab_homepage);
                }

                homepage_image.setImageResource(R.drawable.tabbar_btn_home_clicked);
                homepage_text.setTextColor(getResources().getColor(R.color.tab_select_color));
                StatisticsManager.getInstance().onEvent(this, "stu_sy_1");
                // AppInfo.deviceId holds the selected tab index as a string, "0" to "3"; onClick
                // writes the same values.
                AppInfo.deviceId = "0";
                break;
            // ---班级课表Fragment---
            case 1:
                // These static flags on ScheduleFragment are set before it is added or shown so
                // that it reads them when it resumes.
                ScheduleFragment.isTab = true;
                ScheduleFragment.isLeave = false;
                tab_table = (ScheduleFragment) fragmentManager.findFragmentByTag("mTabTeacherFragment");
                if (tab_table == null) {
                    tab_table = new ScheduleFragment();
                    transaction.add(R.id.content, tab_table, "mTabTeacherFragment");
                } else {
                    tab_table.onResume();
                    transaction.show(tab_table);
                }
                separate_coach_image.setImageResource(R.drawable.tabbar_btn_1v1_selected);
                separate_coach_text.setTextColor(getResources().getColor(R.color.tab_select_color));
                StatisticsManager.getInstance().onEvent(this, "stu_kb_1");
                AppInfo.deviceId = "1";
                break;
            // ---家长课直播Fragment---
            case 2:
                tab_zhibo = (TabZhiboFragment) fragmentManager.findFragmentByTag("mTabZhiboFragment");
                if (tab_zhibo == null) {
                    tab_zhibo = new TabZhiboFragment();
                    transaction.add(R.id.content, tab_zhibo, "mTabZhiboFragment");
                } else {
                    tab_zhibo.onResume();
                    transaction.show(tab_zhibo);
                }
                schedule_image.setImageResource(R.drawable.tabbar_btn_play_clickec);
                schedule_text.setTextColor(getResources().getColor(R.color.tab_select_color));
                StatisticsManager.getInstance().onEvent(this, "stu_zb_1");
                AppInfo.deviceId = "2";
                break;
            // ---我的(member)Fragment---
            case 3:
                tab_mine = (MemberFragment) fragmentManager.findFragmentByTag("mMemberFragment");
                if (tab_mine == null) {
                    tab_mine = new MemberFragment();
                    transaction.add(R.id.content, tab_mine, "mMemberFragment");
                } else {
                    if (tab_mine != null) {
                        tab_mine.onResume();
                        // The member tab also reloads its user data each time it is shown, so
                        // login and logout changes appear.
                        tab_mine.initData();
                    }
                    transaction.show(tab_mine);
                }
                mine_image.setImageResource(R.drawable.tabbar_btn_mine_selected);
                mine_text.setTextColor(getResources().getColor(R.color.tab_select_color));
                AppInfo.deviceId = "3";
                break;
            // Any other index leaves every fragment hidden and every tab unhighlighted, with only
            // currentIndex updated.
            default:
                break;
        }
        try {
            // commitAllowingStateLoss lets the switch go through after onSaveInstanceState, for
            // example when called from an async login callback; any exception the commit still
            // throws finishes the activity.
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            finish();
        }
    }

    /**
     * 功能描述:隐藏所有Fragment
     */
    private void hideAllFragments(FragmentTransaction transaction) {
        // Also refreshes the four fields from the manager, so later code that reads them, such as
        // onKeyDown or the events, sees the fragments that currently exist; missing ones stay null
        // and are skipped.
        tab_homepage = (HomePageFragment) fragmentManager.findFragmentByTag("mHomePageFragment");
        if (tab_homepage != null) {
            transaction.hide(tab_homepage);
        }
        tab_table = (ScheduleFragment) fragmentManager.findFragmentByTag("mTabTeacherFragment");
        if (tab_table != null) {
            transaction.hide(tab_table);
        }
        tab_zhibo = (TabZhiboFragment) fragmentManager.findFragmentByTag("mTabZhiboFragment");
        if (tab_zhibo != null) {
            transaction.hide(tab_zhibo);
        }
        tab_mine = (MemberFragment) fragmentManager.findFragmentByTag("mMemberFragment");
        if (tab_mine != null) {
            transaction.hide(tab_mine);
        }
    }

    /**
     * 功能描述:标签点击事件
     */
    @Override
    public void onClick(View v) {
        // An unknown view id leaves selectInt at its previous value, so that tab is selected
        // again.
        switch (v.getId()) {
            // ---首页---
            case R.id.homepage_linear:
                AppInfo.deviceId = "0";
                selectInt = 0;
                if (tab_homepage != null) {
                }
                break;
            // ---家长直播---
            case R.id.separate_coach_linear:
                AppInfo.deviceId = "1";
                selectInt = 1;
                break;
            // ---班级课表(☆直播☆)---
            case R.id.schedule_linear:
                AppInfo.deviceId = "2";
                selectInt = 2;
                break;
            // ---我的---
            case R.id.mine_linear:
                AppInfo.deviceId = "3";
                selectInt = 3;
                if (tab_mine != null) {
                }
                break;
            default:
                break;
        }
        setSelect(selectInt);
    }

    /**
     * 功能描述:标签选中状态重置
     */
    private void resetTabColors() {
        // Puts every tab back to its normal icon and color; setSelect then highlights only the
        // chosen one.
        homepage_image.setImageResource(R.drawable.tabbar_btn_home);
        separate_coach_image.setImageResource(R.drawable.tabbar_btn_1v1);
        schedule_image.setImageResource(R.drawable.tabbar_btn_play);
        mine_image.setImageResource(R.drawable.tabbar_btn_mine);
        homepage_text.setTextColor(
                this.getResources().getColor(R.color.tab_nor_color));
        separate_coach_text
                .setTextColor(this.getResources().getColor(R.color.tab_nor_color));
        schedule_text
                .setTextColor(this.getResources().getColor(R.color.tab_nor_color));
        mine_text.setTextColor(this.getResources().getColor(R.color.tab_nor_color));
    }

    public void setUmengDisable() {
        // Passes the request on to the application object returned by getMyApplication.
        getMyApplication().setUmDisable();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Stops the PingService that startPingService may have started, and releases the location
        // client created in initLocation.
        Intent myIntent = new Intent(this, PingService.class);
        this.stopService(myIntent);
        //销毁定位
        if (null != locationClient) {
            Logger.log("SSSS", "销毁定位");
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(KeyValue msg) {
        // Keys are compared as strings. Key "95" saves the current mobile number under "mobileNo",
        // opens LoginActivity with request code 13323 and then clears the user. That code matches
        // none of the named codes, so its result reaches the UMShareAPI branch of
        // onActivityResult.
        if (msg.getKey().equals("95")) {
            if (isEnableLoginHint) {
                isEnableLoginHint = false;
                PreferenceStore.getInstance(AppContext.context, null).putString("mobileNo", UserInfo.getUser() != null ? UserInfo.getUser().getMobileNo() : "");
                Intent intent = new Intent(this, LoginActivity.class);
                intent.putExtra("isAutoLogin", false);
                startActivityForResult(intent, 13323);
                UserInfo.setUser(null);
                // Re-enables the login hint after 500 ms; for example a second "95" arriving 200
                // ms after the first is dropped.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isEnableLoginHint = true;
                    }
                }, 500);
            }

        }
        // Key "93" clears the user, refreshes the member tab if it exists, sets isReLogin so the
        // next onResume shows the single-login dialog, and relaunches this activity with
        // FLAG_ACTIVITY_CLEAR_TOP.
        if (msg.getKey().equals("93")) {

            if (isEnableLoginHint) {
                isEnableLoginHint = false;
                PreferenceStore.getInstance(AppContext.context, null).putString("mobileNo", UserInfo.getUser() != null ? UserInfo.getUser().getMobileNo() : "");
                UserInfo.setUser(null);
                if (tab_mine != null) {
                    tab_mine.initData();
                }

                PreferenceStore.getInstance(this, null).putInt("isReLogin", 1);

                Intent intent = new Intent(this, MainFragmentActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isEnableLoginHint = true;
                    }
                }, 500);
            }

        } else if (msg.getKey().equals("10000")) {
            try {
                // Key "10000" updates the member tab label and, if the member tab is current,
                // reloads it through setSelect(3); any exception only shows a toast.
                LoginHelper.updateMineText(mine_text, context);
                if (currentIndex == 3) {
                    setSelect(3);
                }
            } catch (Exception e) {
                Toast.makeText(context, "登录失败" + e.getMessage(), Toast.LENGTH_LONG).show();
            }
        } else if (msg.getKey().equals(MessageTypes.studentEndClass)) {
            // Logs are zipped and uploaded again each time this message type arrives.
            uploadLog();
        } else if (msg.getKey().equals("10002")) {
            // Key "10002" runs the version check at most once per process through the static
            // isCheck flag, but refreshes the identity every time.
            if (!isCheck) {
                getLatestVersion();
                isCheck = true;
            }
            refreshIdentity();
        }
    }

    /**
     * Both arguments must be non-null because toString and trim are called on them. The password
     * is trimmed and then passed through PasswordEncoder before sending. Callers are onCreate with
     * the stored user and onActivityResult for result code 1001.
     */
    private void loginWithCredentials(String mobileNo, String passward) {
        HashMap<String, String> map = new HashMap<>();
        map.put("mobileNo", mobileNo.toString().trim());
        map.put("password", PasswordEncoder.encode(passward.toString().trim()));
        map.put("sysInfo", "ANDROID");
        map.put("deviceInfo", com.pelvano.libs.business.AppInfo.osVersion + ":" + com.pelvano.libs.business.AppInfo.deviceModel);
        map.put("umengAppKey", "");
        map.put("appSource", AppInfo.getAppFlavor(AppContext.context));
        map.put("type", "STU");
        map.put("from", "2");
        map.put("isForce", "1");

        new LessonApi(this).fetchCached(map, false, new Callback<String>() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject object = new JSONObject(data);
                    String result = object.getString("result");
                    String message = object.getString("message");
                    // "fail" clears the user and opens the login screen. A success needs a "data"
                    // object, and the token is read from the top-level response, not from "data";
                    // a response with neither leaves everything unchanged.
                    if (result.equals("fail")) {
                        Toast.makeText(context, "登录失败", Toast.LENGTH_LONG).show();
                        startActivity(new Intent(MainFragmentActivity.this, LoginActivity.class));
                        UserInfo.setUser(null);
                    } else if (object.has("data")) {
                        JSONObject userObject = new JSONObject(object.getString("data"));
                        String token = object.getString("token");
                        // The trimmed password as received, not the encoded one, is saved with the
                        // session, so the next start can log in silently with it again.
                        UserSessionStore.saveUserInfo(userObject.getInt("userId"),
                                userObject.getString("userName"), passward.toString().trim(), "", "1",
                                token, userObject.getString("headPicture"), userObject.getString("nickName"),
                                userObject.getString("mobileNo"), userObject.getString("realName"));
                        // Re-selecting the current tab redraws it with the new session before the
                        // device info update is sent.
                        setSelect(currentIndex);
                        updateDeviceInfo();
                    }
                } catch (JSONException e) {
                    // Any missing field, such as "message" or "token", lands here and shows the
                    // same failure toast.
                    e.printStackTrace();
                    Toast.makeText(context, "登录失败", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(String errCode, String message) {
                Toast.makeText(context, "登录失败", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 加载启动页广告数据
     */
    private void loadStartPageAdvert() {
        HashMap<String, String> map = new HashMap<>();
        LessonApi api = new LessonApi(this);
        // Sends an empty parameter map through redeemCoupon and reads the response as a list of
        // start-page adverts.
        api.redeemCoupon(map, new Callback<String>() {
            @Override
            public void onSuccess(String data) {
                Logger.d("getStartPageAdvert", "data=" + data);
                try {
                    JSONObject object = new JSONObject(data);
                    if (object.getString("result").equals("success")) {
                        String advertString = "";
                        JSONArray array = object.getJSONArray("data");
                        if (array.length() > 0) {
                            JSONObject o = array.getJSONObject(0);
                            // Only the first advert is used. Glide downloads its image into the
                            // cache ahead of time; Integer.MIN_VALUE is Glide's value for keeping
                            // the original size.
                            com.bumptech.glide.Glide.with(AppContext.context)
                                    .load(o.getString("linkImage"))
                                    .downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE);
                            advertString = o.toString();
                        }
                        // An empty array stores an empty string, so a previously cached advert is
                        // cleared; parse errors and request errors leave the stored value as it
                        // was.
                        PreferenceStore.getInstance(AppContext.context, null).putString("StartPageAdvert", advertString);
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onError(String errCode, String message) {

            }
        });
    }

    /**
     * 功能描述:检查ping间隔
     */
    private void checkPingInterval(int userId) {
        // Starts the ping service when the server's pingInterval is at least 2880 or when no
        // "pingInfo" is stored in PingNetInfo. For example 3000 starts it; 100 starts it only if
        // "pingInfo" is empty.
        HashMap<String, String> time_map = new HashMap<String, String>();
        time_map.put("userId", userId + "");
        LessonApi api = new LessonApi(context);
        api.getStudentInfo(time_map, new Callback<String>() {
            @Override
            public void onSuccess(String data) {
                try {
                    Logger.log("getLastPingTime", "getLastPingTime==" + data);
                    JSONObject object = new JSONObject(data);
                    if (object.getString("result").equals("success")) {
                        JSONObject timeObject = object.getJSONObject("data");
                        int ping_time = timeObject.getInt("pingInterval");
                        SharedPreferences preferences = context.getSharedPreferences("PingNetInfo", Context.MODE_PRIVATE);
                        String server = preferences.getString("pingInfo", "");
                        if (ping_time >= 2880 || server.equals("")) {
                            startPingService();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errCode, String message) {
            }
        });
    }

    /**
     * Saves the "data" array of the config response under "pingUrl" in PingNetInfo. commit writes
     * synchronously, so the value is stored before the service starts.
     */
    private void startPingService() {
        LessonApi api = new LessonApi(context);
        api.fetchAppConfig(new Callback<String>() {
            @Override
            public void onSuccess(String data) {
                Logger.d("getCloudServerIpList", "getServer==" + data);
                try {
                    JSONArray timeObject = new JSONObject(data).getJSONArray("data");
                    SharedPreferences preferences = getSharedPreferences("PingNetInfo", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("pingUrl", timeObject.toString());
                    editor.commit();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Logger.log("SSSS", "pingService");
                // The service starts even if parsing failed, and gets the raw response under
                // "data".
                Intent intent = new Intent(MainFragmentActivity.this, PingService.class);
                Bundle bundle = new Bundle();
                bundle.putString("data", data);
                intent.putExtras(bundle);
                MainFragmentActivity.this.startService(intent);
            }

            @Override
            public void onError(String errCode, String message) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {//返回界面刷新
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1344) {
            setSelect(currentIndex);//刷新指定的界面
        } else {
            if (resultCode == 1001) {
                if (data != null) {
                    String userName = data.getStringExtra("username");
                    String password = data.getStringExtra("password");
                    loginWithCredentials(userName, password);
                }
            }
            // Each login request code opens the page that asked for login; the tab 1 gate selects
            // tab 1 only if a user now exists.
            if (requestCode == MemberFragment.REQUEST_LOGIN) {
                if (tab_mine != null) {
                    tab_mine.onActivityResult(requestCode, resultCode, data);
                }
            } else if (requestCode == ACTIVITY_LOGIN_REDPACKET) {// 登录成功领取红包
                startActivity(new Intent(this, MyRedPacketActivity.class));
            } else if (requestCode == ACTIVITY_LOGIN_MESSAGE) {// 登录成功消息页
                startActivityForResult(new Intent(this, CourierActivity.class), 4369);
            } else if (requestCode == ACTIVITY_LOGIN_COURSE) {
                if (isLoggedIn()) {
                    setSelect(1);
                }
            } else {
                // Every other request code is passed to UMShareAPI so share and authorization
                // callbacks reach it.
                UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Badge text for unread messages: 150 shows "99+", 42 shows "42", and 0 or less hides the
     * badge.
     */
    public void changeMgNum(int msgNum) {
        if (msgNum > 0) {
            message_text.setVisibility(View.VISIBLE);
            if (msgNum > 99) {
                message_text.setText("99+");
            } else {
                message_text.setText(msgNum + "");
            }
        } else {
            message_text.setVisibility(View.GONE);
        }
    }

    /**
     * 功能描述:设置标签显示隐藏
     */
    public void isHideTabs(boolean isHide) {
        if (isHide) {
            tab_fragment.setVisibility(View.GONE);
        } else {
            tab_fragment.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 功能描述:返回按钮执行
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on the live tab asks TabZhiboFragment to return to its main page instead of
        // exiting; this depends on selectInt, which only tab clicks set. Volume keys change the
        // music stream and show the system volume UI.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (selectInt == 2) {
                if (tab_zhibo != null) {
                    tab_zhibo.setLiveMainUrl();
                }
            } else {
                exitBy2Click();
            }
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                    AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                    AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
        }
        return false;
    }

    /**
     * 功能描述:退出应用
     */
    public void exitBy2Click() {
        // First Back sets the static isExit flag and shows a hint, and a Timer clears the flag
        // 2000 ms later on its own thread. A second Back within those 2 seconds finishes the
        // activity; after 2.5 seconds it only shows the hint again.
        Timer tExit = null;
        if (!isExit) {
            isExit = true;
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false;
                }
            }, 2000);
        } else {
            finish();
        }
    }

    /**
     * 功能描述:刷新首页
     */
    public void initHomepage() {
        // Reloads home data if the home fragment exists, then rebinds the push alias and rechecks
        // the ping interval for the current user.
        if (tab_homepage != null) {
            tab_homepage.getData();
        }
        bindPushAlias();
        if (UserInfo.getUser() != null && UserInfo.getUser().getId() != 0) {
            checkPingInterval(UserInfo.getUser().getId());
        }
    }

    /**
     * 功能描述:绑定推送别名、获取deviceToken
     */
    private void bindPushAlias() {
        // Needs a logged-in user with a non-zero id. The thread asks for the registration id up to
        // 10 times and stops as soon as it is non-empty. The alias, the user id with type
        // "Account", is set right away and does not wait for that thread.
        if (UserInfo.getUser() != null && UserInfo.getUser().getId() != 0) {
            Logger.d("device_token", "userId==" + UserInfo.getUser().getId() + "device_token:" + device_token);
            new Thread() {
                @Override
                public void run() {
                    for (int i = 0; i < 10; i++) {// 尝试获取device_token10次
                        if (device_token.equals("")) {
                            device_token = UmengRegistrar.getRegistrationId(MainFragmentActivity.this);
                            Logger.d("device_token", "device_token==" + device_token);
                        } else {
                            break;
                        }
                    }
                }
            }.start();
            //绑定
            mPushAgent.setAlias(UserInfo.getUser().getId() + "", "Account");
        }
    }

    /**
     * 功能描述:通知打开指定界面
     */
    public void openPage(Intent inte) {
        // Switching on a String throws on null, so callers check that "openPage" is present first.
        // Unknown codes do nothing. Pages that need login send the user through LoginActivity with
        // a request code; case "9" uses ACTIVITY_LOGIN_MESSAGE, so after login onActivityResult
        // opens CourierActivity.
        switch (inte.getStringExtra("openPage")) {
            case "2":// 消息推送
                if (isLoggedIn()) {
                    startActivityForResult(new Intent(this, CourierActivity.class), 4369);
                } else {
                    startActivityForResult(new Intent(this, LoginActivity.class), ACTIVITY_LOGIN_MESSAGE);
                }
                break;
            case "7":// 帮助与反馈
                startActivity(new Intent(this, FeedbackActivity.class));
                break;
            case "8":// 拆红包
                if (isLoggedIn()) {
                    startActivity(new Intent(this, MyRedPacketActivity.class));
                } else {
                    startActivityForResult(new Intent(this, LoginActivity.class), ACTIVITY_LOGIN_REDPACKET);
                }
                break;
            case "9":// 作业列表
                if (isLoggedIn()) {
                    Logger.d("HOMEWORK_LIST", "HOMEWORK_LIST");
                    startActivityForResult(new Intent(this, HomeWorkListActivity.class), 4369);
                } else {
                    startActivityForResult(new Intent(this, LoginActivity.class), ACTIVITY_LOGIN_MESSAGE);
                }
                break;
            case "15":
                Intent intent = new Intent(this, WebCommonActivity.class);
                intent.putExtra("url", inte.getStringExtra("url"));
                intent.putExtra("title", "");
                startActivity(intent);
                break;
        }
    }

    /**
     * 功能描述:是否登录
     */
    private boolean isLoggedIn() {
        // Only a non-null user is required here; unlike bindPushAlias, a user id of 0 still counts
        // as logged in.
        return UserInfo.getUser() != null;
    }

    /**
     * 功能描述:上传日志
     **/
    private void uploadLog() {
        Logger.d("uploadLog", "uploadLog");
        // Zipping runs off the main thread. The handler is messaged only after ZipUtils.zip
        // returns, so the upload never reads a half-written archive; any exception drops the
        // upload without a message.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = StoragePaths.rootDir + "/log.zip";
                File file = new File(url);
                File logDirectory = new File(StoragePaths.logDir);
                try {
                    Logger.d("Upload", "ZipUtils 成功");
                    ZipUtils.zip(logDirectory, file);
                    uploadHandler.sendEmptyMessage(UPLOAD_LOG_MSG);
                } catch (Exception e) {
                }
            }
        }).start();
    }

    public boolean getIsTablet() {
        return isTablet;
    }

    /**
     * Kept as a field so onDestroy can stop and destroy the same client that initLocation started.
     */
    AMapLocationClient locationClient = null;

    /**
     * Requests one high-accuracy fix. On success the longitude and latitude are stored as strings
     * in AppInfo; on failure only the error code and info are logged and the earlier values stay.
     */
    private void initLocation() {
        //声明AMapLocationClient类对象
        AMapLocationListener mapLocationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                if (aMapLocation != null) {
                    if (aMapLocation.getErrorCode() == 0) {
                        //可在其中解析amapLocation获取相应内容。
                        AppInfo.longitude = "" + aMapLocation.getLongitude();
                        AppInfo.latitude = "" + aMapLocation.getLatitude();

                    } else {
                        //定位失败,可通过ErrCode（错误码）信息来确定失败的原因,errInfo是错误信息。
                        Log.e("map", "location Error, ErrCode:"
                                + aMapLocation.getErrorCode() + ", errInfo:"
                                + aMapLocation.getErrorInfo());
                    }
                }
            }
        };


        locationClient = new AMapLocationClient(getApplicationContext());
        //设置定位回调监听
        locationClient.setLocationListener(mapLocationListener);
        //声明AMapLocationClientOption对象
        AMapLocationClientOption mLocationOption = null;
        //初始化AMapLocationClientOption对象
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //获取一次定位结果
        mLocationOption.setOnceLocation(true);

//获取最近精度最高的一次定位结果
        mLocationOption.setOnceLocationLatest(true);

//给定位客户端对象设置定位参数
        locationClient.setLocationOption(mLocationOption);
//启动定位
        locationClient.startLocation();

    }


    /**
     * Does nothing without a user. The tab 1 label is reset first so that switching from "fam"
     * back to "stu" restores it. An empty identity is stored as "stu". "fam" turns
     * AppInfo.debugMode on and sets uidAudit to the current epoch seconds (1234567890123 ms
     * becomes 1234567890); "stu" turns it off and uses 0.
     */
    private void refreshIdentity() {
        if (UserInfo.getUser() != null) {
            separate_coach_text.setText(getResources().getString(R.string.main_fragment_separatecoach));
            // The + "" turns a null result into the text "null", which matches none of the
            // branches below, so only the label reset applies.
            String identity = PreferenceStore.getInstance(AppContext.context, null).getString("identity") + "";
            if (identity.equals("")) {
                PreferenceStore.getInstance(AppContext.context, null).putString("identity", "stu");
                AppInfo.debugMode = false;
                UserInfo.getUser().setUidAudit(0);
            } else if (identity.equals("fam")) {
                AppInfo.debugMode = true;
                separate_coach_text.setText("家长旁听");
                UserInfo.getUser().setUidAudit((int) (System.currentTimeMillis() / 1000));
            } else if (identity.equals("stu")) {
                AppInfo.debugMode = false;
                UserInfo.getUser().setUidAudit(0);
            }
        }
    }
}
