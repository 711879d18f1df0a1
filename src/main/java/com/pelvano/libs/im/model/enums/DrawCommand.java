package com.pelvano.libs.im.model.enums;
// 绘图指令
public enum DrawCommand
{
	// 笔迹
	trail,
	// 多边形
	polygon,
	// 椭圆
	ellipse,
	// 图片
	picture,
	// 课件
	courware,
	// 清屏
	clear,
	// 撤销
	undo,
	// 重做
	redo
}
