package com.pelvano.libs.im.model.enums;

// 服务器指令
public enum ServerCommand
{
	// 同步
	synchronize,
	
	// 当前房间在线列表
	onlineState,
	
	//服务器消息返回
	response,
	
	// 接收到用户进入房间消息
	enterRoom,
	
	// 接收到用户退出房间
	exitRoom,
	
	//跟随同学掉线
	disconnect,
	
	//开始上课
	startClass,
	
	//进入房间失败
	enterFailed,
	
	//服务器播放音频
	startPlay,
	//变调
	changeAudio,
	//播放录制音频
	playAudio,
	//设备信息
	deviceInfos,
	//切换房间
	changeCmd,
	
	//剩余时间
	totalTime,
	
	//房间内踢出用户
	kickOut
}
