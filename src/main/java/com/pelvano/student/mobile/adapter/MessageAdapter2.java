/*
 * Fills a ListView with message rows from a list of MessageDetails. A single type string for the
 * whole list chooses the title and icon shown on every row. getView reuses row views through a
 * holder stored in the tag, styles each row as unread or read from the message's isRead flag, and
 * wires the row's delete text to a MessageDeleteListener. The listener field is read at click
 * time, so it can be set or swapped after rows exist.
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

import com.pelvano.student.bean.MessageDetails;
import com.pelvano.student.mobile.R;

import java.util.List;

/**
 * 消息列表适配器
 */
public class MessageAdapter2 extends BaseAdapter {
    private Context context;
    /**
     * Held by reference. Whoever removes an item must call notifyDataSetChanged so that the delete
     * positions match the rows again.
     */
    private List<MessageDetails> messages;
    private LayoutInflater inflater;
    private String type;
    private MessageDeleteListener listener;

    public void setListener(MessageDeleteListener listener) {
        this.listener = listener;
    }
    public MessageAdapter2(Context context,
                           List<MessageDetails> messageDetails, String type) {
        this.messages = messageDetails;
        this.context = context;
        this.type = type;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    /**
     * The position is used as the id, so ids are not stable across changes to the list.
     */
    @Override
    public long getItemId(int id) {
        return id;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MessageViewHolder holder;
        MessageDetails message = messages.get(position);
        String isRead = message.getIsRead();
        // Inflation and view lookups happen only for a fresh row. A recycled row gets its holder
        // back from the tag set below.
        if (convertView == null) {
            holder = new MessageViewHolder();
            convertView = inflater.inflate(R.layout.yimihelper_list_item, parent, false);
            holder.icon = ((ImageView) convertView.findViewById(R.id.id_image));
            holder.redDot = (ImageView) convertView.findViewById(R.id.image_red_dot);
            holder.titleText = ((TextView) convertView.findViewById(R.id.title));
            holder.dateText = ((TextView) convertView
                    .findViewById(R.id.date_text));
            holder.detailsText = ((TextView) convertView
                    .findViewById(R.id.details_text));
            holder.deleteButton = (TextView) convertView.findViewById(R.id.delete_mg);
            convertView.setTag(holder);
        } else {
            holder = (MessageViewHolder) convertView.getTag();
        }
        // type is compared exactly as given. "ASSISTANE" shows the helper title and icon, and
        // "NOTICE" shows the notice title and icon. A null type throws here.
        if (type.equals("ASSISTANE")) {
            holder.titleText.setText(context.getResources().getString(
                    R.string.yimihelper));
            holder.icon.setImageResource(R.drawable.yimihelper_icon);
        } else if (type.equals("NOTICE")) {
            holder.titleText.setText(context.getResources().getString(
                    R.string.notice));
            holder.icon.setImageResource(R.drawable.msg_icon);
        }
        holder.detailsText.setText(message.getMessage());
        holder.dateText.setText(message.getCreateTime());
        // isRead "0" marks an unread message: the red dot is shown, and the details and date turn
        // bold in the unread color. "1" sets the same five properties back to the read look. This
        // matters because a recycled row would otherwise keep the previous row's style.
        if (isRead.equals("0")) {//未读
            holder.redDot.setVisibility(ImageView.VISIBLE);
            holder.detailsText.setTextColor(context.getResources().getColor(R.color.message_unread));
            holder.detailsText.setTypeface((Typeface.defaultFromStyle(Typeface.BOLD)));
            holder.dateText.setTextColor(context.getResources().getColor(R.color.message_unread));
            holder.dateText.setTypeface((Typeface.defaultFromStyle(Typeface.BOLD)));

        } else if (isRead.equals("1")) {//已读
            holder.redDot.setVisibility(ImageView.GONE);
            holder.detailsText.setTextColor(context.getResources().getColor(R.color.courier_context));
            holder.detailsText.setTypeface((Typeface.defaultFromStyle(Typeface.NORMAL)));
            holder.dateText.setTextColor(context.getResources().getColor(R.color.courier_context));
            holder.dateText.setTypeface((Typeface.defaultFromStyle(Typeface.NORMAL)));
        }
        // A new click listener is created on every bind so that the captured position is this
        // row's current one. Reusing the first listener of a recycled view would report that
        // view's old position.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDeleteListener(position);
                }
            }
        });
        return convertView;
    }

    class MessageViewHolder {
        ImageView icon;
        TextView titleText;
        TextView detailsText;
        TextView dateText;
        ImageView redDot;
        TextView deleteButton;
    }

    /**
     * Receives the position whose delete text was tapped. The adapter itself removes nothing.
     */
    public interface MessageDeleteListener {
        void onDeleteListener(int position);
    }
    /**
     * Null observers are skipped, because the base observable throws IllegalArgumentException when
     * asked to unregister null.
     */
    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

}
