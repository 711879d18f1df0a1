package com.pelvano.libs.im.model.enums;
// 页面指令
public enum PageCommand
{
	// 插入页
	insert,
	// 删除页
	delete,
	// 跳转页
	gotoPage
}
