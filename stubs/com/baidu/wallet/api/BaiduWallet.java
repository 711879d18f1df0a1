/*
 * Stand-in for Baidu wallet's BaiduWallet (com.baidu.wallet, an outside payment service that can't be had
 * here). A plain one: it keeps the app id it is started with.
 */
package com.baidu.wallet.api;

import android.content.Context;

public class BaiduWallet {

    private static final BaiduWallet INSTANCE = new BaiduWallet();
    private String appId;

    public static BaiduWallet getInstance() {
        return INSTANCE;
    }

    public void initWallet(Context context, String appId) {
        this.appId = appId;
    }
}
