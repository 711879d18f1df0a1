/*
 * Stand-in for Umeng share's WXCallbackActivity (com.umeng.socialize.weixin.view, an outside share/sign-in
 * service that can't be had here): the screen WeChat returns to. It hands the intent to handleIntent and
 * closes; with no WeChat here there is no answer to pass on.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.umeng.socialize.handler.UMWXHandler;

public class WXCallbackActivity extends Activity {

    protected UMWXHandler mWxHandler = new UMWXHandler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    protected void handleIntent(Intent intent) {
        finish();
    }
}
