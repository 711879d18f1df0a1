/*
 * Constant key names for whiteboard message content; each constant's value equals its own name, so
 * code can refer to keys without repeating string literals.
 */
package com.pelvano.libs.im.model.enums;
/**
 * 白板消息内容的键
 */
public class MessageKeys
{
	public static final String page = "page";
	public static final String url = "url";
	public static final String urls = "urls";
	public static final String width = "width";
	public static final String height = "height";
	public static final String index = "index";
	public static final String judge = "judge";
	public static final String targetUserId = "targetUserId";
	public static final String count = "count";
}
