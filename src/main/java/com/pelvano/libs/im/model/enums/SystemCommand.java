package com.pelvano.libs.im.model.enums;

/**
 * 设别指令 
 * 同步信息，用户状态， 命令返回，进入房间，退出房间，心跳
 */
public enum SystemCommand
{
	// 同步
	synchronize,

	// 当前房间在线列表
	onlineState,

	// 服务器消息返回
	response,

	// 接收到用户进入房间消息
	enterRoom,

	// 接收到用户退出房间
	exitRoom,

	// 心跳
	heartBeat,

	// 开始上课
	startClass,

	// 高低清状态改变
	changeAudio,
	
	// 当前音质状态
	audioQuality,
	
	/**
	 * These constants are sent by name(), so renaming one changes what is sent.
	 */
	serverDelay,
	
	// 剩余时间
	totalTime,
	
	//  exception 提交异常
	exception,
	//应用程序返回前台
	homePressed,
	//当前大类延迟
	currentDelay
	
}
