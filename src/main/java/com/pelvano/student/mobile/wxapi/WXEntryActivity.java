/*
 * Receives the intents sent to the WeChat callback screen. Before the inherited code processes
 * each intent, it hands `mWxHandler.d` a listener whose start, complete, error and cancel
 * callbacks only write log lines and change no state.
 */
package com.pelvano.student.mobile.wxapi;

import android.content.Intent;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.weixin.view.WXCallbackActivity;
import com.pelvano.library.core.Logger;

import java.util.Map;

public class WXEntryActivity extends WXCallbackActivity {

    @Override
    protected void handleIntent(Intent intent) {
        mWxHandler.d(new UMAuthListener() {

            @Override
            public void onStart(SHARE_MEDIA share_media) {
                Logger.info("SSSS", "onStart");
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action,
                                   Map<String, String> data) {
                Logger.info("share", "1UMWXHandler fsdfsdfs");
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                Logger.info("share", "2UMWXHandler fsdfsdfs");
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                Logger.info("share", "3UMWXHandler fsdfsdfs");
            }

        });
        // The listener is handed over before the base class processes the intent, so it is already
        // in place for whatever that processing triggers.
        super.handleIntent(intent);
    }

}
