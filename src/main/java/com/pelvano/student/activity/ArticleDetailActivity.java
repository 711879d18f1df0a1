/*
 * Shows one article. The tid from the launching intent is sent to two LessonApi calls. The first
 * returns the author, date, title and HTML body, which fill the header views and are rendered into
 * the WebView. The second returns share text, image, URL and whether sharing is allowed; those
 * fields are read later when SharePopup calls back ShareWaySelect, which hands them to shareTo to
 * build a Umeng web share. onCreate must run initAnalytics before either request, because it sets
 * articleId, creates requestParams and finds the views both callbacks write to. A failed or
 * unparseable article response swaps the WebView for a retry panel, and tapping it repeats both
 * requests.
 */
package com.pelvano.student.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.pelvano.api.Callback;
import com.pelvano.api.LessonApi;
import com.pelvano.stats.StatisticsManager;
import com.pelvano.library.core.AppContext;
import com.pelvano.library.core.Logger;
import com.pelvano.student.config.ShareHelper;
import com.pelvano.student.mobile.BaseActivity;
import com.pelvano.student.mobile.MainApplication;
import com.pelvano.student.mobile.R;
import com.pelvano.student.popupwindow.SharePopup;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener and as the SharePopup's listener, so popup selections arrive in
 * ShareWaySelect.
 */
public class ArticleDetailActivity extends BaseActivity implements View.OnClickListener, SharePopup.ShareListener {

	LinearLayout rootLayout;
	LinearLayout leftLayout;
	LinearLayout rightLayout;
	TextView titleText;
	TextView authorText;
	TextView dateText;
	TextView articleTitleText;
	TextView rightText;
	ImageView topImage;

	/**
	 * Shown in place of webView when the article request fails; refreshText inside it triggers the
	 * retry.
	 */
	LinearLayout noNetLayout;
	TextView refreshText;

	Context activityContext;
	private WebView webView;
	private HashMap<String, String> requestParams;
	private SharePopup sharePopup;

	/**
	 * The share fields stay null until a share-info response with result success arrives;
	 * shareMedia holds the last target picked in the popup.
	 */
	private String shareDesc;
	private String shareImage;
	private String shareUrl;
	private String shareTitle;
	private String shareTid;
	private String shareMedia;
	private String statState;

	/**
	 * Replaced from the tid intent extra in initAnalytics before any request reads it.
	 */
	int articleId = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_article_content);
		// Must come first: dismissLoading needs articleId and the views, and loadShareInfo would
		// find requestParams null without it.
		initAnalytics();
		dismissLoading();
		setStatusBarColor(this, getResources().getColor(R.color.orange_ff6700));
		loadShareInfo();
	}

	private void initAnalytics() {
		activityContext = this;
		requestParams = new HashMap<String, String>();
		// A tid sent as an int is used directly; when that extra is missing or 0, the extra is
		// read as a string and parsed, so callers may pass either form.
		articleId = this.getIntent().getIntExtra("tid", 0);
		if (articleId == 0) {
			articleId = Integer.valueOf(this.getIntent().getStringExtra("tid"));
		}
		statState = this.getIntent().getStringExtra("statState");

		// The statistics event named by statState is reported only when the extra is non-empty.
		if (statState != null && !statState.equals("")) {
			StatisticsManager.getInstance().onEvent(this, statState);
		}
		sharePopup = new SharePopup(this);
		sharePopup.setShareListener(this);
		rootLayout = (LinearLayout) findViewById(R.id.linear_father);
		leftLayout = (LinearLayout) findViewById(R.id.id_left_linear);
		rightLayout = (LinearLayout) findViewById(R.id.id_right_linear);
		rightText = (TextView) findViewById(R.id.right_text);

		topImage = (ImageView) findViewById(R.id.iv_top);
		titleText = (TextView) findViewById(R.id.text_title);
		authorText = (TextView) findViewById(R.id.tv_author);
		dateText = (TextView) findViewById(R.id.tv_date);
		articleTitleText = (TextView) findViewById(R.id.tv_title);
		webView = (WebView) findViewById(R.id.id_webview);
		noNetLayout = (LinearLayout) findViewById(R.id.id_no_net_linear);
		refreshText = (TextView) findViewById(R.id.id_refresh_text);
		webView.setScrollContainer(false);

		titleText.setText("资讯");
		// The share control starts visible; loadShareInfo hides it only when the server says
		// canShare is false.
		rightLayout.setVisibility(View.VISIBLE);
		rootLayout.setOnClickListener(this);
		leftLayout.setOnClickListener(this);
		rightLayout.setOnClickListener(this);
		refreshText.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Same event and same non-empty check as in initAnalytics, so one visit reports the event
		// on opening and again on closing.
		if (statState != null && !statState.equals("")) {
			StatisticsManager.getInstance().onEvent(this, statState);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linear_father:
			sharePopup.dismiss();
			break;
		case R.id.id_refresh_text:
			// Restores the WebView before reloading; if the retry fails too, showLoadError hides
			// it again.
			noNetLayout.setVisibility(View.GONE);
			webView.setVisibility(View.VISIBLE);
			dismissLoading();
			loadShareInfo();
			break;
		case R.id.id_left_linear:
			// When opened with isAdvert equal to "1", the main screen is started before this one
			// finishes.
			if (this.getIntent().getStringExtra("isAdvert") != null
					&& this.getIntent().getStringExtra("isAdvert").equals("1")) {
				Intent it = new Intent(this, MainFragmentActivity.class);
				startActivity(it);
			}
			this.finish();

			break;
		case R.id.id_right_linear:
			// Anchored to the bottom centre of rootLayout with no offset.
			sharePopup.showAtLocation(rootLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		}

	}

	/**
	 * Requests the article for articleId and fills authorText, dateText, articleTitleText and the
	 * WebView from the JSON keys author, createOn, title and content.
	 */
	private void dismissLoading() {
		HashMap<String, String> mParams = new HashMap<String, String>();
		mParams.put("tid", "" + articleId);
		new LessonApi(AppContext.context).getFollowedTeachers(mParams, new Callback<String>() {

			@Override
			public void onSuccess(String data) {
				try {
					JSONObject jb = new JSONObject(data);
					authorText.setText(jb.getString("author"));

					authorText.setText(jb.getString("author")); // 作者

					dateText.setText(jb.getString("createOn")); // 创建时间
					articleTitleText.setText(jb.getString("title")); // 标题
					// The page repeats author and date, separated by five non-breaking spaces, and
					// the title above the server's HTML content; with a null base URL the page
					// loads as about:blank.
					webView.loadDataWithBaseURL(null,
							"<" + "p style='color:#333333;font-size:18px" + "'" + ">" + jb.getString("author")
									+ "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" + jb.getString("createOn") + "<p>"
									+ "<p style='color:#333333;font-size:24px; margin-top:-5px" + "'" + ">"
									+ jb.getString("title") + "</p>" + jb.getString("content"),
							"text/html", "utf-8", null);
				} catch (Exception e) {
					// Any exception, including the JSONException that getString throws for a
					// missing key, switches to the retry panel.
					showLoadError();
				}
			}

			@Override
			public void onError(String errorEvent, String message) {
				showLoadError();
			}
		});
	}

	/**
	 * Hides the WebView and shows the retry panel; the header TextViews keep whatever they held.
	 */
	private void showLoadError() {
		noNetLayout.setVisibility(View.VISIBLE);
		webView.setVisibility(View.GONE);
	}

	/**
	 * Asks for the share metadata of articleId; the shared requestParams map is cleared first so
	 * each call sends only the current tid.
	 */
	private void loadShareInfo() {
		requestParams.clear();
		requestParams.put("tid", "" + articleId);
		new LessonApi(this).rateTeacher(requestParams, new Callback<String>() {

			@Override
			public void onSuccess(String data) {
				Logger.log("SSSS", "data==" + data);

				JSONObject jb;
				try {
					jb = new JSONObject(data);
					// Any result other than success leaves the share fields and the share control
					// as they were.
					if (jb.getString("result").equals("success")) {
						JSONObject jb2 = jb.getJSONObject("data");
						shareDesc = jb2.getString("shareDesc");
						shareImage = jb2.getString("shareImage");
						shareUrl = jb2.getString("shareUrl");
						shareTitle = jb2.getString("shareTitle");
						shareTid = jb2.getString("tid");
						// INVISIBLE rather than GONE keeps the space the control takes in the
						// title bar.
						if (jb2.getString("canShare").equals("false")) {
							rightLayout.setVisibility(View.INVISIBLE);
						}
					}
				} catch (JSONException e) {
					// Parse errors are only printed; sharing then uses whatever share fields were
					// already set.
					e.printStackTrace();
				}
			}

			@Override
			public void onError(String errorEvent, String message) {
				Logger.log("SSSS", "errorEvent==" + errorEvent);
				Logger.log("SSSS", "message==" + message);
			}
		});
	}

	/**
	 * Maps the media name to a Umeng platform and shares a web link built from url, title, an
	 * image thumbnail and content; the outcome is reported to ShareHelper.SHARE_LISTENER.
	 */
	private void shareTo(String title, String image, String url, String content, String media) {
		ShareAction mShareAction = new ShareAction(this);

		SHARE_MEDIA _medie = null;

		if (media.equals("QQ")) {
			_medie = SHARE_MEDIA.QQ;
		} else if (media.equals("WEIXIN")) {
			// Both WeChat targets stop with a toast when the WeChat app package is not installed;
			// the Weibo install check is done in ShareWaySelect instead.
			if (!MainApplication.isAvilible(this, "com.tencent.mm")) {
				Toast.makeText(this, "未安装微信", Toast.LENGTH_SHORT).show();
				return;
			}
			_medie = SHARE_MEDIA.WEIXIN;
		} else if (media.equals("SINA")) {
			_medie = SHARE_MEDIA.SINA;
		} else if (media.equals("QZONE")) {
			_medie = SHARE_MEDIA.QZONE;
		} else if (media.equals("WEIXIN_CIRCLE")) {
			if (!MainApplication.isAvilible(this, "com.tencent.mm")) {
				Toast.makeText(this, "未安装微信", Toast.LENGTH_SHORT).show();
				return;
			}
			_medie = SHARE_MEDIA.WEIXIN_CIRCLE;
		}

		mShareAction.setPlatform(_medie);
		mShareAction.setCallback(ShareHelper.SHARE_LISTENER);
		UMWeb shareMedia = new UMWeb(url);

		shareMedia.setTitle(title);
		// The thumbnail is built from the image URL string using the application context.
		shareMedia.setThumb(new UMImage(AppContext.context, image));
		shareMedia.setDescription(content);
		mShareAction.withMedia(shareMedia);
		mShareAction.share();
	}

	/**
	 * Indexes 1 to 5 map to WEIXIN_CIRCLE, WEIXIN, QQ, QZONE and SINA; any other index leaves
	 * shareMedia at its previous value. For example, index 2 sets WEIXIN, which shareTo turns into
	 * SHARE_MEDIA.WEIXIN after its install check.
	 */
	@Override
	public void ShareWaySelect(int index) {
		switch (index) {
		case 1:
			shareMedia = "WEIXIN_CIRCLE";
			break;
		case 2:
			shareMedia = "WEIXIN";
			break;
		case 3:
			shareMedia = "QQ";
			break;
		case 4:
			shareMedia = "QZONE";
			break;
		case 5:
			shareMedia = "SINA";
			break;
		default:
			break;
		}
		// Posted to the UI thread because it shows toasts and starts the share; the share fields
		// are read when the Runnable runs, not when the index arrives.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (shareMedia.equals("SINA")) {
					if (!MainApplication.isAvilible(ArticleDetailActivity.this, "com.sina.weibo")) {
						Toast.makeText(ArticleDetailActivity.this, "未安装微博", Toast.LENGTH_SHORT).show();
					} else {
						shareTo(shareTitle, shareImage, shareUrl, shareDesc, shareMedia);
					}
				} else {
					shareTo(shareTitle, shareImage, shareUrl, shareDesc, shareMedia);
				}
			}
		});
	}
}
