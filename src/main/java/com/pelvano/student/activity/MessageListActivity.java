/*
 * Shows one type of notification as a paged, pull-to-refresh list and tracks how reading and
 * deleting unread rows change the unread totals reported back to the caller. Every server call
 * goes through ApiRequester with a tag, and DataReceived dispatches on that tag: "getMessage"
 * fills the first page, "loadMessage" appends the next page, "delMessage" removes the row saved in
 * deletePosition, and "updateMessageStatus" marks the row saved in clickedPosition as read.
 * Because responses arrive later, the position and read state a request concerns are stored in
 * fields before it is sent. Each unread change rewrites the activity result with both running
 * counts, so the last call wins.
 */
package com.pelvano.student.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvano.library.core.Logger;
import com.pelvano.libs.business.models.teacherModel.UserInfo;
import com.pelvano.student.bean.MessageDetails;
import com.pelvano.student.mobile.BaseActivity;
import com.pelvano.student.mobile.R;
import com.pelvano.student.mobile.adapter.MessageAdapter2;
import com.pelvano.student.mobile.view.FastListView;
import com.pelvano.student.network.ApiRequester;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageListActivity extends BaseActivity
		implements MessageAdapter2.MessageDeleteListener, FastListView.OnFreshOrLoadListener
{
	private FastListView					listView;
	private ImageView						imageBack;
	private TextView						titleText;
	private LinearLayout					fatherLayout, notMessageLayout;
	private List<MessageDetails>			messages;
	private String							noticeType;
	private Handler							handler;
	private MessageAdapter2					adapter;
	private boolean							hasLoaded;
	/**
	 * total is set from each parsed page. deletePosition and clickedPosition hold the row an
	 * in-flight delete or read request concerns; a second request sent before the first answers
	 * overwrites them.
	 */
	private int								total, deletePosition, clickedPosition;
	/**
	 * Each constant serves as both a request code and a result code. readRequestCode tags the
	 * detail-screen launch and the unread-click results, while deleteResultCode tags the result
	 * set after deleting an unread row.
	 */
	private final int						readRequestCode = 0x1111, deleteResultCode = 0X2222;
	/**
	 * Replaced with a new map on every list request, so it holds the parameters of the last page
	 * asked for.
	 */
	private HashMap<String, String>			params;
	/**
	 * pageIndex is 1-based and moves forward only on a load. It is stepped back when a load
	 * returns no items or fails to parse, so the next load asks for the same page again.
	 */
	private int								pageIndex = 1, pageSize = 20;
	// 被删除消息的已读状态
	private String							deletedReadStatus = "";
	// 被选中的未读消息数量
	private int unreadSelectedCount = 0;
	// 已计入的未读消息ID
	private HashSet<String> countedMessageIds = new HashSet<String>();

	// 被删除的未读消息数量
	private int deleteCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yimihelper_activity);
		// initAnalytics must come first because it reads noticeType from the intent, and this
		// request sends it.
		initAnalytics();
		// 通知服务器加载
		params = new HashMap<>();
		params.put("userId", "" + UserInfo.getUser().getId());
		params.put("noticeType", noticeType);
		params.put("pageIndex", "" + pageIndex);
		params.put("pageSize", "" + pageSize);
		// 消息来源
		params.put("source", "YIMI");
		ApiRequester requester = new ApiRequester(this, "getMessage");
		requester.requestForActivity("/notification/getMessageByNoticeType", params);
	}

	private void initAnalytics()
	{
		Intent intent = getIntent();
		// The whole screen keys off this value: the title, whether a tap opens the detail screen,
		// and the noticeType of every request.
		noticeType = intent.getStringExtra("type");
		handler = new Handler();
		messages = new ArrayList<MessageDetails>();
		imageBack = (ImageView) findViewById(com.pelvano.libs.android.R.id.image_back);
		titleText = (TextView) findViewById(R.id.text_title);
		fatherLayout = (LinearLayout) findViewById(R.id.linear_father);
		notMessageLayout = (LinearLayout) findViewById(R.id.not_message);
		listView = (FastListView) findViewById(R.id.listview_helper);
		// 判断标题类型
		if ("ASSISTANE".equals(noticeType))
		{
			titleText.setText(getString(R.string.yimihelper));
		}
		else if ("NOTICE".equals(noticeType))
		{
			titleText.setText(getString(R.string.notice));
		}
		listView.setFreshOrLoadListener(this);

		imageBack.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Read state is compared as a string, "0" for unread and "1" for read, exactly as
				// getListFromJson copied it from the server.
				String isRead = messages.get(position).getIsRead();
				if (isRead.equals("0") && countedMessageIds.add(messages.get(position).getMessageId()))
				{
					// The first click on each unread row sets this screen's result again with running
					// totals, so the last setResult carries both counts.
					unreadSelectedCount++;
					Intent courierIntent = new Intent(MessageListActivity.this, CourierActivity.class);
					courierIntent.putExtra("selectUReadNum", unreadSelectedCount);
					courierIntent.putExtra("deleteNum", deleteCount);

					setResult(readRequestCode, courierIntent);
				}

				// Assistant messages open the detail screen, which marks the message read on the
				// server and returns its position. Other types are marked read from here without
				// leaving the list.
				if (noticeType.equals("ASSISTANE"))
				{
					Intent intent = new Intent(MessageListActivity.this, MessageContentActivity.class);
					intent.putExtra("time", messages.get(position).getCreateTime());
					intent.putExtra("content", messages.get(position).getMessage());
					intent.putExtra("messageId", messages.get(position).getMessageId());
					intent.putExtra("position", position);
					intent.putExtra("type", noticeType);
					startActivityForResult(intent, readRequestCode);
				}
				else
				{
					// Rows already marked "1" send nothing, so repeat taps cost no request.
					if (!isRead.equals("1"))
					{
						// 记录点击的位置
						clickedPosition = position;
						// 向服务器发送点击事件进行数据提交
						HashMap<String, String> params = new HashMap<>();
						params.put("userId", "" + UserInfo.getUser().getId());
						params.put("noticeType", noticeType);
						params.put("messageId", messages.get(position).getMessageId());
						ApiRequester requester = new ApiRequester(MessageListActivity.this, "updateMessageStatus");
						requester.requestForActivity("/notification/updateMessageReadStatus", params);
					}
				}

			}
		});

		setStatusBarColor(this, getResources().getColor(R.color.orange_ff6700));

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		// 更新被点击消息的状态
		switch (requestCode)
		{
		// Only launches started with readRequestCode are handled, and the result code is ignored.
		// Any returned intent with a non-negative "position" therefore marks that row read
		// locally.
		case readRequestCode:
			if (intent != null)
			{
				int position = intent.getIntExtra("position", -1);
				// -1 is the default when the extra is missing, which leaves the list untouched.
				if (position >= 0)
				{
					messages.get(position).setIsRead("1");
					adapter.notifyDataSetChanged();
				}
			}
			break;
		}
	}

	@Override
	public void onNeedFresh()
	{
		Logger.log("SSSS", "刷新");
		// After a 500 ms delay on the activity's Handler, the list is cleared before the new first
		// page arrives, so it briefly shows empty. noticeFreshDone is called right after the
		// request is sent, not when its response arrives.
		handler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				messages.clear();
				if (adapter != null)
				{
					adapter.notifyDataSetChanged();
				}
				// Resetting to 1 makes the next load ask for page 2 again.
				pageIndex=1;
				params = new HashMap<>();
				params.put("userId", "" + UserInfo.getUser().getId());
				params.put("noticeType", noticeType);
				params.put("pageIndex", "" + pageIndex);
				params.put("pageSize", "" + pageSize);
				// 消息来源
				params.put("source", "YIMI");
				ApiRequester requester = new ApiRequester(MessageListActivity.this, "getMessage");
				requester.requestForActivity("/notification/getMessageByNoticeType", params);
				listView.noticeFreshDone(true, false);
			}
		}, 500);

	}

	@Override
	public void onNeedLoad()
	{
		Logger.log("SSSS", "加载");
		handler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				// Incremented before the request, and DataReceived undoes it when the page is
				// empty. For example, after page 1 a load asks for page 2; if page 2 has no items,
				// pageIndex returns to 1.
				pageIndex++;
				Logger.log("SSSS", "currentIndex==" + pageIndex);
				params = new HashMap<>();
				params.put("userId", "" + UserInfo.getUser().getId());
				params.put("noticeType", noticeType);
				params.put("pageIndex", "" + pageIndex);
				params.put("pageSize", "" + pageSize);
				// 消息来源
				params.put("source", "YIMI");
				// The separate "loadMessage" tag makes DataReceived append the rows instead of
				// taking the first-page path.
				ApiRequester requester = new ApiRequester(MessageListActivity.this, "loadMessage");
				requester.requestForActivity("/notification/getMessageByNoticeType", params);
				listView.noticeLoadDone(true, false);
			}
		}, 500);

	}

	@Override
	public void onDeleteListener(int position)
	{
		// 记录删除时的位置
		deletePosition = position;
		// Captured now because the row is removed from messages when the response arrives, after
		// which its read state can no longer be looked up.
		deletedReadStatus = messages.get(deletePosition).getIsRead();
		HashMap<String, String> params = new HashMap<>();
		params.put("userId", "" + UserInfo.getUser().getId());
		params.put("noticeType", noticeType);
		params.put("messageId", messages.get(position).getMessageId());
		ApiRequester requester = new ApiRequester(context, "delMessage");
		requester.requestForActivity("/notification/delMessage", params);
	}

	/**
	 * Builds rows from data.items and stores data.total in total. Each field is read with
	 * getString, so a missing key or bad JSON ends the loop, and the method returns the rows
	 * parsed so far (possibly none) instead of throwing.
	 */
	public List<MessageDetails> getListFromJson(String json)
	{
		List<MessageDetails> messageTemp = new ArrayList<MessageDetails>();
		try
		{
			JSONObject jsonObject = new JSONObject(json);
			JSONObject obJsonObject = jsonObject.getJSONObject("data");
			total = obJsonObject.getInt("total");
			JSONArray array = obJsonObject.getJSONArray("items");
			for (int i = 0; i < array.length(); i++)
			{
				MessageDetails friend = new MessageDetails();
				JSONObject subObject = array.getJSONObject(i);
				friend.setCreateTime(subObject.getString("createTime"));
				friend.setIsRead(subObject.getString("isRead"));
				friend.setMessageId(subObject.getString("messageId"));
				friend.setMessage(subObject.getString("message"));
				friend.setTitle(subObject.getString("title"));
				friend.setUrl(subObject.getString("url"));

				messageTemp.add(friend);
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return messageTemp;
	}

	@Override
	public void DataReceived(String data, String tag)
	{
		super.DataReceived(data, tag);
		if (tag.equals("getMessage"))
		{
			Logger.log("SSSS", "data==" + data);
			messages.addAll(getListFromJson(data));
			// The adapter is created on the first non-empty page only. Until then, an empty result
			// shows the no-message layout and hides the list.
			if (adapter == null)
			{
				if (messages.size() == 0)
				{
					fatherLayout.setBackgroundColor(getResources().getColor(R.color.no_message_back));
					notMessageLayout.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				}
				else
				{
					adapter = new MessageAdapter2(MessageListActivity.this, messages, noticeType);
					listView.setAdapter(adapter);
					adapter.setListener(MessageListActivity.this);
					fatherLayout.setBackgroundColor(getResources().getColor(com.android.mc.R.color.white));
					notMessageLayout.setVisibility(View.GONE);
				}
			}
			else
			{
				// After the first page, new rows are only signalled to the existing adapter.
				adapter.notifyDataSetChanged();
			}
		}
		else if (tag.equals("loadMessage"))
		{
			// 判断是否已加载到最后一页
			try
			{
				JSONObject object = new JSONObject(data);
				JSONObject object2 = object.getJSONObject("data");
				JSONArray array = object2.getJSONArray("items");
				// An empty items array means the last page was already loaded, so the page counter
				// is rolled back and a toast says everything is loaded.
				if (array.length() == 0)
				{
					pageIndex--;
					Toast.makeText(MessageListActivity.this, "已加载全部数据", Toast.LENGTH_SHORT).show();
				}
				else
				{
					messages.addAll(getListFromJson(data));
					adapter.notifyDataSetChanged();
				}
			}
			catch (JSONException e)
			{
				pageIndex--;
				e.printStackTrace();
			}

		}
		else if (tag.equals("delMessage"))
		{
			// Removes by the index saved in onDeleteListener, so the list must not have shifted
			// since the delete request was sent.
			messages.remove(deletePosition);
			adapter.notifyDataSetChanged();
			if (messages.size() == 0)
			{
				fatherLayout.setBackgroundColor(getResources().getColor(R.color.no_message_back));
				notMessageLayout.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			}
			// Only unread deletions change the totals. deleteCount is a running count, and both
			// totals are written again so the caller receives the latest pair.
			if (deletedReadStatus.equals("0"))
			{
				deleteCount++;
				Intent courerIntent = new Intent(this, CourierActivity.class);
				courerIntent.putExtra("deleteNum", deleteCount);
				courerIntent.putExtra("selectUReadNum", unreadSelectedCount);
				setResult(deleteResultCode, courerIntent);
			}
		}
		else if (tag.equals("updateMessageStatus"))
		{
			// Uses the clickedPosition saved when the request was sent. Assistant rows do not
			// reach here, because the detail screen issues that request with itself as the
			// requester.
			messages.get(clickedPosition).setIsRead("1");
			adapter.notifyDataSetChanged();
		}
	}
}
