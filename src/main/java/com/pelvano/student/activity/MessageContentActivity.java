/*
 * Shows one message's time, content and type heading from the launching intent, and asks the
 * server to mark that message read as soon as the screen opens. The request goes out under the tag
 * "updateMessageStatus". Only when DataReceived sees that tag does the screen set its result with
 * the row position, which the list screen uses to mark its own row read.
 */
package com.pelvano.student.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvano.libs.business.models.teacherModel.UserInfo;
import com.pelvano.student.mobile.BaseActivity;
import com.pelvano.student.mobile.R;
import com.pelvano.student.network.ApiRequester;

import java.util.HashMap;

/**
 * 消息详情界面
 * 
 * */
public class MessageContentActivity extends BaseActivity
{
	private TextView		typeText, contentText, timeText, titleText;
	private LinearLayout	backLayout;
	private String			messageId, noticeType;
	private int				position;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.messagecontent_activity);
		// Must run before the params below. It fills noticeType and messageId from the intent;
		// without it both would still be null in the request.
		initAnalytics();
		// 向服务器发送点击事件进行数据提交
		HashMap<String, String> params = new HashMap<>();
		params.put("userId", "" + UserInfo.getUser().getId());
		params.put("noticeType", noticeType);
		params.put("messageId", messageId);
		ApiRequester requester = new ApiRequester(this, "updateMessageStatus");
		requester.requestForActivity("/notification/updateMessageReadStatus", params);

		backLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
	}

	private void initAnalytics()
	{

		backLayout = (LinearLayout) findViewById(R.id.id_left_linear);
		titleText = (TextView) findViewById(R.id.text_title);
		typeText = (TextView) findViewById(R.id.message_type_text);
		timeText = (TextView) findViewById(R.id.message_time_text);
		contentText = (TextView) findViewById(R.id.message_content_text);
		Intent intent = getIntent();
		timeText.setText(intent.getStringExtra("time"));
		// The four leading spaces indent the first line of the body. A missing "content" extra is
		// concatenated as the text "null" after them.
		contentText.setText("    " + intent.getStringExtra("content"));
		messageId = intent.getStringExtra("messageId");
		// Defaults to 0 when the extra is absent, so the returned result would then point at the
		// first row.
		position = intent.getIntExtra("position", 0);
		noticeType = intent.getStringExtra("type");

		// 判断标题类型
		if ("ASSISTANE".equals(noticeType))
		{
			titleText.setText(getString(R.string.yimihelper));
			typeText.setText(getString(R.string.yimihelper));
		}
		else if ("NOTICE".equals(noticeType))
		{
			titleText.setText(getString(R.string.notice));
			typeText.setText(getString(R.string.notice));
		}
		setStatusBarColor(this, getResources().getColor(R.color.orange_ff6700));
	}

	@Override
	public void DataReceived(String data, String tag)
	{
		super.DataReceived(data, tag);
		if (tag.equals("updateMessageStatus"))
		{
			// 回传被点击消息的位置
			Intent intent = new Intent();
			intent.putExtra("position", position);
			// The list screen's onActivityResult switches on the request code only, so this result
			// code is not checked there. If the user leaves before the server answers, no result
			// is set, the list receives a null intent and its row stays unread.
			setResult(4369, intent);
		}
	}
}
