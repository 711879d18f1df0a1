/*
 * Stand-in for Umeng share's SHARE_MEDIA (com.umeng.socialize, an outside share/sign-in service that can't be
 * had here): the platforms the app shares to or signs in with.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, QZONE, WEIXIN, WEIXIN_CIRCLE, SINA
}
