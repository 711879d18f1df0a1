package com.pelvano.libs.im.model.enums;
// 控制指令
public enum ControlCommand
{
	// 教鞭
	cursor,
	// 下课
	finishClass,
	// 表情
	magicface,
	// 缩放
	zoomInOut,
	// 设置信息
	settinginfo,
	// 变调反馈
	changeAudioResponse,
	// 音视频控制
	avControl
}
