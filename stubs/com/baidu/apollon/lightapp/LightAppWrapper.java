/*
 * Stand-in for Baidu wallet's LightAppWrapper (com.baidu.apollon, an outside payment service that can't be
 * had here). A plain one: it keeps the light-app implementation it is given; no light app runs here to ask it
 * for anything.
 */
package com.baidu.apollon.lightapp;

import com.baidu.apollon.lightapp.datamodel.LightAppLocationModel;
import com.baidu.wallet.paysdk.lightapp.BaseLightAppImpl;

public class LightAppWrapper {

    public interface ILocationCallback {
        void onReceiveLocation(LightAppLocationModel model);
    }

    private static final LightAppWrapper INSTANCE = new LightAppWrapper();
    private BaseLightAppImpl impl;

    public static LightAppWrapper getInstance() {
        return INSTANCE;
    }

    public void initLightApp(BaseLightAppImpl impl) {
        this.impl = impl;
    }
}
