/*
 * Defines the factory for the messaging and phone services, with init, uninit and reconnect steps
 * left to subclasses, and hands out one shared instance that is created when first requested.
 */
package com.pelvano.libs.im;

import android.content.Context;

import com.pelvano.libs.android.Consumer;

public abstract class BaseIMFactory {
	
	
	public abstract void uninit(Context context) ;

	abstract public BasePhone getPhone();

	abstract public BaseMessager getMessager();

	abstract public void initMessager(Context context
			, final Consumer<String> successCallback
			, final Consumer<String> errorCallback
			, final String userName
			, final String uname
			, final int equipNumber
			, final boolean isAsync);
	
	abstract public void initPhone(final Context context
			, final Consumer<String> successCallback
			, final Consumer<String> errorCallback
			, final String userName
			, final String uname
			, final int equipNumber);

	public abstract void reconnectYiMiMessage(String fromUserName, String toUserName, int equipNumber);
	
	
	private static BaseIMFactory instance;
	
	public static BaseIMFactory getInstance(){
		// The first call creates a YimiFactory, and each later call returns that same object.
		if(instance == null){
			instance = new YimiFactory();
		}
		return instance;
	}
}
