/*
 * Shows a list of red packets in one state, chosen once for the whole adapter by the type passed
 * to the constructor. Each getView reuses a holder stored in the tag. It colors the title, amount
 * and expiry text for that state and toggles the used stamp. It then fills in the name, up to two
 * conditions, the amount and the expiry date from the RedPacketInfo at that position.
 */
package com.pelvano.student.mobile.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvano.library.core.Logger;
import com.pelvano.student.bean.RedPacketInfo;
import com.pelvano.student.mobile.R;

import java.util.List;

public class RedPacketAdapter extends BaseAdapter {
    /**
     * These are the row states. getView treats any value other than TYPE_WAIT and TYPE_DONE the
     * same as TYPE_OVER.
     */
    public final static int TYPE_WAIT = 1;
    public final static int TYPE_DONE = 2;
    public final static int TYPE_OVER = 3;
    /**
     * The constructor argument replaces this default and nothing changes it afterwards, so every
     * row shares one state.
     */
    int type = TYPE_WAIT;
    private Context context;
    private List<RedPacketInfo> packets;
    private LayoutInflater inflater;
    public RedPacketAdapter(Context context, List<RedPacketInfo> packets, int type) {
        this.context = context;
        this.packets = packets;
        inflater = LayoutInflater.from(context);
        this.type = type;
    }

    @Override
    public int getCount() {
        return packets.size();
    }

    @Override
    public Object getItem(int position) {
        return packets.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RedPacketViewHolder holder;
        if (convertView == null) {
            holder = new RedPacketViewHolder();
            convertView = inflater.inflate(R.layout.redpacket_list_item, parent, false);
            holder.titleText = (TextView) convertView.findViewById(R.id.txt_title);
            holder.expireText = (TextView) convertView.findViewById(R.id.tv_expire_date);
            holder.moneyText = (TextView) convertView.findViewById(R.id.tv_money);
            holder.condition1Text = (TextView) convertView.findViewById(R.id.tv_use_1);
            holder.condition2Text = (TextView) convertView.findViewById(R.id.tv_use_2);
            holder.usedIcon = (ImageView) convertView.findViewById(R.id.iv_used);
            convertView.setTag(holder);
        } else {
            holder = (RedPacketViewHolder) convertView.getTag();
        }
        // Logs the list type once for every row that is bound.
        Logger.d("redPacket", "type = " + type);
        // Each branch sets the same four properties: title color, money color, expiry color and
        // used-icon visibility. A recycled row therefore never keeps another state's look. Only
        // TYPE_DONE shows the used icon.
        if (type == TYPE_WAIT) {
            holder.titleText.setTextColor(context.getResources().getColor(R.color.redpacket_wait));
            holder.moneyText.setTextColor(context.getResources().getColor(R.color.redpacket_wait));
            holder.expireText.setTextColor(context.getResources().getColor(R.color.redpacket_expire_normal));
            holder.usedIcon.setVisibility(View.GONE);
        } else if (type == TYPE_DONE){
            holder.titleText.setTextColor(context.getResources().getColor(R.color.redpacket_done));
            holder.moneyText.setTextColor(context.getResources().getColor(R.color.redpacket_done));
            holder.usedIcon.setVisibility(View.VISIBLE);
            holder.expireText.setTextColor(context.getResources().getColor(R.color.redpacket_expire_normal));
        } else {
            holder.titleText.setTextColor(context.getResources().getColor(R.color.redpacket_over));
            holder.moneyText.setTextColor(context.getResources().getColor(R.color.redpacket_over));
            holder.usedIcon.setVisibility(View.GONE);
            holder.expireText.setTextColor(context.getResources().getColor(R.color.redpacket_expire_over));
        }
        holder.titleText.setText(packets.get(position).getCouponGroupName());
        holder.condition1Text.setText("*" + packets.get(position).getCondition1());
        // The second condition is optional. A null or empty value hides its text; otherwise the
        // text is made visible again, which matters when a recycled view had hidden it.
        if (packets.get(position).getCondition2() == null || packets.get(position).getCondition2().equals("")) {
            holder.condition2Text.setVisibility(View.GONE);
        } else {
            holder.condition2Text.setVisibility(View.VISIBLE);
            holder.condition2Text.setText("*" + packets.get(position).getCondition2());
        }

        // The amount and expiry are shown exactly as received, after a full-width yen sign and a
        // fixed prefix, with no formatting applied.
        holder.moneyText.setText("￥" + packets.get(position).getAmount());
        holder.expireText.setText("有效期截止 " + packets.get(position).getValidEnd());
        return convertView;
    }

    class RedPacketViewHolder {
        TextView titleText;
        TextView expireText;
        TextView moneyText;
        TextView condition1Text;
        TextView condition2Text;
        ImageView usedIcon;
    }
    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // A null observer would make the base observable throw, so null observers are ignored.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }
}
