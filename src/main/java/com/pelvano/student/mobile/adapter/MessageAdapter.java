/*
 * Lists message threads, one MessageDetails per row, showing a title and icon by notice type, the
 * latest message, its time and an unread badge. Each row has two buttons, one to mark the thread
 * read and one to clear it. Both first pass the row position to the registered SwipeListener and
 * then send a request with the user id and notice type through ApiRequester. markRead and
 * clearMessage change the backing item so the next bind shows the new state; the adapter itself
 * never notifies observers.
 */
package com.pelvano.student.mobile.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvano.libs.business.models.teacherModel.UserInfo;
import com.pelvano.student.bean.MessageDetails;
import com.pelvano.student.mobile.R;
import com.pelvano.student.network.ApiRequester;

import java.util.HashMap;
import java.util.List;

public class MessageAdapter extends BaseAdapter {

	private Context context;
	private List<MessageDetails> messages;
	private LayoutInflater inflater;
	private SwipeListener swipeListener;

	/**
	 * Receives the row position when a row's read or clear button is tapped, before the request is
	 * sent; with no listener set, only the request goes out.
	 */
	public interface SwipeListener {
		void onSwipeRead(int position);

		void onSwipeEmpty(int position);
	}

	public void setSwipeListener(SwipeListener swipeListener) {
		this.swipeListener = swipeListener;
	}

	public MessageAdapter(Context context, List<MessageDetails> messages) {
		this.context = context;
		this.messages = messages;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * "0" is the value getView treats as read: badge hidden, details in the read color and normal
	 * weight.
	 */
	public void markRead(int position) {
		messages.get(position).setUnReadNum("0");
	}

	/**
	 * Empties all four fields; getView then shows blank details and time and hides the badge,
	 * because an empty unread value takes its own branch.
	 */
	public void clearMessage(int position) {
		messages.get(position).setCreateTime("");
		messages.get(position).setMessage("");
		messages.get(position).setMessageId("");
		messages.get(position).setUnReadNum("");
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Notice type and unread count are compared with equals below, so MessageDetails must
		// supply non-null values for both.
		final MessageDetails item = messages.get(position);
		String noticeType = item.getNoticeType();
		String unreadNumPoi = item.getUnReadNum();

		MessageViewHolder holder = null;

		if (convertView == null) {
			holder = new MessageViewHolder();
			convertView = this.inflater.inflate(R.layout.courier_list_item,
					parent, false);
			holder.iconImage = (ImageView) convertView
					.findViewById(R.id.id_image);
			holder.titleText = (TextView) convertView.findViewById(R.id.title);
			holder.dateText = (TextView) convertView
					.findViewById(R.id.date_text);
			holder.detailsText = (TextView) convertView
					.findViewById(R.id.details_text);
			holder.messageText = (TextView) convertView
					.findViewById(R.id.message_text);

			holder.allReadButton = (TextView) convertView
					.findViewById(R.id.all_read);
			holder.emptyButton = (TextView) convertView
					.findViewById(R.id.empty_mg);

			convertView.setTag(holder);
		} else {
			holder = (MessageViewHolder) convertView.getTag();
		}

		// Only the two known types set a title and icon; any other type leaves both views as they
		// were last bound.
		if (noticeType.equals("ASSISTANE")) {
			holder.titleText.setText(this.context.getResources().getString(
					R.string.yimihelper));
			holder.iconImage.setImageResource(R.drawable.yimihelper_icon);
		} else if (noticeType.equals("NOTICE")) {
			holder.titleText.setText(this.context.getResources().getString(
					R.string.notice));
			holder.iconImage.setImageResource(R.drawable.msg_icon);
		}

		if (item.getMessage().equals("")) {
			holder.dateText.setText("");
			holder.detailsText.setText("");
		}

		holder.detailsText.setText(item.getMessage());
		holder.dateText.setText(item.getCreateTime());
		// Three cases: "0" hides the badge and uses the read color and normal type; empty hides
		// the badge only; any other value, for example "3", shows the badge with that text, in
		// bold and the unread color.
		if (unreadNumPoi.equals("0")) {
			holder.messageText.setVisibility(View.GONE);
			holder.detailsText.setTextColor(this.context.getResources()
					.getColor(R.color.courier_context));
			holder.detailsText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
		} else if (unreadNumPoi.equals("")) {
			holder.messageText.setVisibility(View.GONE);
		} else {
			holder.messageText.setVisibility(View.VISIBLE);
			holder.detailsText.setTextColor(this.context.getResources()
					.getColor(R.color.message_unread));
			holder.detailsText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			holder.messageText.setText(unreadNumPoi);
		}

		// Listeners are set again on every bind, so a recycled row's buttons act on the position
		// and item captured for its current data.
		holder.allReadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (swipeListener != null) {
					swipeListener.onSwipeRead(position);
				}
				String noticeType = item.getNoticeType();
				HashMap<String, String> params = new HashMap<String, String>();
				// The map gets a noticeType entry only for the two known types; for any other type
				// it carries just the userId.
				params.put("userId", "" + UserInfo.getUser().getId());

				if (noticeType.equals("ASSISTANE")) {
					params.put("noticeType", "ASSISTANE");
				} else if (noticeType.equals("NOTICE")) {
					params.put("noticeType", "NOTICE");
				}

				// The listener was already called above, so it runs before this request is sent
				// and regardless of how the request turns out.
				ApiRequester requester = new ApiRequester(context, "setMgRead");
				String apiName = "/notification/updateMessageReadStatus";
				requester.sendEmpty(apiName, params);

			}
		});

		// Follows the same steps as the read button, but reports onSwipeEmpty and sends the delete
		// call under its own request tag.
		holder.emptyButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (swipeListener != null) {
					swipeListener.onSwipeEmpty(position);
				}
				String noticeType = item.getNoticeType();
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("userId", "" + UserInfo.getUser().getId());

				if (noticeType.equals("ASSISTANE")) {
					params.put("noticeType", "ASSISTANE");
				} else if (noticeType.equals("NOTICE")) {
					params.put("noticeType", "NOTICE");
				}

				ApiRequester requester = new ApiRequester(context, "deleteMg");
				String apiName = "/notification/delMessage";
				requester.sendEmpty(apiName, params);

			}
		});

		return convertView;
	}

	class MessageViewHolder {
		ImageView iconImage;
		TextView titleText;
		TextView dateText;
		TextView detailsText;
		TextView messageText;
		TextView allReadButton;
		TextView emptyButton;
	}

	/**
	 * Ignores a null observer and passes any other one on to BaseAdapter.
	 */
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}

}
