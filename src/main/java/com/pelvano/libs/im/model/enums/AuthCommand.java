package com.pelvano.libs.im.model.enums;

// 授权页面页面指令
public enum AuthCommand
{
	// 设置页面地址
	gotoPage,
	// 页面请求
	gotoPageRequest,

	// 指定收回请求
	exitRequest,
	// 指定用户收回控制权的指令
	exit,
	
	// 拿去控制权
	control,

	// 进入房间请求
	enterRoomRequest,

	// 进入房间
	enterRoom,
	// 授权结束
	finishReq,
	// 授权结束反馈
	finishResp,
}
