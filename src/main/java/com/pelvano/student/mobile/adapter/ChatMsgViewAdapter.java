/*
 * Shows a list of chat messages in a ListView, with one text view per row. Every row uses the same
 * layout, and a received message is shown as the name, then ": ", then its text, while a sent one
 * shows only the text. The list is held by reference, so after changing it the caller must call
 * notifyDataSetChanged.
 */
package com.pelvano.student.mobile.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvano.student.mobile.R;
import com.pelvano.student.mobile.model.Message;

import java.util.List;

/**
 * 聊天消息列表适配器: 收到的消息前加对方名字
 */
public class ChatMsgViewAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Message> messages;
	private String name;

	public ChatMsgViewAdapter(Activity context, List<Message> messages, String name) {
		this.inflater = LayoutInflater.from(context);
		this.messages = messages;
		this.name = name;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, but getItem and getView still need a non-null list.
		return messages == null ? 0 : messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A row is inflated only when no recycled view is offered, and the text of a reused
			// row is overwritten below.
			convertView = inflater.inflate(R.layout.chatting_item_msg_text_left, parent, false);
		}
		Message message = messages.get(position);
		TextView content = (TextView) convertView.findViewById(R.id.tv_chatcontent);
		// getIsCome gives a Boolean, and null is treated as a sent message so unboxing can't
		// throw. Example: with the name "Tutor", a received "hi" shows as "Tutor: hi".
		boolean isCome = message.getIsCome() != null && message.getIsCome();
		content.setText(isCome ? name + ": " + message.getMsgDetail() : message.getMsgDetail());
		return convertView;
	}
}
