/*
 * Stand-in for Umeng share's WeChat handler (com.umeng.socialize.handler, an outside share/sign-in service
 * that can't be had here), under the name its caller uses: d(listener) sets the sign-in listener. No WeChat
 * answer arrives here, so it is never called.
 */
package com.umeng.socialize.handler;

import com.umeng.socialize.UMAuthListener;

public class UMWXHandler {

    private UMAuthListener authListener;

    public void d(UMAuthListener listener) {
        authListener = listener;
    }
}
