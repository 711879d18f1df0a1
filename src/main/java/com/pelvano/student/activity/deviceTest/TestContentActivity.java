/*
 * Runs a three-step device check of microphone, camera and network on one screen, using the
 * RtcEngine held by the shared AgoraVoiceManager for each test. The intent's "type" extra picks
 * the first step. showItem records the visible panel in currentItemId, and onClick reads that id
 * to decide what the left and right buttons do, stopping the running engine test before it moves
 * on. Two kinds of TimerTask drive the audio countdown and the network animation; both post view
 * changes through runOnUiThread and share the timer and countdown fields. Engine events arrive
 * through the registered AgoraVoiceHelper listener and handler: onVolumeChange updates the
 * microphone icon and onNetworkTest ends the network step.
 */
package com.pelvano.student.activity.deviceTest;

import android.content.Context;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.mc.config.AppInfo;
import com.pelvano.camera.DisplayUtils;
import com.pelvano.agoravoice.AgoraVoiceHelper;
import com.pelvano.agoravoice.AgoraVoiceManager;
import com.pelvano.comp.dialog.popupwindow.DevicePermissionDialog;
import com.pelvano.library.core.Logger;
import com.pelvano.libs.ucpaas.common.AgoraConfig;
import com.pelvano.stats.PermissionHelper;
import com.pelvano.student.mobile.BaseActivity;
import com.pelvano.student.mobile.R;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

import java.util.Timer;
import java.util.TimerTask;

public class TestContentActivity extends BaseActivity implements View.OnClickListener,AgoraVoiceHelper.Handler,AgoraVoiceHelper.AgoraVoiceListener {

    Context context;
    TextView titleView;
    LinearLayout navWrap, bottomWrap;
    Button leftButton, rightButton;
    /**
     * Each test step assigns a new Timer here, so the field always refers to the most recently
     * started countdown or animation.
     */
    Timer timer;
    FrameLayout videoWrap;
    TextView audioClockText,audioDesc;
    ImageView audioIcon;
    LinearLayout audioClockWrap;
    TextView wifiTitle;
    ImageView wifiResult,wifiShow;

    private PermissionHelper permissionHelper;

    public static final int NAV_AUDIO = 0;
    public static final int NAV_VIDEO = 2;
    public static final int NAV_WIFI = 4;

    /**
     * Holds the layout id of the visible panel, such as R.id.item_audio, not a NAV constant; it is
     * 0 until the first showItem call.
     */
    int currentItemId = 0;
    /**
     * Shared by both timers: the audio step counts it down from 10, and the network step counts it
     * up from 0.
     */
    int countdown = 0;
    /**
     * Indexed by nav child position; only indices 0, 2 and 4 are read by highlightNav, so the zero
     * entries are never used.
     */
    int []navIcons = {R.drawable.sd_stepone, 0, R.drawable.sd_steptwo, 0, R.drawable.sd_stepthree};
    int []navIconsGrey = {com.pelvano.libs.android.R.drawable.sd_stepone_grey, 0, com.pelvano.libs.android.R.drawable.sd_steptwo_grey, 0, com.pelvano.libs.android.R.drawable.sd_stepthree_grey};
    /**
     * Set while a network test runs, so that stopWifiTest applies only one result per run.
     */
    boolean wifiTesting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(AppInfo.isLargeScreen(this)){
            setContentView(R.layout.activity_device_test_pad);
        }else {
            setContentView(R.layout.activity_device_test);
        }
        // Must run before dismissLoading and the show methods: it sets context, which the engine
        // init uses, and binds navWrap, bottomWrap and the buttons that every step touches.
        initAnalytics();
        // A type of 1 opens the video step and 2 the network step; any other value, including 0
        // when the extra is absent, opens the audio step.
        final int type = getIntent().getIntExtra("type", 0);
        dismissLoading();

        if (type == 1) {
            showVideoTest();
        } else
        if (type == 2) {
            showWifiTest();
        } else {
            showAudioTest();
        }
        // Created after the first step is shown; onClick uses it only for camera permission
        // checks, and its result listener does nothing.
        permissionHelper = new PermissionHelper(this, new PermissionHelper.PermissionListener() {
            @Override
            public void onResult(boolean granted) {

            }
        });
    }

    private void initAnalytics()
    {
        context = this;
        titleView = (TextView) findViewById(R.id.text_title);
        titleView.setText("设备检测");
        navWrap = (LinearLayout) findViewById(R.id.nav_wrap);
        bottomWrap = (LinearLayout) findViewById(R.id.wrap_bottom);
        leftButton = (Button) findViewById(R.id.btn_left);
        rightButton = (Button) findViewById(R.id.btn_right);
        findViewById(R.id.id_left_linear).setOnClickListener(this);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    /**
     * Configures and initialises the shared engine manager and registers this activity for
     * callbacks. Every show method calls getRtcEngine, so this must run before the first step.
     */
    private void dismissLoading() {
        AgoraConfig.appId = "YOUR_AGORA_APP_ID";
        AgoraVoiceManager.getInstance().init(context);
        AgoraVoiceManager.getInstance().registerCallback(this);
        AgoraVoiceManager.getInstance().registerHandler(this);
    }

    /**
     * On this panel the left button goes to the network step and the right button retries the
     * video step.
     */
    private void showVideoFail()
    {
        showItem(R.id.item_video_fail);
        leftButton.setText("检测网络");
        rightButton.setText("重新检测");
        bottomWrap.setVisibility(View.VISIBLE);
    }

    /**
     * Starts a local camera preview in the video panel and marks the second nav step as current.
     */
    private void showVideoTest()
    {
        showItem(R.id.item_video);
        highlightNav(NAV_VIDEO);
        leftButton.setText("看不到");
        rightButton.setText("看到啦！下一步");
        bottomWrap.setVisibility(View.VISIBLE);
        videoWrap = (FrameLayout) findViewById(R.id.test_video_wrap);
        RelativeLayout sv_layout = (RelativeLayout) findViewById(R.id.test_video_bg_wrap);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)sv_layout.getLayoutParams();
        // Fixes the preview container at 180 dp, converted to pixels for the current screen
        // density.
        lp.height = DisplayUtils.dpToPx(context, 180.0F);
        sv_layout.setLayoutParams(lp);
        // Video is enabled, previewed and unmuted on the engine before a render view is bound to
        // it.
        AgoraVoiceManager.getInstance().getRtcEngine().enableVideo();
        AgoraVoiceManager.getInstance().getRtcEngine().startPreview();
        AgoraVoiceManager.getInstance().getRtcEngine().muteLocalVideoStream(false);
        AgoraVoiceManager.getInstance().getRtcEngine();
        SurfaceView view = RtcEngine.CreateRendererView(context);
        if (view != null) {
            Logger.d("DeviceTestActivity", "DeviceTestActivity = 1");
            // A new SurfaceView is made on every retry, so old ones are cleared first to keep only
            // one in the container.
            videoWrap.removeAllViews();
            videoWrap.addView(view, new FrameLayout.LayoutParams(-1, -1));
        }
        // Binds the engine's local video output to the new view.
        AgoraVoiceManager.getInstance().getRtcEngine().setupLocalVideo(new VideoCanvas(view));
    }

    /**
     * On this panel the left button moves on to the camera step and the right button restarts the
     * audio step.
     */
    private void showAudioFail()
    {
        showItem(R.id.item_audio_fail);
        leftButton.setText("检测摄像头");
        rightButton.setText("重新检测");
        bottomWrap.setVisibility(View.VISIBLE);
    }

    /**
     * Runs a ten-second echo test; the answer buttons stay hidden until the countdown ends, so the
     * user must listen first.
     */
    private void showAudioTest()
    {
        showItem(R.id.item_audio);
        highlightNav(NAV_AUDIO);
        leftButton.setText("听不到");
        rightButton.setText("听到啦！下一步");
        bottomWrap.setVisibility(View.GONE);
        audioClockText = (TextView) findViewById(R.id.tv_audio_clock);
        audioDesc = (TextView) findViewById(R.id.tv_audio_des);
        audioIcon = (ImageView) findViewById(R.id.iv_audio_show);
        audioClockWrap = (LinearLayout) findViewById(R.id.wrap_audio_clock);
        audioDesc.setText("请大声说话");
        audioClockWrap.setVisibility(View.VISIBLE);
        countdown = 10;
        timer = new Timer();
        // Fires at once and then every second. Starting from 10, ticks show 10 down to 0; the tick
        // that shows 0 reveals the buttons, about ten seconds after the start.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Copied before the decrement, so the UI shows this tick's value even if the next
                // decrement runs first.
                final int shown = countdown;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (shown >= 0) audioClockText.setText(shown + "秒后");
                        if (shown < 0 || shown == 0) {
                            bottomWrap.setVisibility(View.VISIBLE);
                            audioClockWrap.setVisibility(View.GONE);
                            audioDesc.setText("是否能听到说话声音");
                        }
                    }
                });
                countdown--;
                // After the tick that showed 0, countdown is -1 and the timer stops itself.
                if (countdown < 0) timer.cancel();
            }
        }, 0, 1000);
        // While the echo test runs, engine volume reports reach onVolumeChange and change the
        // microphone icon.
        AgoraVoiceManager.getInstance().getRtcEngine().startEchoTest();
    }

    private void showWifiTest()
    {
        showItem(R.id.item_wifi);
        highlightNav(NAV_WIFI);
        wifiTitle = (TextView) findViewById(R.id.tv_wifi_title);
        wifiResult = (ImageView) findViewById(R.id.iv_wifi_result);
        wifiShow = (ImageView) findViewById(R.id.iv_wifi_show);
        leftButton.setText("检测完成");
        rightButton.setText("重新检测");
        startWifiTest();
    }

    /**
     * Used both for the first run and for the retry button, so it resets the title, hides the
     * previous result and restarts the animation.
     */
    private void startWifiTest()
    {
        wifiTesting = true;
        wifiTitle.setText("网络检测中");
        findViewById(R.id.txt_wifi_bad).setVisibility(View.GONE);
        wifiResult.setVisibility(View.GONE);
        bottomWrap.setVisibility(View.GONE);
        wifiShow.setImageResource(R.drawable.sd_btn_wifi1);
        // The test result comes back through onNetworkTest, which calls stopWifiTest.
        AgoraVoiceManager.getInstance().getRtcEngine().enableLastmileTest();
        countdown = 0;
        timer = new Timer();
        // Cycles through the wifi icons while the last-mile test runs
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                countdown ++;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Reads countdown when the post runs, not when it was queued. Counts 1, 2,
                        // 3 and 4 show wifi1, wifi2, wifi3 and wifi4, then the cycle repeats every
                        // 1.2 seconds.
                        switch (countdown % 4) {
                            case 0:
                                wifiShow.setImageResource(R.drawable.sd_btn_wifi4);
                                break;
                            case 1:
                                wifiShow.setImageResource(R.drawable.sd_btn_wifi1);
                                break;
                            case 2:
                                wifiShow.setImageResource(R.drawable.sd_btn_wifi2);
                                break;
                            case 3:
                                wifiShow.setImageResource(R.drawable.sd_btn_wifi3);
                                break;
                        }
                    }
                });
            }
        }, 0, 300);
    }

    private void stopWifiTest(int rtt)
    {
        Logger.d("onNetworkTest", "stopTestWifi = " + rtt);
        // Results arriving after the test has already stopped, or after a back press ended it,
        // change nothing.
        if (wifiTesting) {
            wifiTesting = false;
            timer.cancel();
            AgoraVoiceManager.getInstance().getRtcEngine().disableLastmileTest();

            wifiTitle.setText("当前网络质量");
            // A value of 3 or less shows the fine icon and the full signal; 4 or more shows the
            // wrong icon, a weaker signal and the bad-network text.
            if (rtt < 4) {
                wifiResult.setVisibility(View.VISIBLE);
                wifiResult.setImageResource(com.pelvano.libs.android.R.drawable.icon_sd_fine);
                wifiShow.setImageResource(R.drawable.sd_btn_wifi4);
            } else {
                wifiResult.setVisibility(View.VISIBLE);
                wifiResult.setImageResource(com.pelvano.libs.android.R.drawable.icon_sd_wrong);
                wifiShow.setImageResource(R.drawable.sd_btn_wifi2);
                findViewById(R.id.txt_wifi_bad).setVisibility(View.VISIBLE);
            }
            bottomWrap.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v)
    {
        // Button actions depend on which panel currentItemId names, so each case must stop the
        // engine test that panel started.
        switch (v.getId()) {
            case R.id.btn_left:
                switch (currentItemId) {
                    case R.id.item_audio:
                        AgoraVoiceManager.getInstance().getRtcEngine().stopEchoTest();
                        showAudioFail();
                        break;
                    case R.id.item_audio_fail:
                        // Moving to the camera step requires camera permission; otherwise a dialog
                        // is shown and the panel stays the same.
                        if(permissionHelper.checkCameraPermission()){
                            showVideoTest();
                        }else{
                            new DevicePermissionDialog(this,"camera").show();
                        }
                        break;
                    case R.id.item_video:
                        AgoraVoiceManager.getInstance().getRtcEngine().stopPreview();
                        showVideoFail();
                        break;
                    case R.id.item_video_fail:
                        showWifiTest();
                        break;
                    case R.id.item_wifi:
                        finish();
                        break;
                }
                break;
            case R.id.btn_right:
                switch (currentItemId) {
                    case R.id.item_audio:
                        AgoraVoiceManager.getInstance().getRtcEngine().stopEchoTest();
                        if(permissionHelper.checkCameraPermission()){
                            showVideoTest();
                        }else{
                            new DevicePermissionDialog(this,"camera").show();
                        }
                        break;
                    case R.id.item_audio_fail:
                        showAudioTest();
                        break;
                    case R.id.item_video:
                        AgoraVoiceManager.getInstance().getRtcEngine().stopPreview();
                        showWifiTest();
                        break;
                    case R.id.item_video_fail:
                        showVideoTest();
                        break;
                    case R.id.item_wifi:
                        startWifiTest();
                        break;
                }
                break;
            // Before closing, stops whatever the current step left running: the network timer and
            // test, the audio timer and echo test, or the camera preview.
            case R.id.id_left_linear:
                if (currentItemId == R.id.item_wifi && wifiTesting) {
                    wifiTesting = false;
                    timer.cancel();
                    AgoraVoiceManager.getInstance().getRtcEngine().disableLastmileTest();
                }else if (currentItemId == R.id.item_audio) {
                    // A positive countdown means the audio timer is still scheduled; at -1 it has
                    // already cancelled itself.
                    if (countdown > 0) timer.cancel();
                    AgoraVoiceManager.getInstance().getRtcEngine().stopEchoTest();
                }else if (currentItemId == R.id.item_video){
                    AgoraVoiceManager.getInstance().getRtcEngine().stopPreview();
                }
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same cleanup as the title bar button, so no engine test is left
        // running after the activity closes.
        onClick(findViewById(R.id.id_left_linear));
    }

    /**
     * Hides all five panels before showing the requested one, so exactly one panel is visible and
     * currentItemId matches it.
     */
    private void showItem(int id)
    {
        currentItemId = id;
        findViewById(R.id.item_wifi).setVisibility(View.GONE);
        findViewById(R.id.item_audio).setVisibility(View.GONE);
        findViewById(R.id.item_audio_fail).setVisibility(View.GONE);
        findViewById(R.id.item_video).setVisibility(View.GONE);
        findViewById(R.id.item_video_fail).setVisibility(View.GONE);
        findViewById(id).setVisibility(View.VISIBLE);
    }

    /**
     * Colours the step icon and label of the active nav item and greys the others; only children
     * 0, 2 and 4 are treated as steps.
     */
    private void highlightNav(int id)
    {
        for (int i = 0; i < navWrap.getChildCount(); i++) {
            if (i == 0 || i == 2 || i == 4) {
                LinearLayout linearLayout = (LinearLayout) navWrap.getChildAt(i);
                for (int j = 0; j < linearLayout.getChildCount(); j++) {
                    if (j == 0) {
                        ImageView view = (ImageView) linearLayout.getChildAt(0);
                        // Compares the child position with a NAV constant, so NAV_VIDEO (2) lights
                        // up the third child.
                        if (i == id) {
                            view.setImageResource(navIcons[i]);
                        } else {
                            view.setImageResource(navIconsGrey[i]);
                        }
                    } else if (j == 1) {
                        TextView view = (TextView) linearLayout.getChildAt(1);
                        if (i == id) {
                            view.setTextColor(getResources().getColor(R.color.main_orange));
                        } else {
                            view.setTextColor(getResources().getColor(R.color.gray_e3e6e9));
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onVolumeChange(final int volumeNum)
    {
        Logger.d("volumeNum","volumeNum = " + volumeNum);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (volumeNum <= 36) {
                    audioIcon.setImageResource(R.drawable.btn_micro01);
                } else if (volumeNum > 36 && volumeNum <= 72) {
                    audioIcon.setImageResource(R.drawable.btn_micro02);
                } else if (volumeNum > 72 && volumeNum <= 108) {
                    audioIcon.setImageResource(R.drawable.btn_micro03);
                } else if (volumeNum > 108 && volumeNum <= 144) {
                    audioIcon.setImageResource(R.drawable.btn_micro04);
                } else if (volumeNum > 144 && volumeNum <= 180) {
                    audioIcon.setImageResource(R.drawable.btn_micro05);
                } else if (volumeNum > 180) {
                    audioIcon.setImageResource(R.drawable.btn_micro06);
                }
            }
        });
    }

    @Override
    public void onNetworkTest(final int rtt) {
        Logger.d("onNetworkTest", "onNetworkTest = " + rtt);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                stopWifiTest(rtt);
            }
        });
    }

    @Override
    public void onShengUserOffline(int uid) {

    }

    @Override
    public void onJoinChannelSuccess(int uid) {
    }

    @Override
    public void onShengFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {

    }

    @Override
    public void onRtcStats(IRtcEngineEventHandler.RtcStats stats) {
    }

    @Override
    public void onAudioQuality(int uid, int quality, short delay, short lost) {
    }
}
