package com.pelvano.avplayer.utils;

import android.content.Context;

import com.danikula.videocache.HttpProxyCacheServer;

/**
 * Process-wide holder; the application context of the first context passed is kept. releaseProxy
 * shuts down and drops the server, so the next getProxy builds a new server.
 */
public class ProxyCacheHolder {
	private HttpProxyCacheServer proxy = null;
	private Context context;

	private static ProxyCacheHolder instance = null;

	private ProxyCacheHolder(Context context) {
		this.context = context.getApplicationContext();
	}

	public static ProxyCacheHolder getInstance(Context context) {
		if (instance == null) {
			instance = new ProxyCacheHolder(context);
		}

		return instance;
	}

	public HttpProxyCacheServer getProxy() {
		if (instance.proxy == null) {
			instance.proxy = instance.createProxy();
			return instance.proxy;
		} else {
			return instance.proxy;
		}
	}

	private HttpProxyCacheServer createProxy() {
		return new HttpProxyCacheServer(context);
	}

	public void releaseProxy() {
		if (instance.proxy != null) {
			instance.proxy.shutdown();
		}
		instance.proxy = null;

	}

}
