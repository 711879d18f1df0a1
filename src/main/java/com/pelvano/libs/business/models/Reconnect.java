/*
 * Holds the message codes and texts used to report network drops, reconnect results, a missing
 * network and room entry or exit, and wraps a code plus its text into an Android Message for a
 * Handler.
 */
package com.pelvano.libs.business.models;

import android.os.Message;

public class Reconnect {
	// 重新连接数
	public static final int RECONNECT_NUM = 15;

	// 网络断开或重连消息
	public static final int ORTHER_SUCCESS = 100;
	public static final int ORTHER_ERROR = 101;
	public static final String ORTHER_SUCCESS_MSG = "重连成功...";
	public static final String ORTHER_ERROR_MSG = "网络不稳定，请等待重连...";

	public static final int ONESELF_SUCCESS = 110;
	public static final int ONESELF_ERROR = 111;
	public static final String ONESELF_SUCCESS_MSG = "重连成功...";
	public static final String ONESELF_ERROR_MSG = "网络不稳定，正在重连...";

	public static final int RECONNECT_ERROR = 120;
	public static final String RECONNECT_ERROR_MSG = "网络未连接，请先连接网络!!!";

	// 用户信息
	public static final String USER_INFO_ENTER_MSG = "进入教室...";
	public static final String USER_INFO_EXIT_MSG = "退出教室...";
	public static final String USER_INFO_WAIT_MSG = "正在等待%1$s进入...";

	/**
	 * Builds a new Message with the type code in what and the text in obj; for example
	 * getMessage(ORTHER_ERROR, ORTHER_ERROR_MSG) gives a Message whose what is 101.
	 */
	public static Message getMessage(int type, String message) {
		Message msg = new Message();
		msg.what = type;
		msg.obj = message;
		return msg;
	}
}
