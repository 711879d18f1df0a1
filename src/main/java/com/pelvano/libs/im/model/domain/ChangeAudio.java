/*
 * Serializable type for a pitch-change command; it declares no fields of its own.
 */
package com.pelvano.libs.im.model.domain;

import java.io.Serializable;

/**
 * 变调指令内容(UserInfo 保存当前的一份)
 */
public class ChangeAudio implements Serializable
{
	private static final long serialVersionUID = 1L;
}
