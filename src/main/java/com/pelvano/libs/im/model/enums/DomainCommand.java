package com.pelvano.libs.im.model.enums;
// 消息所属的域
public enum DomainCommand
{
	// 服务端
	server,
	// 系统(进入/退出房间、同步、心跳)
	system,
	// 控制(教鞭、缩放、表情、下课)
	control,
	// 授权
	auth,
	// 绘图
	draw,
	// 页面
	page
}
