package com.pelvano.libs.im.model.enums;
// 笔迹类型
public enum DrawType
{
	// 画笔
	pencil,
	// 橡皮
	eraser
}
