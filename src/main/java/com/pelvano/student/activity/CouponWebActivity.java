/*
 * Opens a WebView on a URL from the "url" intent extra, falling back to a fixed coupon page.
 * JavaScript is enabled only when isTrustedHost accepts the URL, and the activity is exposed to
 * page scripts under three names only when that check passes and the scheme is https.
 */
package com.pelvano.student.activity;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.pelvano.library.core.Logger;
import com.pelvano.student.mobile.BaseActivity;
import com.pelvano.student.mobile.R;

public class CouponWebActivity extends BaseActivity  {
    private WebView webView;

    @SuppressLint("JavascriptInterface")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.couponweb_activity);
        webView = (WebView) findViewById(R.id.coupon_web);

        // 初始化webView defaultTextEncodingName="UTF-8"
        String url_src = "" + getIntent().getStringExtra("url");
        Logger.log("SSSS", "url==" + url_src);

        String url = "http://m.coupon-center.example/wap/person/coupon";

        // 未传入url时使用默认地址
        if (!url_src.equals("") && !url_src.equals("null")){
            url = url_src;
        }
        WebSettings websettings = webView.getSettings();
        boolean trusted = isTrustedHost(url);
        websettings.setJavaScriptEnabled(trusted);
        websettings.setDomStorageEnabled(true);
        websettings.setDefaultTextEncodingName("UTF-8");
        // An http URL on the matching host gets JavaScript but none of the three interfaces.
        if (trusted && "https".equalsIgnoreCase(Uri.parse(url).getScheme())) {
            webView.addJavascriptInterface(this, "mYiMiIndex");
            webView.addJavascriptInterface(this, "mVersion21");
            webView.addJavascriptInterface(this, "mTabs");
        }
        webView.loadUrl(url);

        webView.setWebChromeClient(new WebChromeClient() {


            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }

        });
    }

    /**
     * Returns true only for an http or https URL whose host equals the default page's host,
     * compared ignoring case; an https URL on any other host returns false.
     */
    private static boolean isTrustedHost(String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                && "m.coupon-center.example".equalsIgnoreCase(uri.getHost());
    }
}
