/*
 * Opens the welcome activity when a push notification is tapped, for either a custom action or a
 * launch-app action. Any openPage and url values in the message extras are passed along as intent
 * extras.
 */
package com.pelvano.student.push;

import android.content.Context;
import android.content.Intent;

import com.pelvano.student.activity.WelcomeActivity;
import com.umeng.message.UMessage;
import com.umeng.message.UmengNotificationClickHandler;

/**
 * 友盟推送通知的点击: 打开启动页, 带上推送里的openPage(和url); 启动页转给主页面, 由MainFragmentActivity.openPage分发.
 */
public class NotificationClickHandler extends UmengNotificationClickHandler {

	@Override
	public void dealWithCustomAction(Context context, UMessage msg) {
		openMain(context, msg);
	}

	@Override
	public void launchApp(Context context, UMessage msg) {
		openMain(context, msg);
	}

	private void openMain(Context context, UMessage msg) {
		Intent intent = new Intent(context, WelcomeActivity.class);
		// Needed because the context may not be an Activity, and starting an activity from a
		// non-Activity context requires a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (msg != null && msg.extra != null) {
			// Each extra is copied only if the push actually carries it.
			if (msg.extra.containsKey("openPage")) {
				intent.putExtra("openPage", msg.extra.get("openPage"));
			}
			if (msg.extra.containsKey("url")) {
				intent.putExtra("url", msg.extra.get("url"));
			}
		}
		context.startActivity(intent);
	}
}
