/*
 * Hosts the live-lesson web page in a WebView and bridges it to native screens, payment and
 * sharing. The page calls the methods exposed as yimiNative. Those methods store their arguments
 * in fields and post messages to mHandler, which then changes the title bar, tabs, popups and
 * history on the main thread. Payment starts in a PayPopup whose onPayWay callback runs Alipay or
 * WeChat. Alipay results return through mHandler, while onResume consumes results left in
 * AgoraConfig flags. Full-screen video is laid over the window decor and removed by hideCustomView
 * or setLiveMainUrl.
 */
package com.pelvano.student.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.pelvano.stats.StatisticsManager;
import com.pelvano.library.core.Logger;
import com.pelvano.libs.business.models.teacherModel.UserInfo;
import com.pelvano.libs.ucpaas.common.AgoraConfig;
import com.pelvano.student.activity.LoginActivity;
import com.pelvano.student.activity.MainFragmentActivity;
import com.pelvano.student.activity.PaySuccessActivity;
import com.pelvano.student.mobile.BaseFragment;
import com.pelvano.student.mobile.MainApplication;
import com.pelvano.student.mobile.R;
import com.pelvano.student.mobile.utils.PayResult;
import com.pelvano.student.popupwindow.PayPopup;
import com.pelvano.student.popupwindow.SharePopup;
import com.pelvano.student.config.ShareHelper;
import com.pelvano.api.Callback;
import com.pelvano.api.LessonApi;
import com.android.mc.config.AppInfo;
import com.pelvano.library.core.AppContext;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TabZhiboFragment extends BaseFragment implements View.OnClickListener,
		PayPopup.PayListener, SharePopup.ShareListener {
	/**
	 * Message codes for mHandler; MSG_SET_TITLE is also reused as the request code when
	 * PaySuccessActivity is started.
	 */
	private static final int MSG_PAY_RESULT = 1;
	private static final int MSG_SET_USER_INFO = 0x1111;
	private static final int MSG_HIDE_TABS = 0x2222;
	private static final int MSG_SET_TITLE = 0x3333;
	private static final int MSG_GO_BACK = 0x4444;
	private static final int MSG_SHOW_TITLE_BAR = 0x5555;
	private static final int MSG_SHARE = 0x5556;
	private static final int MSG_SHOW_PAY_POPUP = 0x5557;
	private static final int MSG_INPUT_FOCUS = 0x5558;
	private AudioManager audioManager;
	private View rootView;
	private MainFragmentActivity mainActivity;
	private LinearLayout fatherLayout;
	private LinearLayout mainTitleLayout;
	private LinearLayout easyTitleLayout;
	private LinearLayout leftLayout;
	private TextView titleText;
	private LinearLayout rightLayout;
	private View topView;
	private WebView webView;
	private RelativeLayout webviewWrap;
	/**
	 * Pay channel code passed in by livePay and handed to the live PayPopup; it stays empty until
	 * the page calls livePay.
	 */
	private String payCode = "";
	private LinearLayout noNetLayout;
	private TextView refreshText;
	private ProgressBar progressBar;
	/**
	 * Static, so the appended app parameter survives across fragment instances; isLiveHostPage and
	 * onReceivedError both compare against this value.
	 */
	private static String liveHomeUrl = "https://live.school.example/";
	/**
	 * Non-null exactly while a full-screen video view is attached; showCustomView and
	 * hideCustomView use it as their guard.
	 */
	private View customView;
	private FrameLayout customViewContainer;
	private WebChromeClient.CustomViewCallback customViewCallback;
	/**
	 * Shared match-parent params, used both for the video view inside its container and for the
	 * container inside the decor view.
	 */
	protected static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.MATCH_PARENT);
	/**
	 * Set true by MSG_HIDE_TABS and by a load error on the home URL, set false by the title
	 * messages; onResume calls isHideTabs(true) only while it is false.
	 */
	private boolean tabsHidden;
	private int statusFlag;
	private String shareTitle;
	private String shareLinkImage;
	private String shareLinkUrl;
	private String shareTitleDesc;
	private String shareChannel;
	private String lessonId;
	private String lessonType;
	private PayPopup payPopup;
	private SharePopup sharePopup;
	private String contractType;
	private String contractId;
	private String amount;
	private String couponIds;
	private String productId;
	private String payFor;
	private String payFid;
	private String userName;
	private String phone;

	@SuppressLint("InlinedApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Adjust-resize lets the layout shrink when the keyboard opens, so page inputs stay
		// visible; state-hidden keeps the keyboard closed on entry.
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		View view = getActivity().getLayoutInflater().inflate(
				R.layout.fragment_tab_zhibo, container, false);
		initViews(view);
		return view;
	}

	/**
	 * Keeps contractPayment from opening a second contract popup; both popup builders set it,
	 * while onResume and PayPopupDismiss clear it.
	 */
	private boolean payPopupShowing;

	@Override
	public void onResume() {
		// loginIn sets this flag before opening the login screen. On return the user info is
		// pushed into the page once, and the flag is cleared so later resumes do not resend it.
		if (AgoraConfig.needSyncUserInfo) {
			mHandler.sendEmptyMessage(MSG_SET_USER_INFO);
			AgoraConfig.needSyncUserInfo = false;
		}
		payPopupShowing = false;

		// Consumes a payment result left in AgoraConfig exactly once. "0" counts as success: it
		// opens PaySuccessActivity with the stored amount, contract id and try flag, and tells the
		// page. Any other value tells the page the payment failed. payResult is emptied
		// afterwards.
		if (AgoraConfig.payFinished) {
			AgoraConfig.payFinished = false;
			if (AgoraConfig.payResult.equals("0")) {
				Intent intent = new Intent(getActivity(),
						PaySuccessActivity.class);
				intent.putExtra("amount", amount);
				intent.putExtra("contractId", contractId);
				intent.putExtra("isTry", isTry);
				intent.putExtra("isLive", "isLive");
				startActivityForResult(intent, MSG_SET_TITLE);
				webView.loadUrl("javascript:paySuccessToLiveDetail('success')");
			} else {
				webView.loadUrl("javascript:paySuccessToLiveDetail('fail')");
			}
			AgoraConfig.payResult = "";
		}
		if (tabsHidden == false) {
			mainActivity.isHideTabs(true);
		}
		// The event is counted only when AppInfo.deviceId is the string "1".
		if (AppInfo.deviceId != null && AppInfo.deviceId.equals("1")) {
			StatisticsManager.getInstance().onEvent(getActivity(),"stu_zb_2");
		}
		super.onResume();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// mainActivity stays null for any other host activity, yet several handlers call it
		// directly.
		if (activity instanceof MainFragmentActivity) {
			mainActivity = (MainFragmentActivity) activity;// 隐藏显示tab
		}
	}

	@SuppressLint("NewApi")
	private void initViews(View view) {
		audioManager = (AudioManager) getActivity().getSystemService(
				Context.AUDIO_SERVICE);
		fatherLayout = (LinearLayout) view.findViewById(R.id.linear_father);
		mainTitleLayout = (LinearLayout) view
				.findViewById(R.id.linear_main_title);
		easyTitleLayout = (LinearLayout) view.findViewById(R.id.easy_title_linear);
		
		leftLayout= (LinearLayout) view.findViewById(R.id.id_left_linear);
		titleText= (TextView) view.findViewById(R.id.text_title);
		rightLayout= (LinearLayout) view.findViewById(R.id.id_right_linear);
		topView = view.findViewById(R.id.view_top);
		webView = (WebView) view.findViewById(R.id.id_webview);
		webviewWrap = (RelativeLayout) view.findViewById(R.id.webview_wrap);
		noNetLayout = (LinearLayout) view.findViewById(R.id.id_no_net_linear);
		refreshText = (TextView) view.findViewById(R.id.id_refresh_text);
		topView.setVisibility(View.GONE);
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);

		// DOM storage and an 8 MB app cache in the app's cache directory are enabled, but cache
		// mode LOAD_NO_CACHE still makes each load go to the network.
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setAppCacheMaxSize(1024 * 1024 * 8); // 设置缓冲大小，8M
		String appCacheDir = getActivity().getCacheDir().getAbsolutePath();
		webView.getSettings().setAppCachePath(appCacheDir);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setAppCacheEnabled(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// Exposes this fragment's @JavascriptInterface methods to page scripts as yimiNative.
		// Those methods run off the main thread, so each one posts to mHandler or runOnUiThread
		// before touching views.
		webView.addJavascriptInterface(this, "yimiNative");
		webSettings.setDefaultTextEncodingName("UTF-8");
		// 静态地址只追加一次参数
		if (AppInfo.isPrimaryApp(getActivity())
				&& !liveHomeUrl.contains("?app=ao")) {

			liveHomeUrl += "?" + "app=ao";
		}
		webView.loadUrl(liveHomeUrl);
		// Mixed content mode needs API 21; here it is applied after loadUrl has already been
		// called.
		if (android.os.Build.VERSION.SDK_INT >= 21) {
			   webSettings.setMixedContentMode(WebSettings.LOAD_NORMAL); //加载http与https混合的
			}

		easyTitleLayout.setVisibility(View.GONE);

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				Log.d("dyc", "webview 进度：" + progress);
				// The bar is hidden at 100 and otherwise shown with the current value; for
				// example, 40 shows the bar at 40.
				if (progress == 100) {
					progressBar.setVisibility(View.GONE);
				} else {
					progressBar.setVisibility(View.VISIBLE);
					progressBar.setProgress(progress);
				}
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// The page title fills the bar only while the bar is empty. A title set by
				// isHomePage or MSG_SET_TITLE wins, and MSG_SET_TITLE with an empty title lets the
				// next page title show; the "" + prefix turns a null text into "null".
				if (("" + titleText.getText()).equals("")) {
					titleText.setText(title);
				}
			}

			@Override
			public View getVideoLoadingProgressView() {
				// An empty full-size frame is returned as the video loading view, so nothing is
				// drawn over the video while it buffers.
				FrameLayout frameLayout = new FrameLayout(getActivity());
				frameLayout.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
				return frameLayout;
			}

			@Override
			public void onShowCustomView(View view, CustomViewCallback callback) {
				showCustomView(view, callback);
			}

			@Override
			public void onHideCustomView() {
				hideCustomView();
			}
		});
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Logger.log("SSSS", "url==" + url);
				// Any navigation hides the no-network view, since a new load is starting.
				noNetLayout.setVisibility(View.GONE);
				// This is a plain substring test, separate from isLiveHostPage. A URL containing
				// neither the host text nor "tel" gets an empty title posted, so the next
				// onReceivedTitle can fill the bar.
				boolean switchWeb2Web = url.contains("live.school.example")
						|| url.contains("tel");
				if (!switchWeb2Web) {

					Message message = new Message();
					Bundle b = new Bundle();
					b.putString("title", "");
					message.setData(b);
					message.what = MSG_SET_TITLE;
					mHandler.sendMessage(message);

				}
				// Returning true stops the WebView from loading the URL itself; false lets https
				// pages on the live host load in place.
				boolean over = false;
				// Pages off the live host open outside the WebView; isLiveHostPage is false for
				// every scheme but https, so tel:, mailto: and the like do too.
				if (!isLiveHostPage(url)) {
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(url));
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						Logger.log("SSSS", "no activity for url==" + url);
					}
					over = true;
				}
				return over;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				Logger.log("SSSS", "onReceivedError");
				// An error on the home URL itself, parameter included, restores the tabs and sets
				// tabsHidden, so onResume will not hide them again.
				if (failingUrl.equals(liveHomeUrl)) {
					mainActivity.isHideTabs(false);
					tabsHidden = true;
				}
				noNetLayout.setVisibility(View.VISIBLE);
				showNoNet();
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});
		webView.getSettings().setMediaPlaybackRequiresUserGesture(false);

		leftLayout.setOnClickListener(this);
		rightLayout.setOnClickListener(this);
		refreshText.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Retry shows the WebView again and reloads the current URL; if the load fails again,
		// onReceivedError and showNoNet hide it once more.
		case R.id.id_refresh_text:
			noNetLayout.setVisibility(View.GONE);
			webView.setVisibility(View.VISIBLE);
			webView.reload();
			break;
		case R.id.id_left_linear:
			Logger.log("SSSS", "mWebView.canGoBack()==" + webView.canGoBack());
			// The title-bar back button only walks the WebView history; on the first page it does
			// nothing.
			if (webView != null && webView.canGoBack()) {
				webView.goBack();
			}
			break;
		case R.id.id_right_linear:
			// The share button reuses whatever the page last stored through share.
			showSharePopup(fatherLayout);
			break;
		default:
			break;
		}

	}

	/**
	 * Swaps the WebView for the no-network view; the refresh text in onClick reverses this.
	 */
	private void showNoNet() {
		noNetLayout.setVisibility(View.VISIBLE);
		webView.setVisibility(View.GONE);
	}

	private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
		// if a view already exists then immediately terminate the new one
		if (customView != null) {
			callback.onCustomViewHidden();
			return;
		}
		// The container is added to the window decor view, above the whole fragment layout, and
		// the screen is forced to landscape; hideCustomView undoes each of these steps.
		FrameLayout decor = (FrameLayout) getActivity().getWindow()
				.getDecorView();
		customViewContainer = new VideoContainerLayout(getActivity());
		customViewContainer.addView(view, COVER_SCREEN_PARAMS);
		decor.addView(customViewContainer, COVER_SCREEN_PARAMS);
		customView = view;
		setFullScreen(false);
		customViewCallback = callback;
		getActivity()
				.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

	}

	private void hideCustomView() {
		if (customView == null)
			return;

		// Full screen is left before the container is removed. The callback is told only after
		// both fields are cleared, so a show request made from inside it finds no custom view.
		setFullScreen(true);
		FrameLayout decor = (FrameLayout) getActivity().getWindow()
				.getDecorView();
		decor.removeView(customViewContainer);
		customViewContainer = null;
		customView = null;
		customViewCallback.onCustomViewHidden();
		webView.setVisibility(View.VISIBLE);
		getActivity().setRequestedOrientation(
				ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

	}

	/**
	 * The argument works inversely: setFullScreen(false) sets FLAG_FULLSCREEN and
	 * setFullScreen(true) clears it. Using FLAG_FULLSCREEN as the mask leaves every other window
	 * flag unchanged.
	 */
	private void setFullScreen(boolean is) {
		// 设置全屏
		int fullScreen = is ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getActivity().getWindow().setFlags(fullScreen,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

	}

	/**
	 * Back-key handling for this tab. A full-screen video is closed first. With WebView history,
	 * it goes back, unless a share or pay popup is showing, in which case it dismisses and drops
	 * both popups instead. With no history, it hands over to exitBy2Click.
	 */
	public void setLiveMainUrl() {
		if (customView != null) {
			hideCustomView();
			return;
		}
		if (webView.canGoBack()) {
			if ((sharePopup == null || !sharePopup.isShowing())
					&& (payPopup == null || !payPopup.isShowing())) {
				webView.goBack();
			} else {
				if (sharePopup != null) {
					sharePopup.dismiss();
					sharePopup = null;
				}
				if (payPopup != null) {
					payPopup.dismiss();
					payPopup = null;
				}
			}
		} else {
			mainActivity.exitBy2Click(); // 调用双击退出函数
		}

	}

	/**
	 * 分享到选中的平台
	 */
	private void shareToPlatform(String title, String linkImage,
			String linkUrl, String titleDesc, String shareChannel) {

		// Channel names come from ShareWaySelect. Both WeChat channels stop with a toast before
		// anything is shared when the WeChat app is not installed.
		ShareAction shareAction = new ShareAction(getActivity());
		SHARE_MEDIA mSharePlatform = null;
		if (shareChannel.equals("QQ")) {
			mSharePlatform = SHARE_MEDIA.QQ;
		} else if (shareChannel.equals("WEIXIN")) {
			if (!MainApplication.isAvilible(getActivity(), "com.tencent.mm")) {
				Toast.makeText(getActivity(), "未安装微信", Toast.LENGTH_SHORT).show();
				return;
			}
			mSharePlatform = SHARE_MEDIA.WEIXIN;

		} else if (shareChannel.equals("SINA")) {
			mSharePlatform = SHARE_MEDIA.SINA;
		} else if (shareChannel.equals("QZONE")) {
			mSharePlatform = SHARE_MEDIA.QZONE;
		} else if (shareChannel.equals("WEIXIN_CIRCLE")) {
			if (!MainApplication.isAvilible(getActivity(), "com.tencent.mm")) {
				Toast.makeText(getActivity(), "未安装微信", Toast.LENGTH_SHORT).show();
				return;
			}
			mSharePlatform = SHARE_MEDIA.WEIXIN_CIRCLE;

		}
		shareAction.setPlatform(mSharePlatform);
		shareAction.setCallback(ShareHelper.SHARE_LISTENER);

		// The share is sent as a web link card carrying the page-supplied title, thumbnail image
		// URL and description.
		UMWeb web = new UMWeb(linkUrl);
		web.setTitle(title);
		web.setThumb(new UMImage(AppContext.context, linkImage));
		web.setDescription(titleDesc);

		shareAction.withMedia(web);
		shareAction.share();

	}

	@JavascriptInterface
	public void getUserInfo() {
		Logger.log("SSSS", "getUserInfo");
		// The reply goes back through MSG_SET_USER_INFO as a setUserInfo call run in the page.
		mHandler.sendEmptyMessage(MSG_SET_USER_INFO);
	}
	@JavascriptInterface
	public void getCurrentWebUrl(String url) {
		Logger.d("SSSS", "getCurrentWebUrl = "+url);
	}

	@JavascriptInterface
	public void loginIn() {
		Logger.log("SSSS", "loginIn");
		// Marks that user info must be resent; onResume does that once when the login screen
		// returns.
		AgoraConfig.needSyncUserInfo = true;
		Intent intent = new Intent(getActivity(), LoginActivity.class);
		startActivity(intent);
	}

	@JavascriptInterface
	public void isHomePage(String title) {
		Logger.log("SSSS", "i==" + title);
		// Either of the two home titles shows the main title bar and restores the tabs; any other
		// title becomes the text of the simple title bar.
		if (title.equals("示例直播课") || title.equals("样板直播课")) {

			mHandler.sendEmptyMessage(MSG_HIDE_TABS);
		} else {

			Message message = new Message();
			Bundle b = new Bundle();
			b.putString("title", title);
			message.setData(b);
			message.what = MSG_SET_TITLE;
			mHandler.sendMessage(message);

		}
	}

	private String isTry;

	@JavascriptInterface
	public void contractPayment(String contractType, String contractId,
			String couponIds, String money) {
		Logger.log("SSSS", "contractPayment");
		this.contractType = contractType;
		this.contractId = contractId;
		this.couponIds = couponIds;
		this.amount = money;
		// isTry becomes "0" only for contractType CONTRACT and "1" for any other value; it is
		// later passed to PaySuccessActivity.
		if (contractType.equals("CONTRACT")) {
			isTry = "0";
		} else {
			isTry = "1";
		}
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// payPopupShowing keeps repeated page calls from stacking contract popups.
				if (!payPopupShowing) {
					showContractPopup(fatherLayout);
				}
			}
		});
	}
	@JavascriptInterface
	public void inputFocus() {
		Logger.d("focus", "focus");
		// The handler pulls the web wrapper up so the focused input stays in view.
		mHandler.sendEmptyMessage(MSG_INPUT_FOCUS);
	}

	@JavascriptInterface
	public void share(String title, String linkImage, String linkUrl,
			String titleDesc, String lessonId, String lessonType,
			String isShowShare) {
		Logger.log("SSSS", "share");

		// Values are only stored here and read later by ShareWaySelect and reportShareChannel.
		// With isShowShare "1" no popup opens now, and the title-bar share button uses the values
		// later.
		shareTitle = title;
		shareLinkImage = linkImage;
		shareLinkUrl = linkUrl;
		shareTitleDesc = titleDesc;
		this.lessonId = lessonId;
		this.lessonType = lessonType;
		if (!isShowShare.equals("1")) {
			mHandler.sendEmptyMessage(MSG_SHARE);
		}
	}

	@JavascriptInterface
	public void livePay(String productId, String payFor, String payFid,
			String money, String userName, String phone, String channel) {
		Logger.log("SSSS", "livePay");
		Logger.log("SSSS", "productId==" + productId);
		Logger.log("SSSS", "payFor==" + payFor);
		Logger.log("SSSS", "payFid==" + payFid);

		Logger.log("SSSS", "money==" + money);
		Logger.log("SSSS", "userName==" + userName);
		Logger.log("SSSS", "phone==" + phone);
		Logger.log("SSSS", "code==" + channel);
		// Order data is kept in fields because the popup is built later, on the main thread, by
		// showLivePayPopup.
		this.productId = productId;
		this.payFor = payFor;
		this.payFid = payFid;
		this.userName = userName;
		this.phone = phone;
		amount = money;
		payCode = channel;
		mHandler.sendEmptyMessage(MSG_SHOW_PAY_POPUP);

	}

	@JavascriptInterface
	public void h5GoBack() {
		Logger.log("SSSS", "h5GoBack");
		// Going back runs on the main thread and happens only when the WebView has history.
		mHandler.sendEmptyMessage(MSG_GO_BACK);
	}

	// *************************Handler********************************//
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@SuppressWarnings("deprecation")
		public void handleMessage(Message msg) {
			// Every page-triggered UI change runs here on the main looper, in the order the page
			// posted it.
			switch (msg.what) {
			case MSG_HIDE_TABS:
				// Home page: the main title bar shows, the share button is hidden, the tabs are
				// restored and tabsHidden keeps onResume from hiding them.
				tabsHidden = true;
				mainTitleLayout.setVisibility(View.VISIBLE);
				easyTitleLayout.setVisibility(View.GONE);
				rightLayout.setVisibility(View.INVISIBLE);
				mainActivity.isHideTabs(false);
				noNetLayout.setVisibility(View.GONE);
				break;
			case MSG_SHOW_TITLE_BAR:
				tabsHidden = false;
				titleText.setText(msg.getData().getString("title"));
				mainTitleLayout.setVisibility(View.GONE);
				easyTitleLayout.setVisibility(View.VISIBLE);
				rightLayout.setVisibility(View.VISIBLE);
				mainActivity.isHideTabs(true);
				break;
			case MSG_SET_TITLE:
				// Only the series-detail title shows the share button. The "" + prefix turns a
				// null title into "null" rather than throwing.
				if (("" + msg.getData().getString("title")).equals("系列课详情")) {
					rightLayout.setVisibility(View.VISIBLE);
				} else {
					rightLayout.setVisibility(View.INVISIBLE);
				}
				tabsHidden = false;
				titleText.setText(msg.getData().getString("title"));
					easyTitleLayout.setVisibility(View.VISIBLE);
				mainTitleLayout.setVisibility(View.GONE);
				mainActivity.isHideTabs(true);
				noNetLayout.setVisibility(View.GONE);
				break;
			case MSG_PAY_RESULT:
				// The message carries the raw PayTask result. Only status 9000 counts as success:
				// it tells the page, shows a toast, opens PaySuccessActivity and breaks early.
				// Every other status shows its own toast, then reaches the line that tells the
				// page the payment failed.
				PayResult payResult = new PayResult((String) msg.obj);
				payResult.getResult();
				String resultInfo = payResult.getResultStatus();
				if (TextUtils.equals(resultInfo, "9000")) {
					webView.loadUrl("javascript:paySuccessToLiveDetail('success')");

					Toast.makeText(getActivity(),
							R.string.pingpp_title_activity_success,
							Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(getActivity(),
							PaySuccessActivity.class);
					intent.putExtra("amount", amount);
					intent.putExtra("contractId", contractId);
					intent.putExtra("isTry", isTry);
					intent.putExtra("isLive", "isLive");
					startActivityForResult(intent, MSG_SET_TITLE);
					break;
				} else if (TextUtils.equals(resultInfo, "8000")) {
					Toast.makeText(getActivity(), "支付结果确认中", Toast.LENGTH_SHORT)
							.show();
				} else if (TextUtils.equals(resultInfo, "4000")) {
					Toast.makeText(getActivity(), "订单支付失败", Toast.LENGTH_SHORT)
							.show();
				} else if (TextUtils.equals(resultInfo, "5000")) {
					Toast.makeText(getActivity(), "重复请求", Toast.LENGTH_SHORT)
							.show();
				} else if (TextUtils.equals(resultInfo, "6001")) {
					Toast.makeText(getActivity(), "用户取消", Toast.LENGTH_SHORT)
							.show();
				} else if (TextUtils.equals(resultInfo, "6002")) {
					Toast.makeText(getActivity(), "网络连接出错", Toast.LENGTH_SHORT)
							.show();
				} else if (TextUtils.equals(resultInfo, "6004")) {
					Toast.makeText(getActivity(), "正在处理", Toast.LENGTH_SHORT)
							.show();
				} else {
					// 其他值就可以判断为支付失败
					Toast.makeText(getActivity(), "订单支付失败",
							Toast.LENGTH_SHORT).show();

				}
				webView.loadUrl("javascript:paySuccessToLiveDetail('fail')");
				break;
			case MSG_SET_USER_INFO:
				// User fields are written into a javascript: URL that calls setUserInfo in the
				// page. Only https pages on the live host receive them; other pages, and a
				// logged-out state, receive six empty strings. The logged copy replaces the token
				// with asterisks.
				if (UserInfo.getUser() != null && isLiveHostPage(webView.getUrl())) {
					Logger.log("SSSS",
							"javascript:yimiNative.setUserInfo(" + UserInfo.getUser().getId()
									+ "," + UserInfo.getUser().getMobileNo() + ",'"
									+ "***" + "','"
									+ UserInfo.getUser().getNickName() + "','"
									+ UserInfo.getUser().getHeadPicture() + "','"
									+ UserInfo.getUser().getUseRealName() + "')");
					webView.loadUrl("javascript:yimiNative.setUserInfo(" + UserInfo.getUser().getId()
							+ "," + UserInfo.getUser().getMobileNo() + ",'"
							+ UserInfo.getUser().getToken() + "','" + UserInfo.getUser().getNickName()
							+ "','" + UserInfo.getUser().getHeadPicture() + "','"
							+ UserInfo.getUser().getUseRealName() + "')");

				} else {
					webView.loadUrl("javascript:yimiNative.setUserInfo('','','','','','')");

				}
				break;
			case MSG_SHARE:
				showSharePopup(fatherLayout);
				break;
			case MSG_GO_BACK:
				if (webView.canGoBack()) {
					webView.goBack();
				}

				break;
			case MSG_SHOW_PAY_POPUP:
				// A new live pay popup is built unless one is currently showing.
				if (payPopup == null) {
					showLivePayPopup(fatherLayout);
				} else {
					if (!payPopup.isShowing()) {
						showLivePayPopup(fatherLayout);
					}
				}
				break;
				case MSG_INPUT_FOCUS:
					LinearLayout.LayoutParams layoutParams=(LinearLayout.LayoutParams) webviewWrap.getLayoutParams();
					// setMargins takes pixels, so the wrapper moves up by 50 pixels whatever the
					// screen density.
					layoutParams.setMargins(0, -50, 0, 0);
					webviewWrap.setLayoutParams(layoutParams);
					break;
			}
		}
	};

	private boolean isLiveHostPage(String url) {
		// Accepts only https URLs whose host equals the home host or ends with a dot plus the home
		// host, ignoring case. For home host h, https on sub.h passes, while http on h and https
		// on xh fail; null URLs and URLs without a host, such as tel: links, give false.
		if (url == null) {
			return false;
		}
		Uri uri = Uri.parse(url);
		String host = uri.getHost();
		String homeHost = Uri.parse(liveHomeUrl).getHost();
		if (host == null || homeHost == null
				|| !"https".equalsIgnoreCase(uri.getScheme())) {
			return false;
		}
		host = host.toLowerCase();
		homeHost = homeHost.toLowerCase();
		// The leading dot keeps a host that merely ends in the same letters from matching.
		return host.equals(homeHost) || host.endsWith("." + homeHost);
	}

	private void showSharePopup(View view) {
		// The share popup is built once and reused; setLiveMainUrl nulls it after a dismiss, so
		// the next call builds a fresh one.
		if (sharePopup == null) {
			sharePopup = new SharePopup(getActivity());
			sharePopup.setShareListener(this);
		}
		sharePopup.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	private void showContractPopup(View view) {
		// Each call builds a new popup and replaces payPopup. Channel 0 is preselected, and the
		// popup is offset by the navigation bar height.
		payPopup = new PayPopup(getActivity(), amount, contractId, contractType,
				couponIds);
		payPopup.selectPayChannel(0, "");
		payPopup.setPayListener(this);
		payPopup.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		payPopup.showVirtualView(AppInfo
				.getNavigationBarHeight(getActivity()));
		payPopupShowing = true;
	}

	private void showLivePayPopup(View view) {

		// This works like showContractPopup but is built from the fields stored by livePay.
		payPopup = new PayPopup(getActivity(), productId, payFor, payFid,
				userName, phone, amount, payCode);
		payPopup.selectPayChannel(0, "");
		payPopup.setPayListener(this);
		payPopup.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		payPopup.showVirtualView(AppInfo
				.getNavigationBarHeight(getActivity()));
		payPopupShowing = true;
	}

	/**
	 * Description:支付方式
	 * 
	 * @param payWay
	 *            1 支付宝 2微信
	 */

	@Override
	public void onPayWay(int payWay, final String json) {
		// For payWay 1, PayTask.pay blocks, so it runs on a new thread and the raw result is
		// posted as MSG_PAY_RESULT for the main thread to handle.
		if (payWay == 1) {// 支付宝
			Runnable payRunnable = new Runnable() {

				@Override
				public void run() {

					PayTask aliPay = new PayTask(getActivity());
					String result = aliPay.pay(json, true);

					Message msg = new Message();
					msg.what = MSG_PAY_RESULT;
					msg.obj = result;
					mHandler.sendMessage(msg);

				}
			};

			Thread payThread = new Thread(payRunnable);
			payThread.start();

		} else if (payWay == 2) {
			try {
				// For payWay 2, json must hold sign, timestamp, partnerid, noncestr, prepayid and
				// package. A missing key throws JSONException and shows the parse-error toast
				// before anything is sent. Any other payWay value does nothing.
				PayReq req = new PayReq();

				IWXAPI msgApi = WXAPIFactory.createWXAPI(getActivity(),
						AgoraConfig.wxAppId);
				msgApi.registerApp(AgoraConfig.wxAppId);
				JSONObject jsonObject = new JSONObject(json);
				req.appId = AgoraConfig.wxAppId;
				req.sign = jsonObject.getString("sign");
				req.timeStamp = jsonObject.getString("timestamp");
				req.partnerId = jsonObject.getString("partnerid");
				req.nonceStr = jsonObject.getString("noncestr");
				req.prepayId = jsonObject.getString("prepayid");
				req.packageValue = jsonObject.getString("package");
				msgApi.sendReq(req);
			} catch (JSONException e) {
				e.printStackTrace();

				Toast.makeText(getActivity(), "数据解析错误...", Toast.LENGTH_SHORT)
						.show();

			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(getActivity(), "支付异常", Toast.LENGTH_SHORT).show();

			}
		}

	}

	@Override
	public void OnFristInstallment() {

	}

	@Override
	public void PayPopupDismiss() {
		// Clears the guard so the page can open the contract popup again.
		payPopupShowing = false;
	}

	@Override
	public void ShareWaySelect(int channel) {
		// Maps popup choices 1 to 5 to channel names; any other value keeps the previous
		// shareChannel, which is null before the first choice.
		switch (channel) {
		case 1:
			shareChannel = "WEIXIN_CIRCLE";
			break;
		case 2:
			shareChannel = "WEIXIN";
			break;
		case 3:
			shareChannel = "QQ";
			break;
		case 4:
			shareChannel = "QZONE";
			break;
		case 5:
			shareChannel = "SINA";
			break;
		}

		// Reporting and sharing run on the main thread, using the fields the page stored through
		// share.
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				reportShareChannel(shareChannel);
				shareToPlatform(shareTitle, shareLinkImage, shareLinkUrl,
						shareTitleDesc, shareChannel);

			}
		});

	}

	private void reportShareChannel(String channel) {
		// Reporting is skipped only when both lesson fields are null. Both WeChat channels are
		// sent under other names: WEIXIN becomes WECHAT and WEIXIN_CIRCLE becomes FRIEND.
		if (lessonId == null && lessonType == null) {
			return;
		}
		if (channel.equals("WEIXIN")) {
			channel = "WECHAT";
		} else if (channel.equals("WEIXIN_CIRCLE")) {
			channel = "FRIEND";
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("shareChannel", channel);
		params.put("sId", lessonId);
		params.put("refType", lessonType);
		LessonApi api = new LessonApi(AppContext.context);
		// Report errors are ignored; they do not affect the share itself.
		api.insertShare(params, new Callback<String>() {
			@Override
			public void onSuccess(String data) {
				Logger.log("SSSS", "data==" + data);
			}

			@Override
			public void onError(String code, String message) {
			}
		});
	}

	/**
	 * Black full-screen host for the video view. onTouchEvent returns true, so touches the video
	 * leaves unhandled stop here instead of reaching views underneath.
	 */
	static class VideoContainerLayout extends FrameLayout {
		public VideoContainerLayout(Context context) {
			super(context);
			this.setBackgroundColor(context.getResources().getColor(
					android.R.color.black));
		}

		@Override
		public boolean onTouchEvent(MotionEvent evt) {
			return true; // pretend we consumed it
		}
	}
}
