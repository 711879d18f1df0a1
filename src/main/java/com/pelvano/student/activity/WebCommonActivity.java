/*
 * Hosts a web page in a WebView under a native top bar, and gives the page's scripts a bridge
 * object named "yimiNative" for sharing, contract and live-room payment, following a teacher,
 * saving a QR image, logging in and going back. onCreate reads the launch extras, builds the final
 * URL, configures the WebView and installs its clients. Bridge methods run on a WebView background
 * thread, so they store their arguments in fields and post message codes to the main-thread
 * handler, which does the UI work. Alipay results come back through that handler. Other payment
 * and login outcomes arrive through static AgoraConfig flags that onResume reads and resets.
 */
package com.pelvano.student.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.mc.config.AppInfo;
import com.pelvano.camera.DisplayUtils;
import com.bumptech.glide.Glide;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.pelvano.api.Callback;
import com.pelvano.api.LessonApi;
import com.pelvano.libs.business.models.teacherModel.UserInfo;
import com.pelvano.libs.ucpaas.common.AgoraConfig;
import com.pelvano.library.core.AppContext;
import com.pelvano.library.core.Logger;
import com.pelvano.stats.StatisticsManager;
import com.pelvano.student.config.ShareHelper;
import com.pelvano.student.mobile.BaseActivity;
import com.pelvano.student.mobile.MainApplication;
import com.pelvano.student.mobile.R;
import com.pelvano.student.mobile.utils.PayResult;
import com.pelvano.student.popupwindow.PayPopup;
import com.pelvano.student.popupwindow.SharePopup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single activity instance is the WebView's script bridge, the click listener for the top bar
 * and the listener for both popups, so all of them share its fields.
 */
public class WebCommonActivity extends BaseActivity implements View.OnClickListener, PayPopup.PayListener, SharePopup.ShareListener {

    /**
     * Carries the raw Alipay result string in msg.obj from the payment thread to the handler.
     */
    private static final int MSG_PAY_RESULT = 0x0001;//支付宝支付

    /**
     * Posted by getCurrentWebUrl so that updateTopBar runs on the main thread after the page
     * reports its URL.
     */
    private static final int MSG_UPDATE_TOP_BAR = 10;
    /**
     * Posted by getUserInfo and by onResume after a login; the handler answers by calling
     * setUserInfo in the page.
     */
    private static final int MSG_USER_INFO = 0x1111;
    /**
     * Posted by h5GoBack; the handler steps back in WebView history or finishes the activity.
     */
    private static final int MSG_BACK = 0x2222;
    /**
     * Posted by share() unless the page asks only to store the share data.
     */
    private static final int MSG_SHOW_SHARE_POPUP = 0x5556;
    /**
     * Posted by saveQrcode; the handler starts the Glide download of qrcodeUrl.
     */
    private static final int MSG_SAVE_QRCODE = 0x5566;
    /**
     * 显示支付窗口
     */
    private static final int MSG_SHOW_LIVE_PAY = 0x5557;
    /**
     * 输入框获取焦点
     */
    private static final int MSG_INPUT_FOCUS = 0x5558;
    /**
     * 首页的标题
     */
    private static final int MSG_HOME_PAGE_TITLE = 0x5559;

    /**
     * 当前url
     */
    private String currentUrl;

    /**
     * 分享>微信微信朋友圈：WEIXIN_CIRCLE,微信:WEIXIN,新浪微博:SINA, QQ空间:QZONE, QQ:QQ
     */
    public static final String WEIXIN_CIRCLE = "WEIXIN_CIRCLE";
    /**
     * These channel strings are also sent back to the page in shareState calls, and
     * reportShareResult renames the two WeChat values before reporting them.
     */
    public static final String WEIXIN = "WEIXIN";
    public static final String SINA = "SINA";
    public static final String QZONE = "QZONE";
    public static final String QQ = "QQ";
    /**
     * 合同类型
     */
    private String contractType;

    /**
     * 金额
     */
    private String amountMoney;

    /**
     * 合同id
     */
    private String contractId;

    /**
     * 优惠券ids
     */
    private String couponIds;

    /**
     * 支付金额
     */
    private String payAmount;

    /**
     * Makes sure the redayJDPay script is injected only on the first onPageFinished, not after
     * every later navigation.
     */
    private boolean jdPayStarted;
    /**
     * Stops a second contract popup from opening over a visible one; onResume and PayPopupDismiss
     * clear it, and both popup builders set it.
     */
    private boolean isPayPopupShowing;

    /**
     * onCreate replaces the empty default with the "jdpay" extra, which may be null; any non-null
     * value injects the JD script and turns the right button into a logging no-op, and the exact
     * value "jdpay" also switches the top bar to contract mode.
     */
    private String jdPay = "";


    /**
     * 分享
     */
    private String shareDesc;
    private String shareImage;
    private String shareUrl;
    private String shareTitle;
    /**
     * Only overwritten by share() when the page passes a non-empty id, so an earlier id survives
     * later shares that lack one.
     */
    private String shareLessonId;
    /**
     * Sent as refType by reportShareResult; together with shareLessonId it decides whether a share
     * is reported at all.
     */
    private String shareRefType;

    private String pageTag;

    /**
     * 课程id
     */
    private String lessonId;
    private String payParams;
    private LinearLayout backLayout;
    private TextView titleText;
    private LinearLayout rightLayout;
    private TextView rightText;
    /**
     * Launch extra; it is set to "2" when absent, contractPayment overwrites it with "0" or "1",
     * and it is passed to PaySuccessActivity as the "isTry" extra.
     */
    private String tid;

    /**
     * Shared request map for showLoading, fetchTeacherShareInfo and fetchCanShareState; each one
     * clears it before filling it.
     */
    private HashMap<String, String> params;//参数列表

    private SharePopup sharePopup;
    /**
     * Set by ShareWaySelect; a selection number outside 1 to 5 keeps whatever channel was chosen
     * before.
     */
    private String shareChannel;

    /**
     * Holds the most recently built popup; MSG_SHOW_LIVE_PAY checks whether it is still showing
     * before building a new one.
     */
    private PayPopup payPopup;

    private ImageView followImage;

    /**
     * The handler gives it a negative top margin when a page input gets focus, which moves the web
     * content up.
     */
    private RelativeLayout webviewWrap;

    /**
     * Lets the WebView's key listener change the music stream volume itself.
     */
    private AudioManager audioManager;

    /**
     * Shown in place of the WebView after a load error; the refresh text hides it again and
     * reloads.
     */
    private LinearLayout noNetLayout;

    private TextView refreshText;

    /**
     * Statistics event key from the launch intent; the same event is sent once in onCreate and
     * again in onDestroy.
     */
    private String statState;

    /**
     * Non-null only while a page video is in fullscreen; showCustomView and initAnalytics use it
     * as the fullscreen state.
     */
    private View customView;

    private LinearLayout rootLayout;
    private WebView webView;
    /**
     * Set only by the fetchCanShareState response and read by updateTopBar, so before that
     * response arrives the share button stays hidden on plain pages.
     */
    private boolean shareEnabled = false;
    /**
     * Invite pages get the user token in the URL, keep the right button hidden and load share
     * content from the server.
     */
    private boolean isInvite = false;


    /**
     * Live-room order data stored by livePay and handed to the live PayPopup constructor on the
     * main thread.
     */
    private String productId;//产品id
    private String payFor;//产品类型
    private String payFid;//直播订单id
    private String userName;//用户的名字
    private String phone;//手机


    /**
     * Written by the page through setIsFollowTeacher and by follow/unfollow responses; the star
     * click uses it to choose which request to send.
     */
    boolean isFollowed = false;

    /**
     * Set by updateTopBar from the URL; it routes ShareWaySelect to fetchTeacherShareInfo and
     * suppresses share reporting.
     */
    boolean isTeacherInfoPage = false;

    private ProgressBar progressBar;//进度条


    /**
     * Builds the page in this order: views, WebView settings, launch extras, final URL, first
     * load, clients and listeners, then top-bar state for contract and invite modes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.webcommon_activity);

        rootLayout = (LinearLayout) findViewById(R.id.linear_father);
        backLayout = (LinearLayout) findViewById(R.id.id_left_linear);

        titleText = (TextView) findViewById(R.id.text_title);
        webView = (WebView) findViewById(R.id.id_webview);
        rightLayout = (LinearLayout) findViewById(R.id.id_right_linear);
        rightText = (TextView) findViewById(R.id.right_text);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        params = new HashMap<>();
        sharePopup = new SharePopup(this);
        sharePopup.setShareListener(this);

        followImage = (ImageView) findViewById(R.id.right_follow);
        followImage.setOnClickListener(this);

        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        webviewWrap = (RelativeLayout) findViewById(R.id.webview_wrap);
        noNetLayout = (LinearLayout) findViewById(R.id.id_no_net_linear);
        refreshText = (TextView) findViewById(R.id.id_refresh_text);

        // JavaScript and DOM storage must be on, because the page drives the bridge and stores its
        // own state.
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Limits the application cache to 1024 * 1024 * 8 = 8,388,608 bytes, stored under the
        // app's cache directory.
        webView.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
        String appCachePath = getCacheDir().getAbsolutePath();
        webView.getSettings().setAppCachePath(appCachePath);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setUseWideViewPort(true);//设置让web适应屏幕
        webSettings.setLoadWithOverviewMode(true);
        //设置 图片是否从网络加载。
        webSettings.setLoadsImagesAutomatically(true);
        // Every @JavascriptInterface method of this activity becomes callable from page scripts as
        // yimiNative.<method>.
        webView.addJavascriptInterface(this, "yimiNative");
        webSettings.setDefaultTextEncodingName("UTF-8");
        // From API 21 on, lets HTTPS pages load some HTTP subresources in compatibility mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        Intent intent = getIntent();
        tid = intent.getStringExtra("tid");
        // A title from the launch intent; onReceivedTitle prefers it while the WebView is on its
        // first page.
        pageTitle = intent.getStringExtra("title");

        currentUrl = intent.getStringExtra("url");
        lessonId = intent.getStringExtra("lessonId");
        Logger.debug("SSSS", "lessonId==" + lessonId);
        isInvite = intent.getBooleanExtra("isInvite", false);
        jdPay = intent.getStringExtra("jdpay");
        /**统计点**/
        statState = intent.getStringExtra("statState");

        // The "url" extra is required: currentUrl is dereferenced here with no null check. Pages
        // on this host hide the right button.
        if (currentUrl.contains("graph.ciwong.com")) {
            rightLayout.setVisibility(View.INVISIBLE);
        }

        // The share-state request runs only for a real tid, that is non-null, non-empty and not
        // "0", and it is sent before tid gets its default below.
        if (tid != null && !tid.equals("") && !tid.equals("0")) {
            fetchCanShareState();
        }

        /**点击统计*/
        if (statState != null && !statState.equals("")) {
            StatisticsManager.getInstance().onEvent(
                    this, statState
            );
        }

        // The default is applied after the share check, so a missing tid never triggers
        // fetchCanShareState.
        if (tid == null) {
            tid = "2";
        }
        // The token is appended with "?" here, so the next step sees a query and uses "&". For
        // example, a URL with no query becomes URL?token=T&app=ao in the primary app.
        if (isInvite && UserInfo.getUser().getToken() != null) {
            currentUrl = currentUrl + "?token=" + UserInfo.getUser().getToken();
        }
        // Adds the app marker with whichever separator fits: "&" when the URL already has a query,
        // otherwise "?".
        if (AppInfo.isPrimaryApp(this)) {
            if (currentUrl.contains("?")) {
                currentUrl = currentUrl + "&app=ao";
            } else {
                currentUrl = currentUrl + "?app=ao";
            }
        }
        // The regex replaces everything from "token=" up to the next "&" (or the end), so the log
        // never shows the token value.
        Logger.debug("SSSS", "url==" + currentUrl.replaceAll("token=[^&]*", "token=***"));
        webView.loadUrl(currentUrl);

        // setWebChromeClient keeps only the last client, so the client set further down replaces
        // this one.
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // http and https links stay inside the WebView. Any other scheme is handed to the
                // system as ACTION_VIEW, and returning true stops the WebView from trying to load
                // it; if no app can handle it, the exception is only printed.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    return false;
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    return true;
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                // onCreate finishes before any page-finished callback, so the contract fields set
                // later in onCreate are already filled when the script string is built. A
                // contractType extra other than "0" or "1" leaves the field null, and it then
                // appears as 'null' in the script.
                if (jdPay != null && !jdPayStarted) {
                    jdPayStarted = true;
                    Logger.debug("SSSS", "javascript:redayJDPay('" + UserInfo.getUser().getId() + "','Android','" + contractType + "','" + contractId + "','" + couponIds + "','" + amountMoney + "')");
                    webView.loadUrl("javascript:redayJDPay('" + UserInfo.getUser().getId() + "','Android','" + contractType + "','" + contractId + "','" + couponIds + "','" + amountMoney + "')");
                }
                super.onPageFinished(view, url);
            }

            // Any main-frame load error swaps the WebView for the no-network layout; see
            // dismissLoading.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

                dismissLoading();

            }
        });

        // Back walks WebView history first, closing the share popup; at the first page it
        // finishes, and it opens the main screen first when the "isAdvert" extra is "1".
        webView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
                        if (sharePopup != null) {
                            sharePopup.dismiss();
                        }
                        webView.goBack();
                        return true;
                    } else if ((keyCode == KeyEvent.KEYCODE_BACK) && !webView.canGoBack()) {

                        if (getIntent().getStringExtra("isAdvert") != null && getIntent().getStringExtra("isAdvert").equals("1")) {
                            startActivity(new Intent(WebCommonActivity.this, MainFragmentActivity.class));
                        }
                        finish();
                        return true;
                    }
                } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
                            AudioManager.FLAG_SHOW_UI);
                } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,
                            AudioManager.FLAG_SHOW_UI);
                }
                // Returning false passes every other key, and volume-key down events, on to normal
                // handling.
                return false;
            }
        });

        backLayout.setOnClickListener(this);
        rightLayout.setOnClickListener(this);
        refreshText.setOnClickListener(this);

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides any soft keyboard left open by the previous screen.
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);

        WebChromeClient webChromeClient = new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
                Logger.error("ANDROID_LAB", "TITLE=" + title);
                // The intent or page-supplied title is used only on the first page; after any
                // navigation the document's own title is shown.
                if (pageTitle != null && !pageTitle.equals("") && !WebCommonActivity.this.webView.canGoBack()) {
                    titleText.setText(pageTitle);
                } else {
                    titleText.setText(title);
                }

            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is visible during loading and hidden once progress reaches 100.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }

            /** 全屏播放配置 */
            @Override
            public View getVideoLoadingProgressView() {
                // An empty full-size frame is shown while a fullscreen video buffers.
                FrameLayout frameLayout = new FrameLayout(context);
                frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return frameLayout;
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // The page's video enters fullscreen through showCustomView and leaves through
                // initAnalytics.
                showCustomView(view, callback);
            }

            @Override
            public void onHideCustomView() {
                initAnalytics();
            }
        };

        webView.setWebChromeClient(webChromeClient);

        // The first top-bar pass uses the launch URL. Later passes use URLs reported by the page
        // through getCurrentWebUrl.
        updateTopBar();

        // Contract mode: the right button becomes the "我的合同" label with no icon, and the contract
        // fields are read from the intent for the JD script.
        if (jdPay != null && jdPay.equals("jdpay")) {
            Logger.debug("SSSS", "我的合同");
            rightLayout.setVisibility(View.VISIBLE);
            rightText.setText("我的合同");
            rightText.setCompoundDrawables(null, null, null, null);
            amountMoney = intent.getStringExtra("amountMoney");
            contractId = intent.getStringExtra("contractId");
            couponIds = intent.getStringExtra("couponIds");
            String stringExtra = intent.getStringExtra("contractType");
            // In this mode the "contractType" extra is required, because equals is called on it
            // directly. "0" maps to CONTRACT and "1" to APPLICATION.
            if (stringExtra.equals("0")) {
                contractType = "CONTRACT";
            } else if (stringExtra.equals("1")) {
                contractType = "APPLICATION";
            }
        }

        // Invite pages always hide the right button; fetchCanShareState also checks isInvite
        // before showing it.
        if (isInvite) {
            rightLayout.setVisibility(View.INVISIBLE);
        }
        this.setStatusBarColor(WebCommonActivity.this, getResources().getColor(R.color.orange_ff6700));
    }

    /**
     * Destroys the WebView so its resources are released, then sends the same statistics event as
     * onCreate to mark the exit.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.destroy();
        }

        /**退出统计*/
        if (statState != null && !statState.equals("")) {
            StatisticsManager.getInstance().onEvent(
                    this, statState
            );
        }
    }

    /**
     * The black container added to the window decor while a video is fullscreen; initAnalytics
     * removes it by this reference.
     */
    private FrameLayout cover;

    /**
     * 全屏容器界面
     */
    static class CoverFrameLayout extends FrameLayout {
        /**
         * The black background fills the screen around a video whose aspect ratio does not match
         * it.
         */
        public CoverFrameLayout(Context context) {
            super(context);
            setBackgroundColor(context.getResources().getColor(android.R.color.black));
        }

        /**
         * Returning true consumes every touch, so taps never reach the activity views under the
         * fullscreen cover.
         */
        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            return true;
        }
    }

    /**
     * 全屏参数
     */
    protected static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    /**
     * Saved so initAnalytics can tell the WebView that fullscreen has ended.
     */
    private WebChromeClient.CustomViewCallback customViewCallback;

    /**
     * 显示自定义视图
     *
     * @param view
     * @param callback
     */
    private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // Only one fullscreen view is allowed; a second request is answered at once with
        // onCustomViewHidden so the WebView does not wait.
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        // The cover goes on the window's decor view, above the whole activity layout including the
        // top bar.
        FrameLayout decor = (FrameLayout) getWindow().getDecorView();
        cover = new CoverFrameLayout(this);
        cover.addView(view, COVER_SCREEN_PARAMS);
        decor.addView(cover, COVER_SCREEN_PARAMS);
        customView = view;
        // Passing false sets FLAG_FULLSCREEN, which hides the status bar.
        setFullScreen(false);
        customViewCallback = callback;
        // Fullscreen video is forced to landscape; initAnalytics sets portrait again.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /**
     * 切换全屏：false 隐藏状态栏进入全屏，true 退出全屏
     *
     * @param exitFullScreen
     */
    private void setFullScreen(boolean exitFullScreen) {
        // setFlags(value, mask) changes only the FLAG_FULLSCREEN bit: false sets it and true
        // clears it, and other window flags are left as they are.
        int bits = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setFlags(exitFullScreen ? 0 : bits, bits);
    }

    /**
     * 隐藏自定义视图，退出全屏
     */
    private void initAnalytics() {
        // Undoes showCustomView only while a video is fullscreen: shows the status bar, removes
        // the cover, clears the state, notifies the WebView, then sets portrait.
        if (customView != null) {
            setFullScreen(true);
            ((FrameLayout) getWindow().getDecorView()).removeView(cover);
            cover = null;
            customView = null;
            // The WebView must be told, or it still treats the video as fullscreen and can ignore
            // the next fullscreen request.
            customViewCallback.onCustomViewHidden();

            webView.setVisibility(View.VISIBLE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Umeng share SDK needs these results to finish shares that return through another
        // app's activity.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (Build.VERSION.SDK_INT >= 11 && webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onResume() {
        // Clears the popup guard on every return to this screen, so a contract popup can open
        // again.
        isPayPopupShowing = false;
        // A payment outcome left in static AgoraConfig fields is used once: the flag and result
        // are reset here so it is not repeated.
        if (AgoraConfig.payFinished) {
            AgoraConfig.payFinished = false;
            // A result of "0" opens the success screen with the same extras as the Alipay path and
            // tells the page 'success'; any other result sends 'fail'.
            if (AgoraConfig.payResult.equals("0")) {
                Intent intent = new Intent(this, PaySuccessActivity.class);
                String isLive = "isLive";
                intent.putExtra("amount", payAmount);
                intent.putExtra("contractId", contractId);
                intent.putExtra("isTry", tid);
                intent.putExtra("isLive", isLive);
                startActivityForResult(intent, 13107);
                webView.loadUrl("javascript:paySuccessToLiveDetail('success')");
            } else {
                webView.loadUrl("javascript:paySuccessToLiveDetail('fail')");
            }
            AgoraConfig.payResult = "";
        }
        // Set by loginIn; when the user returns from the login screen, the page gets fresh user
        // info through the handler.
        if (AgoraConfig.needSyncUserInfo) {
            handler.sendEmptyMessage(MSG_USER_INFO);
            AgoraConfig.needSyncUserInfo = false;
        }
        webView.onResume();
        super.onResume();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_refresh_text:
                // Hides the no-network layout again and reloads the page that failed.
                noNetLayout.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                webView.reload();
                break;
            case R.id.id_left_linear:
                Logger.debug("SSSS", "mWebView.canGoBack()==" + webView.canGoBack());
                // Same rules as the back key: history first, then finish, opening the main screen
                // first for advert launches.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    if (getIntent().getStringExtra("isAdvert") != null && getIntent().getStringExtra("isAdvert").equals("1")) {
                        startActivity(new Intent(WebCommonActivity.this, MainFragmentActivity.class));
                    }
                    finish();
                }

                break;
            case R.id.id_right_linear:
                //share
                if (jdPay != null) {
                    Logger.debug("SSSS", "京东支付");

                } else {
                    sharePopup.showAtLocation(rootLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                break;

            case R.id.right_follow:
                // The star toggles the follow state; teacherId must already have been set by the
                // page through setIsFollowTeacher.
                if (isFollowed) {
                    unfollowTeacher();
                } else {
                    followTeacher();
                }
                break;

            default:
                break;
        }
    }

    /**
     * 显示无网络页面
     */
    private void dismissLoading() {
        // Despite its name, this shows the no-network layout and hides the WebView.
        noNetLayout.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);

    }

    /**
     * 获取分享信息并分享
     */
    private void showLoading(final String channel) {

        // Loads share content through getSignInStatus and shares only when the response has
        // canShare and it is not "false". If canShare is missing, nothing is shared and no message
        // is shown. A failed result shows the server message, bad JSON shows a toast, and a
        // network error is only logged.
        params.clear();
        new LessonApi(this)
                .getSignInStatus(params, new Callback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        Logger.debug("SSSS", "data==" + data);
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            if (jsonObject.getString("result")
                                    .equals("success")) {
                                JSONObject jsone = jsonObject.getJSONObject("data");

                                shareDesc = jsone.getString("shareContent");
                                shareImage = jsone.getString("shareImage");
                                shareUrl = jsone.getString("shareUrl");
                                shareTitle = jsone.getString("shareTitle");
                                // When the server says sharing is not allowed, its canShareMsg is
                                // shown instead of sharing.
                                if (jsone.has("canShare")) {

                                    String canShare = jsone.getString("canShare");
                                    String canShareMsg = jsone.getString("canShareMsg");

                                    if (canShare.equals("false")) {
                                        Toast.makeText(WebCommonActivity.this, canShareMsg, Toast.LENGTH_SHORT).show();
                                    } else {
                                        shareToPlatform(shareTitle, shareImage, shareUrl, shareDesc, channel);
                                    }
                                }
                            } else {
                                Toast.makeText(WebCommonActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            Toast.makeText(WebCommonActivity.this, "分享失败啦", Toast.LENGTH_SHORT).show();

                            e.printStackTrace();

                        }
                    }

                    @Override
                    public void onError(String errorEvent, String message) {
                        Logger.debug("SSSS", "errorEvent==" + errorEvent);
                        Logger.debug("SSSS", "message==" + message);

                    }
                });

    }

    private void fetchTeacherShareInfo(final String channel) {

        // Uses teacherId from setIsFollowTeacher. The response fills the share fields and shares
        // at once; a failed result or bad JSON shares nothing.
        params.clear();
        params.put("teacherId", teacherId);
        new LessonApi(this)
                .rateTeacher(params, new Callback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        Logger.debug("SSSS", "data==" + data);
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            if (jsonObject.getString("result")
                                    .equals("success")) {
                                JSONObject jsone = jsonObject.getJSONObject("data");
                                shareDesc = jsone.getString("shareDesc");
                                shareImage = jsone.getString("shareImage");
                                shareUrl = jsone.getString("shareUrl");
                                shareTitle = jsone.getString("shareTitle");
                                shareToPlatform(shareTitle, shareImage, shareUrl, shareDesc, channel);
                            }
                        } catch (JSONException e) {

                            e.printStackTrace();

                        }
                    }

                    @Override
                    public void onError(String errorEvent, String message) {
                        Logger.debug("SSSS", "errorEvent==" + errorEvent);
                        Logger.debug("SSSS", "message==" + message);

                    }
                });

    }

    private void fetchCanShareState() {
        // Sends tid and uses the response to decide whether the right button is visible. It also
        // fills the share fields, which the plain share path later uses.
        params.clear();
        params.put("tid", tid);
        new LessonApi(this).rateTeacher(params, new Callback<String>() {
            @Override
            public void onSuccess(String data) {
                Logger.debug("SSSS", "data==" + data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.getString("result")
                            .equals("success")) {
                        JSONObject jsone = jsonObject.getJSONObject("data");
                        shareDesc = jsone.getString("shareDesc");
                        shareImage = jsone.getString("shareImage");
                        shareUrl = jsone.getString("shareUrl");
                        shareTitle = jsone.getString("shareTitle");

                        if (jsone.has("canShare")) {

                            String canShare = jsone.getString("canShare");

                            // "false" hides the button; any other value shows it, except on invite
                            // pages.
                            if (canShare.equals("false")) {
                                shareEnabled = false;
                                rightLayout.setVisibility(View.INVISIBLE);
                            } else {
                                //如果不是邀请码课程
                                if (!isInvite) {
                                    shareEnabled = true;
                                    rightLayout.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                } catch (JSONException e) {

                    e.printStackTrace();

                }
            }

            @Override
            public void onError(String errorEvent, String message) {
                Logger.debug("SSSS", "errorEvent==" + errorEvent);
                Logger.debug("SSSS", "message==" + message);

            }
        });


    }

    @JavascriptInterface
    public void setShareImageByJs(String type, String url, String imageUrl) {
        // Shares only an image; the url argument is not used. WeChat targets need the WeChat app
        // installed, and a type that matches no constant leaves the platform null. The 0 passed to
        // makeText is Toast.LENGTH_SHORT.
        ShareAction shareAction = new ShareAction(this);
        SHARE_MEDIA media = null;
        if (type.equals(QQ)) {
            media = SHARE_MEDIA.QQ;
        } else if (type.equals(WEIXIN)) {
            if (!MainApplication.isAvilible(this, "com.tencent.mm")) {
                Toast.makeText(this, "未安装微信", 0).show();
                return;
            }
            media = SHARE_MEDIA.WEIXIN;

        } else if (type.equals(SINA)) {
            media = SHARE_MEDIA.SINA;

        } else if (type.equals(QZONE)) {
            media = SHARE_MEDIA.QZONE;

        } else if (type.equals(WEIXIN_CIRCLE)) {
            if (!MainApplication.isAvilible(this, "com.tencent.mm")) {
                Toast.makeText(this, "未安装微信", 0).show();
                return;
            }
            media = SHARE_MEDIA.WEIXIN_CIRCLE;

        }
        shareAction.setPlatform(media);
        shareAction.setCallback(ShareHelper.SHARE_LISTENER);
        // The image comes from imageUrl and is attached as the whole share content.
        shareAction.withMedia(new UMImage(AppContext.context, imageUrl));
        shareAction.share();
    }

    private void shareToPlatform(final String title, String url, String shareUrl, String desc, final String channel) {

        // Shares a link card. The parameter named url is the thumbnail image, and shareUrl is the
        // link target. Channel names map to Umeng platforms, and the WeChat targets return early
        // with a toast if the app is missing.
        ShareAction shareAction = new ShareAction(this);
        SHARE_MEDIA media = null;
        Logger.debug("SSSS", "type==" + channel);
        if (channel.equals(QQ)) {
            media = SHARE_MEDIA.QQ;
        } else if (channel.equals(WEIXIN)) {
            if (!MainApplication.isAvilible(this, "com.tencent.mm")) {
                Toast.makeText(this, "未安装微信", 0).show();
                return;
            }
            media = SHARE_MEDIA.WEIXIN;

        } else if (channel.equals(SINA)) {
            media = SHARE_MEDIA.SINA;

        } else if (channel.equals(QZONE)) {
            media = SHARE_MEDIA.QZONE;

        } else if (channel.equals(WEIXIN_CIRCLE)) {
            if (!MainApplication.isAvilible(this, "com.tencent.mm")) {
                Toast.makeText(this, "未安装微信", 0).show();
                return;
            }
            media = SHARE_MEDIA.WEIXIN_CIRCLE;
        }
        shareAction.setPlatform(media);
        shareAction.setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onResult(SHARE_MEDIA platform) {
                // Successful shares are reported to the server only from plain pages; teacher and
                // invite pages skip the report.
                if (!isTeacherInfoPage && !isInvite) {
                    reportShareResult(channel);
                }
                // Calls yimiNative.shareState in the page with the result, channel and current
                // lessonId, so the page can react to the outcome.
                webView.loadUrl("javascript:yimiNative.shareState('success','" + channel + "','" + lessonId + "')");
                Toast.makeText(AppContext.context, "分享成功啦", Toast.LENGTH_SHORT).show();
                Logger.debug("SSSS", "javascript:yimiNative.shareState('success','" + channel + "','" + lessonId + "')");
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                webView.loadUrl("javascript:yimiNative.shareState('fail','" + channel + "','" + lessonId + "')");
                Toast.makeText(AppContext.context, "分享失败啦", Toast.LENGTH_SHORT).show();
                Logger.debug("SSSS", "javascript:yimiNative.shareState('fail','" + channel + "','" + lessonId + "')");
                if (t != null) {
                    Logger.error("throw", "throw:" + t.getMessage());
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                Logger.debug("share-----", "throw:" + platform.toString());
                // Cancels from QQ and Qzone show no toast; every other platform shows "分享取消了".
                if (platform.name().equals(SHARE_MEDIA.QQ.name()) || platform.name().equals(SHARE_MEDIA.QZONE.name())) {
                } else {
                    Toast.makeText(AppContext.context, "分享取消了", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // shareUrl becomes the link, with title, description and thumbnail attached to the card.
        UMWeb shareMedia = new UMWeb(shareUrl);
        shareMedia.setTitle(title);
        shareMedia.setThumb(new UMImage(AppContext.context, url));
        shareMedia.setDescription(desc);
        shareAction.withMedia(shareMedia);
        shareAction.share();
    }

    /**
     * 获取当前用户信息（用于给H5）
     */
    @JavascriptInterface
    public void getUserInfo() {

        // Bridge calls run off the main thread. handler was created on the main thread, so the
        // message makes its setUserInfo script run there, where WebView.loadUrl must be called.
        Logger.debug("SSSS", "getUserInfo");
        new Thread(new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessage(MSG_USER_INFO);
            }
        }).start();
    }

    /**
     * Written by saveQrcode on the bridge thread and read by loadQrcodeBitmap on the main thread.
     */
    String qrcodeUrl = "";

    /**
     * 保存二维码图片
     *
     * @param imgUrl
     */
    @JavascriptInterface
    public void saveQrcode(String imgUrl) {

        Logger.debug("SSSS", "imgUrl = " + imgUrl);
        // Only the latest URL is kept; a second call before the handler runs replaces the first.
        qrcodeUrl = imgUrl;
        new Thread(new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessage(MSG_SAVE_QRCODE);
            }
        }).start();
    }

    @JavascriptInterface
    public void setIsFollowTeacher(String isFollow, String tId) {

        // "1" means followed and any other value means not followed. The teacher id is kept for
        // the follow, unfollow and teacher-share requests, and the star image is updated on the UI
        // thread.
        Logger.debug("SSSS", "isFollow = " + isFollow);
        if (isFollow.equals("1")) {
            isFollowed = true;
        } else {
            isFollowed = false;
        }
        teacherId = tId;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFollowed) {
                    followImage.setImageResource(R.drawable.teacherdetail_btn_star_selected);
                } else {
                    followImage.setImageResource(R.drawable.teacherdetail_btn_star_defult);
                }
            }
        });
    }

    /**
     * 讲师id
     */
    String teacherId = "";

    @JavascriptInterface
    public void getCurrentWebUrl(String url) {

        // The page reports its current URL so the top bar can switch between teacher style and
        // plain style; updateTopBar has to run on the main thread, so it goes through the handler.
        Logger.info("SSSS", "getCurrentWebUrl = " + url);
        currentUrl = url;
        new Thread(new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessage(MSG_UPDATE_TOP_BAR);
            }
        }).start();
    }

    /**
     * 跳转到登录页面
     */
    @JavascriptInterface
    public void loginIn() {
        // The flag makes onResume push user info to the page after the login screen closes.
        Logger.debug("SSSS", "loginIn");
        AgoraConfig.needSyncUserInfo = true;
        startActivity(new Intent(this, LoginActivity.class));
    }

    /**
     * app跳转到支付合同、申请单、订单
     *
     * @param contractType             合同类型
     * @param contractId               合同id
     * @param couponIds                优惠券 id
     * @param contractPriceWithCoupons 合同总价
     */
    @JavascriptInterface
    public void contractPayment(String contractType, String contractId, String couponIds, String contractPriceWithCoupons) {
        // Stores the contract data for the popup and the success screen. tid becomes "0" for
        // CONTRACT and "1" for any other type, and the popup opens on the UI thread unless one is
        // already showing.
        Logger.debug("SSSS", "contractPayment");
        this.contractType = contractType;
        this.contractId = contractId;
        this.couponIds = couponIds;
        payAmount = contractPriceWithCoupons;
        if (contractType.equals("CONTRACT")) {
            tid = "0";
        } else {
            tid = "1";
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isPayPopupShowing) {
                    showContractPayPopup(rootLayout);
                }
            }
        });
    }

    @JavascriptInterface
    public void h5GoBack() {
        // Unlike the back button, this path never opens the main screen; it only goes back in
        // history or finishes.
        Logger.debug("SSSS", "h5GoBack");
        handler.sendEmptyMessage(MSG_BACK);
    }

    /**
     * h5页面跳转app分享
     *
     * @param title
     * @param linkImage
     * @param linkUrl
     * @param titleDesc
     * @param lessonId
     * @param lessonType
     * @param state
     */
    @JavascriptInterface
    public void share(String title, String linkImage, String linkUrl, String titleDesc, String lessonId, String lessonType, String state) {
        // Stores the page's share content for ShareWaySelect. A state of "1" only stores it; any
        // other value also opens the share popup through the handler.
        Logger.debug("SSSS", "share");
        Logger.debug("SSSS", "title==" + title);
        Logger.debug("SSSS", "linkImage==" + linkImage);
        Logger.debug("SSSS", "linkUrl==" + linkUrl);
        Logger.debug("SSSS", "titleDesc==" + titleDesc);
        Logger.debug("SSSS", "lessonId==" + lessonId);
        Logger.debug("SSSS", "lessonType==" + lessonType);
        Logger.debug("SSSS", "isShow==" + state);
        shareTitle = title;
        shareImage = linkImage;
        shareUrl = linkUrl;
        shareDesc = titleDesc;
        if (lessonId != null && !lessonId.equals("")) {
            shareLessonId = lessonId;
        }
        shareRefType = lessonType;
        if (!state.equals("1")) {
            handler.sendEmptyMessage(MSG_SHOW_SHARE_POPUP);
        }
    }

    /**
     * 显示支付
     */
    private void showContractPayPopup(View view) {
        // A new popup is built on every call, preselecting channel 0 and padding its bottom by the
        // navigation bar height.
        payPopup = new PayPopup(WebCommonActivity.this, payAmount, contractId, contractType, couponIds);
        payPopup.selectPayChannel(0, "");
        payPopup.setPayListener(this);
        payPopup.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        payPopup.showVirtualView(AppInfo.getNavigationBarHeight(this));
        isPayPopupShowing = true;
    }

    private void followTeacher() {
        // A local map is used here, not the shared params field. A "fail" result with code "94"
        // opens the login screen; other failures, network errors and bad JSON change nothing.
        HashMap<String, String> params = new HashMap<>();
        params.put("teacherId", teacherId);
        new LessonApi(AppContext.context).collectTeacher(params, new Callback<String>() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.getString("result")
                            .equals("fail")) {
                        if (jsonObject.getString("code").equals("94")) {
                            startActivity(new Intent(WebCommonActivity.this, LoginActivity.class));
                        }
                        return;
                    } else {
                        // The state is updated only after the server accepts, so isFollowed and
                        // the star always show a confirmed follow.
                        isFollowed = true;
                        Toast.makeText(WebCommonActivity.this, "关注成功", Toast.LENGTH_LONG).show();
                        followImage.setImageResource(R.drawable.teacherdetail_btn_star_selected);
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errorEvent, String message) {

            }
        });
    }

    private void unfollowTeacher() {
        // Mirrors followTeacher: the same "fail"/"94" login rule, and state and icon are cleared
        // only after success.
        HashMap<String, String> params = new HashMap<>();
        params.put("teacherId", teacherId);
        new LessonApi(AppContext.context).cancelCollectTeacher(params, new Callback<String>() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.getString("result")
                            .equals("fail")) {
                        if (jsonObject.getString("code").equals("94")) {
                            startActivity(new Intent(WebCommonActivity.this, LoginActivity.class));
                        }
                        return;
                    } else {
                        isFollowed = false;
                        Toast.makeText(WebCommonActivity.this, "取消关注", Toast.LENGTH_LONG).show();
                        followImage.setImageResource(R.drawable.teacherdetail_btn_star_defult);

                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errorEvent, String message) {

            }
        });
    }

    @Override
    public void ShareWaySelect(int number) {
        // Popup positions 1 to 5 map to friends circle, WeChat, QQ, Qzone and Weibo.
        switch (number) {
            case 1: {
                shareChannel = WEIXIN_CIRCLE;
                break;
            }
            case 2: {
                shareChannel = WEIXIN;
                break;
            }
            case 3: {
                shareChannel = QQ;
                break;
            }
            case 4: {
                shareChannel = QZONE;
                break;
            }
            case 5: {
                shareChannel = SINA;
                break;
            }

        }

        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Weibo is checked here for its app. Teacher pages get their share data from
                // fetchTeacherShareInfo, invite pages from showLoading, and other pages share the
                // fields already stored by share() or fetchCanShareState.
                if (shareChannel.equals(SINA) && !MainApplication.isAvilible(WebCommonActivity.this, "com.sina.weibo")) {
                    Toast.makeText(WebCommonActivity.this, "未安装微博", 0).show();
                } else {
                    if (isTeacherInfoPage) {
                        fetchTeacherShareInfo(shareChannel);
                    } else if (isInvite) {
                        showLoading(shareChannel);
                    } else {
                        shareToPlatform(shareTitle, shareImage, shareUrl, shareDesc, shareChannel);

                    }
                }


            }
        });
    }

    @Override
    public void onPayWay(int way, final String payInfo) {
        // Way 1 is Alipay. PayTask.pay blocks until the user finishes, so it runs on its own
        // thread and the result string goes to the handler as MSG_PAY_RESULT.
        if (way == 1) {
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    // 构造PayTask 对象
                    PayTask alipay = new PayTask(WebCommonActivity.this);
                    // 调用支付接口，获取支付结果
                    String result = alipay.pay(payInfo, true);
                    Message msg = new Message();
                    msg.what = MSG_PAY_RESULT;
                    msg.obj = result;
                    handler.sendMessage(msg);
                }
            };
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        } else if (way == 2) {
            try {
                // 微信支付
                PayReq req = new PayReq();
                final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, AgoraConfig.wxAppId);
                msgApi.registerApp(AgoraConfig.wxAppId);
                JSONObject json = new JSONObject(payInfo);
                req.appId = AgoraConfig.wxAppId;
                req.sign = json.getString("sign");
                req.timeStamp = json.getString("timestamp");
                req.partnerId = json.getString("partnerid");
                req.nonceStr = json.getString("noncestr");
                req.prepayId = json.getString("prepayid");
                req.packageValue = json.getString("package");
                msgApi.sendReq(req);
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(this, "数据解析错误...", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, "支付异常", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void OnFristInstallment() {

    }

    @Override
    public void PayPopupDismiss() {
        // Called when the pay popup closes, so the next contractPayment can open one again.
        isPayPopupShowing = false;
    }

    private void updateTopBar() {
        // URLs containing "teacherinfo" get the orange teacher style with follow star and share
        // icon. Other URLs get the plain style only when jdPay is null, so contract mode keeps its
        // label and isTeacherInfoPage is never cleared there.
        Logger.info("dealWithUrl", "dealWithUrl = " + currentUrl);
        if (currentUrl.contains("teacherinfo")) {
            isTeacherInfoPage = true;
            findViewById(R.id.view_top).setBackgroundResource(R.color.main_orange);
            findViewById(R.id.top_header_wrap).setBackgroundResource(R.color.main_orange);
            findViewById(R.id.text_title).setVisibility(View.GONE);
            ((ImageView) findViewById(com.pelvano.libs.android.R.id.image_back)).setImageResource(R.drawable.teacherdetail_btn_back);
            findViewById(R.id.id_right_linear).setVisibility(View.VISIBLE);
            findViewById(R.id.right_follow).setVisibility(View.VISIBLE);
            // setCompoundDrawables draws a drawable using its own bounds, so the bounds are set to
            // the minimum size first or the icon would not be drawn.
            Drawable drable = getResources().getDrawable(R.drawable.teacherdetail_btn_share);
            drable.setBounds(0, 0, drable.getMinimumWidth(), drable.getMinimumHeight());
            rightText.setCompoundDrawables(drable, null, null, null);
        } else {
            if (jdPay == null) {
                // On plain pages the share button is shown only on the first page and only after
                // the server has allowed sharing.
                if (shareEnabled && !webView.canGoBack()) {
                    rightLayout.setVisibility(View.VISIBLE);
                } else {
                    rightLayout.setVisibility(View.INVISIBLE);
                }
                isTeacherInfoPage = false;
                findViewById(R.id.view_top).setBackgroundResource(R.color.gray_e3e6e9);
                findViewById(R.id.top_header_wrap).setBackgroundResource(com.android.mc.R.color.white);
                findViewById(R.id.text_title).setVisibility(View.VISIBLE);
                ((ImageView) findViewById(com.pelvano.libs.android.R.id.image_back)).setImageResource(com.pelvano.libs.android.R.drawable.btn_back);
                findViewById(R.id.right_follow).setVisibility(View.GONE);
                Drawable drable = getResources().getDrawable(R.drawable.detail_btn_share);
                drable.setBounds(0, 0, drable.getMinimumWidth(), drable.getMinimumHeight());
                rightText.setCompoundDrawables(drable, null, null, null);
            }
        }
    }

    private void reportShareResult(String platform) {
        // Reports only when the page has given a lesson id or reference type. WEIXIN is sent as
        // WECHAT and WEIXIN_CIRCLE as FRIEND; other channels are sent as they are, and the
        // response is ignored.
        if (shareLessonId != null || shareRefType != null) {

            if (platform.equals("WEIXIN")) {
                platform = "WECHAT";
            } else if (platform.equals("WEIXIN_CIRCLE")) {
                platform = "FRIEND";
            }
            HashMap<String, String> params = new HashMap<>();
            params.put("shareChannel", platform);
            params.put("sId", shareLessonId);
            params.put("refType", shareRefType);
            new LessonApi(AppContext.context).insertShare(params, new Callback<String>() {
                @Override
                public void onSuccess(String data) {

                }

                @Override
                public void onError(String errorEvent, String message) {

                }
            });
        }
    }

    /**
     * 保存图片到系统相册
     *
     * @param bmp
     */
    public boolean saveImageToGallery(Bitmap bmp) {
        // Writes the bitmap to a "yimi" folder in external storage, naming the file by the current
        // time in milliseconds, then adds it to MediaStore and asks the media scanner to index it.
        // It returns compress's result, or false after an IOException, and shows a toast only on
        // success.
        boolean isSuccess = true;
        String storePath = Environment
                .getExternalStorageDirectory().getAbsolutePath() + File.separator + "yimi";
        File appDir = new File(storePath);
        if (!appDir.exists()) {
            // mkdir creates only the last folder level, which is enough because external storage
            // root already exists.
            appDir.mkdir();
        }
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            try {
                // Quality 60 on JPEG's 0 to 100 scale; compress returns false if the bitmap could
                // not be written.
                isSuccess = bmp.compress(Bitmap.CompressFormat.JPEG, 60, fos);
                fos.flush();
            } finally {
                // Closing in finally releases the stream even when compress or flush throws.
                fos.close();
            }
            // 把文件插入到系统图库
            MediaStore.Images.Media.insertImage(AppContext.context.getContentResolver(),
                    file.getAbsolutePath(), fileName, null);

            // 保存图片后发送广播通知更新数据库
            Uri uri = Uri.fromFile(file);
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));

            if (isSuccess) {
                Toast.makeText(this,
                        "保存成功",
                        Toast.LENGTH_LONG).show();

            }
        } catch (IOException e) {
            e.printStackTrace();
            isSuccess = false;
        }

        return isSuccess;
    }

    /**
     * 下载二维码
     */
    private void loadQrcodeBitmap() {
        // Glide downloads qrcodeUrl as a Bitmap and delivers it to bitmapTarget, whose callback
        // saves it to the gallery.
        Glide.with(AppContext.context)
                .load(qrcodeUrl)
                .asBitmap().into(bitmapTarget);

    }

    /**
     * A single target is reused for every QR download; each ready bitmap is saved once.
     */
    private com.bumptech.glide.request.target.SimpleTarget<Bitmap>
            bitmapTarget = new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
        @Override
        public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {

            saveImageToGallery(bitmap);
        }
    };


    /**
     * Live-room code from livePay, passed as the last argument of the live PayPopup constructor.
     */
    private String payCode = "";

    /**
     * 直播间支付
     *
     * @param productId
     * @param payFor
     * @param payFid
     * @param money
     * @param nickName
     * @param mobileNo
     * @param code
     */
    @JavascriptInterface
    public void livePay(String productId, String payFor, String payFid, String money, String nickName, String mobileNo, String code) {
        // Stores the live-room order fields and posts MSG_SHOW_LIVE_PAY, so the popup is built on
        // the main thread from these fields.
        Logger.debug("SSSS", "livePay");
        Logger.debug("SSSS", "productId==" + productId);
        Logger.debug("SSSS", "payFor==" + payFor);
        Logger.debug("SSSS", "payFid==" + payFid);
        Logger.debug("SSSS", "money==" + money);
        Logger.debug("SSSS", "userName==" + nickName);
        Logger.debug("SSSS", "phone==" + mobileNo);
        Logger.debug("SSSS", "code==" + code);
        this.productId = productId;
        this.payFor = payFor;
        this.payFid = payFid;
        userName = nickName;
        phone = mobileNo;
        payAmount = money;
        payCode = code;
        handler.sendEmptyMessage(MSG_SHOW_LIVE_PAY);

    }

    /**
     * 显示直播间支付页面
     *
     * @param view
     */
    private void showLivePayPopup(View view) {

        // Uses the live-room constructor; otherwise it sets up the same way as
        // showContractPayPopup, including the isPayPopupShowing flag.
        payPopup = new PayPopup(WebCommonActivity.this, productId, payFor, payFid, userName, phone, payAmount, payCode);
        payPopup.selectPayChannel(0, "");
        payPopup.setPayListener(this);
        payPopup.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        payPopup.showVirtualView(AppInfo.getNavigationBarHeight(this));
        isPayPopupShowing = true;
    }

    /**
     * 输入框获取焦点
     */
    @JavascriptInterface
    public void inputFocus() {
        // The layout change is posted to the handler because views can only be changed on the main
        // thread.
        Logger.info("focus", "focus");
        handler.sendEmptyMessage(MSG_INPUT_FOCUS);


    }

    /**
     * Set from the launch intent in onCreate and by isHomePage; MSG_HOME_PAGE_TITLE shows it only
     * when it is non-empty.
     */
    private String pageTitle;

    /**
     * h5判断是否是首页
     *
     * @param title
     */
    @JavascriptInterface
    public void isHomePage(String title) {
        // The page names its home title; an empty string leaves the current title as it is.
        Logger.debug("SSSS", "isHomePage==" + title);
        pageTitle = title;
        handler.sendEmptyMessage(MSG_HOME_PAGE_TITLE);


    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, which is
     * the main thread, so every case here may touch views and the WebView.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PAY_RESULT: {// 支付宝支付
                    // On "9000" the page gets 'success', a success toast is shown and
                    // PaySuccessActivity opens with the same extras as the onResume path.
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.parse();
                    // 支付宝返回此次支付结果及加签
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {
                        webView.loadUrl("javascript:paySuccessToLiveDetail('success')");
                        Toast.makeText(WebCommonActivity.this, R.string.pingpp_title_activity_success, Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(WebCommonActivity.this, PaySuccessActivity.class);
                        intent.putExtra("amount", payAmount);
                        intent.putExtra("contractId", contractId);
                        intent.putExtra("isTry", tid);
                        String isLive = "isLive";
                        intent.putExtra("isLive", isLive);
                        startActivityForResult(intent, 13107);
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(WebCommonActivity.this, "支付结果确认中",
                                    Toast.LENGTH_SHORT).show();
                        } else if (TextUtils.equals(resultStatus, "4000")) {
                            Toast.makeText(WebCommonActivity.this, "订单支付失败", Toast.LENGTH_SHORT)
                                    .show();
                        } else if (TextUtils.equals(resultStatus, "5000")) {
                            Toast.makeText(WebCommonActivity.this, "重复请求", Toast.LENGTH_SHORT)
                                    .show();
                        } else if (TextUtils.equals(resultStatus, "6001")) {
                            Toast.makeText(WebCommonActivity.this, "用户取消", Toast.LENGTH_SHORT)
                                    .show();
                        } else if (TextUtils.equals(resultStatus, "6002")) {
                            Toast.makeText(WebCommonActivity.this, "网络连接出错", Toast.LENGTH_SHORT)
                                    .show();
                        } else if (TextUtils.equals(resultStatus, "6004")) {
                            Toast.makeText(WebCommonActivity.this, "正在处理", Toast.LENGTH_SHORT)
                                    .show();
                        } else {
                            // 其它值判断为支付失败
                            Toast.makeText(WebCommonActivity.this, "订单支付失败", Toast.LENGTH_SHORT)
                                    .show();
                        }
                        // Every non-"9000" status, including the "8000" pending case, is reported
                        // to the page as 'fail' after its toast.
                        webView.loadUrl("javascript:paySuccessToLiveDetail('fail')");

                    }
                    break;
                }
                case MSG_USER_INFO:
                    // 只给本页打开的网址所在站点的网页用户信息，链接到别的站点后不给
                    String pageHost = webView.getUrl() == null ? null : Uri.parse(webView.getUrl()).getHost();
                    if (UserInfo.getUser() != null && pageHost != null
                            && pageHost.equalsIgnoreCase(Uri.parse(getIntent().getStringExtra("url")).getHost())) {
                        // The log line shows '***' in place of the token.
                        Logger.debug("SSSS", "javascript:yimiNative.setUserInfo(" + "" + UserInfo.getUser().getId() + ","
                                + UserInfo.getUser().getMobileNo() + ",'***','" + UserInfo.getUser().getNickName() + "','"
                                + UserInfo.getUser().getHeadPicture() + "','"
                                + UserInfo.getUser().getUseRealName() + "')");
                        // Id and mobile number are written unquoted, as script literals, and the
                        // token, nickname, avatar and real-name flag are quoted strings.
                        webView.loadUrl("javascript:yimiNative.setUserInfo(" + "" + UserInfo.getUser().getId() + ","
                                + UserInfo.getUser().getMobileNo() + ",'" + UserInfo.getUser().getToken() + "','" + UserInfo.getUser().getNickName() + "','"
                                + UserInfo.getUser().getHeadPicture() + "','"
                                + UserInfo.getUser().getUseRealName() + "')");
                    } else {
                        webView.loadUrl("javascript:yimiNative.setUserInfo('','','','','','')");
                    }
                    break;
                case MSG_BACK:
                    Logger.debug("SSSS", "back==" + webView.canGoBack());
                    // Same as the back button's history rule, but with no advert check.
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        finish();
                    }
                    break;
                case MSG_SHOW_SHARE_POPUP:
                    // Opens the popup for the data that share() has just stored.
                    sharePopup.showAtLocation(rootLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

                    break;
                /**
                 * 显示直播间支付
                 */
                case MSG_SHOW_LIVE_PAY:
                    // A new live popup is built only if none exists or the last one is closed, so
                    // repeated livePay calls do not stack popups.
                    if (payPopup == null) {
                        showLivePayPopup(rootLayout);
                    } else {
                        if (!payPopup.isShowing()) {
                            showLivePayPopup(rootLayout);
                        }
                    }
                    break;
                /**
                 * 当输入框获取焦点，布局上移
                 */
                case MSG_INPUT_FOCUS:
                    // Pulls the web content 25 dp up; nothing in this class sets the margin back.
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) webviewWrap.getLayoutParams();
                    layoutParams.setMargins(0, -DisplayUtils.dpToPx(WebCommonActivity.this, 25.0F), 0, 0);
                    webviewWrap.setLayoutParams(layoutParams);
                    break;
                /**
                 * 加载h5首页的标题
                 *
                 * */
                case MSG_HOME_PAGE_TITLE:
                    // pageTitle was just set by isHomePage. An empty title keeps the current text.
                    if (!pageTitle.equals("")) {
                        titleText.setText(pageTitle);
                    }
                    break;

                case MSG_SAVE_QRCODE:
                    loadQrcodeBitmap();
                    break;

                case MSG_UPDATE_TOP_BAR:
                    updateTopBar();
                    break;


            }
        }
    };


}
