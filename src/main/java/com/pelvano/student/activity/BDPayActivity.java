/*
 * Loads the page whose address arrives in the url intent extra into a JavaScript-enabled WebView.
 * When the screen is destroyed, it opens ContractDetailActivity for the contractId and isTry
 * values it was launched with. The back control only finishes the activity, so finishing by that
 * control or any other way goes through onDestroy and opens the contract detail screen.
 */
package com.pelvano.student.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvano.library.core.Logger;
import com.pelvano.student.mobile.BaseActivity;
import com.pelvano.student.mobile.R;

public class BDPayActivity extends BaseActivity {

	private LinearLayout rootLayout;
	private LinearLayout leftLayout;
	private LinearLayout rightLayout;
	private TextView titleText;
	private TextView rightText;
	/**
	 * Kept only to pass on to ContractDetailActivity in onDestroy; it is 0 when the extra is
	 * missing.
	 */
	private int contractId;
	private String tryFlag;

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webcommon_activity);
		initAnalytics();
	}

	private void initAnalytics() {
		contractId = getIntent().getIntExtra("contractId", 0);
		tryFlag = getIntent().getStringExtra("isTry");
		rootLayout = (LinearLayout) findViewById(R.id.linear_father);
		leftLayout = (LinearLayout) findViewById(R.id.id_left_linear);
		titleText = (TextView) findViewById(R.id.text_title);
		webView = (WebView) findViewById(R.id.id_webview);

		rightLayout = (LinearLayout) findViewById(R.id.id_right_linear);
		rightText = (TextView) findViewById(R.id.right_text);

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true); // 支持js
		webSettings.setDefaultTextEncodingName("UTF-8");
		webView.loadUrl(getIntent().getStringExtra("url"));
		Logger.log("SSSS", "url==" + getIntent().getStringExtra("url"));
		// A plain WebViewClient makes links the page follows load inside this WebView instead of
		// being handed to another app.
		webView.setWebViewClient(new WebViewClient() {
		});
		// onJsAlert defers to WebChromeClient's default alert handling.
		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}

		});
		leftLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BDPayActivity.this.finish();

			}
		});

		// Zeroes the margins of the WebView's wrapper; the cast assumes the wrapper's parent is a
		// LinearLayout, since the layout params type follows the parent.
		RelativeLayout rlWebViewWrap = (RelativeLayout) findViewById(R.id.webview_wrap);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rlWebViewWrap.getLayoutParams();
		params.setMargins(0, 0, 0, 0);
		rlWebViewWrap.setLayoutParams(params);
	}

	@Override
	protected void onDestroy() {
		// Runs on every destruction, so the contract screen opens after the back control as well
		// as after any other finish.
		Intent it = new Intent(BDPayActivity.this, ContractDetailActivity.class);
		it.putExtra("contractId", contractId);
		it.putExtra("isTry", tryFlag);
		startActivity(it);
		super.onDestroy();
	}
}
