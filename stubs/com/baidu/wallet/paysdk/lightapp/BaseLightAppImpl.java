/*
 * Stand-in for Baidu wallet's BaseLightAppImpl (com.baidu.wallet, an outside payment service that can't be
 * had here): what the app answers a light app's requests with; by default it gives no location.
 */
package com.baidu.wallet.paysdk.lightapp;

import com.baidu.apollon.lightapp.LightAppWrapper;

public class BaseLightAppImpl {

    public boolean getCurrentLocation(LightAppWrapper.ILocationCallback callback) {
        return false;
    }
}
