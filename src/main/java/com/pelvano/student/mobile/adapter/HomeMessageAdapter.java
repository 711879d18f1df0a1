/*
 * Lists MessageListContent items as rows with an icon and a text, both given as resource ids, and
 * highlights one selected row. setSelectItem records the highlighted position. getView compares
 * each position with it and switches the background colour, text colour and arrow image between
 * the down and up resources.
 */
package com.pelvano.student.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvano.student.mobile.R;
import com.pelvano.student.mobile.dummy.MessageListContent;

import java.util.List;

public class HomeMessageAdapter extends BaseAdapter {
	private List<MessageListContent.MessageItem> data;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Position of the highlighted row; it starts at 0, so the first row is highlighted until
	 * setSelectItem changes it.
	 */
	private int selectItem;

	public HomeMessageAdapter(Context context, List<MessageListContent.MessageItem> data) {
		this.data = data;
		this.context = context;
		inflater = LayoutInflater.from(context);

	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Only stores the position; rows repaint with the new highlight when the list next redraws,
	 * for example after the caller calls notifyDataSetChanged.
	 */
	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.fragment_item_home_page_message_item, null);
			mViewHolder = new ViewHolder();
			mViewHolder.rl_ = (RelativeLayout) convertView.findViewById(R.id.home_page_item_rl);
			mViewHolder.iv_picture = (ImageView) convertView.findViewById(R.id.home_page_item_iv_picture);
			mViewHolder.txt_name = (TextView) convertView.findViewById(R.id.home_page_item_txt_name);
			mViewHolder.iv_right = (ImageView) convertView.findViewById(R.id.home_page_item_iv_right);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		// content and image are resource ids, so the text is resolved through the context's
		// resources and the icon is set by resource.
		mViewHolder.txt_name.setText(context.getResources().getString(data.get(position).content));
		mViewHolder.iv_picture.setImageResource(data.get(position).image);
		// Both branches set all three styles so a recycled row never keeps another row's
		// highlight; with selectItem 2, row 2 gets the down colours and arrow and every other row
		// gets the up ones.
		if (selectItem == position) {
			mViewHolder.rl_.setBackgroundColor(context.getResources().getColor(R.color.home_page_item_down));
			mViewHolder.txt_name.setTextColor(context.getResources().getColor(R.color.home_page_item_down_txt));
			mViewHolder.iv_right.setImageResource(R.drawable.home_page_right_down);
		} else {
			mViewHolder.rl_.setBackgroundColor(context.getResources().getColor(R.color.home_page_item_up));
			mViewHolder.txt_name.setTextColor(context.getResources().getColor(R.color.home_page_item_up_txt));
			mViewHolder.iv_right.setImageResource(R.drawable.home_page_right_up);
		}
		return convertView;
	}

	static class ViewHolder {
		public ImageView iv_picture;
		public TextView txt_name;
		public RelativeLayout rl_;
		public ImageView iv_right;
	}
}
