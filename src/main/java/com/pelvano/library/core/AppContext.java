/*
 * Holds process-wide client state in public static fields: connection, login, media and recording
 * flags, the auth token, the user message, the device list, the settings map and the screen size.
 * The static block sets every flag to false and the strings to empty before first use. It also
 * creates empty device and settings collections, so callers can add to them without null checks.
 * init must be called with a Context before the screen size fields hold real values, because
 * updateScreenSize reads them from that context's display metrics.
 */
package com.pelvano.library.core;

import android.content.Context;

import com.pelvano.libs.im.model.domain.DeviceInfo;
import com.pelvano.libs.im.model.domain.SettingInfo;
import com.pelvano.libs.im.model.domain.UserMessageInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * [应用上下文]
 *
 */
public class AppContext extends com.android.mc.app.AppContext
{
	// 全局上下文 context: 继承 com.android.mc.app.AppContext 的同一个字段
	/**
	 * [应用标识]
	 */
	public static String appTag;
	/**
	 * 是否开启调试模式
	 */
	public static boolean debugEnabled;
	/**
	 * 全局设置是否可用
	 */
	public static boolean ready;
	/**
	 * 设备认证之后的令牌
	 */
	public static String token="";
	/**
	 * 设备是否已经授权
	 */
	public static boolean online=false;
	/**
	 * 是否已连接到互动服务器
	 */
	public static boolean connected;
	/**
	 * 是否已认证登录
	 */
	public static boolean loggedIn;
	/**
	 * 客户端主动重置连接标志
	 */
	public static boolean reconnecting;
	/**
	 * 是否多媒体服务可用
	 */
	public static boolean mediaReady;
	/**
	 * 多媒体服务信令会话标识
	 */
	public static String sessionId;
	/**
	 * 录音和直播标志
	 */
	public static boolean recording;
	/**
	 * 静音标志
	 */
	public static boolean muted;
	/**
	 * 用户相关信息
	 */
	public static UserMessageInfo userMessage;
	/**
	 * 设备列表
	 */
	public static List<DeviceInfo> deviceList;
	/**
	 * 系统设置集合
	 */
	public static HashMap<String, SettingInfo> settingsMap;
	/**
	 * 日志开关
	 */
	public static boolean loggingEnabled;
	
	/**
	 * 初始化静态变量数据
	 */
	static
	{
		loggingEnabled = false;
		token="";
		online = false;
		deviceList = new ArrayList<DeviceInfo>();
		settingsMap = new HashMap<String, SettingInfo>();
		connected=false;
		loggedIn=false;
		userMessage=null;
		mediaReady=false;
		reconnecting=false;
		sessionId="";
		recording=false;
		muted=false;
	}
	
	/**
	 * 初始化应用上下文环境
	 * @param context     当前应用的作用空间
	 * @param appTag      应用标识
	 */
	public static void init(Context context,String appTag)
	{
		// The context is stored before updateScreenSize runs, because that method reads the static
		// field rather than the parameter.
		AppContext.context = context;
		AppContext.appTag=appTag;
		updateScreenSize();
	}
	
	/**
	 * 更新屏幕尺寸
	 */
	private static void updateScreenSize() 
	{
		// With a null context the screen fields keep their default of 0.
		if (context != null) 
		{
			screenHeight = getScreenHeight(context);
			screenWidth = getScreenWidth(context);
		}
	}
	
	/**
	 * 当前屏幕的高度
	 */
	public static int screenHeight;
	/**
	 * 当前屏幕的宽度
	 */
	public static int screenWidth;
	
	/**
	 * 获取当前屏幕高度(px)
	 */
	public static int getScreenHeight(Context context) 
	{
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * 获取当前屏幕宽度(px)
	 */
	public static int getScreenWidth(Context context)
	{
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
