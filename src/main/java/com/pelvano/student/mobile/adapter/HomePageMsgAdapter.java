/*
 * Shows a list of User entries as message rows: an avatar, the name, the time and text of the last
 * message, and an unread-count badge. Positions 0 and 1 always show fixed bundled images, while
 * later positions load the user's image URL through ImageManager2. getView fills or clears every
 * text field on each bind, so recycled rows carry no text from a previous user. starAnsy and
 * pauseAnsy toggle a flag, and starAnsy also asks the list to redraw.
 */
package com.pelvano.student.mobile.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvano.student.mobile.R;
import com.pelvano.student.mobile.model.User;
import com.pelvano.student.mobile.utils.BitmapUtil;
import com.pelvano.student.mobile.utils.ImageManager2;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@SuppressLint("NewApi")
public class HomePageMsgAdapter extends BaseAdapter {
	LayoutInflater mLayoutInflater;
	List<User> users;
	private Activity mActivity;

	private int viewId = 0;
	/**
	 * Set by starAnsy and cleared by pauseAnsy; it starts out true.
	 */
	boolean istarAnsy = true;
	private SharedPreferences mSharedPreferences;

	private String userName = "";

	public HomePageMsgAdapter(Activity ctx, List<User> user) {
		this.mActivity = ctx;
		mLayoutInflater = LayoutInflater.from(ctx);
		this.users = user;
	}

	/**
	 * Sets the flag and asks the list to rebind every visible row.
	 */
	public void starAnsy() {
		this.istarAnsy = true;
		this.notifyDataSetChanged();
	}

	/**
	 * Clears the flag only; no rows are redrawn.
	 */
	public void pauseAnsy() {
		this.istarAnsy = false;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.home_page_msg_item,
					null);
			mViewHolder = new ViewHolder();
			mViewHolder.home_page_msg_saveTime = (TextView) convertView
					.findViewById(R.id.home_page_msg_saveTime);
			mViewHolder.home_page_msg_nameCn = (TextView) convertView
					.findViewById(R.id.home_page_msg_nameCn);
			mViewHolder.home_page_msg_imageUrl = (ImageView) convertView
					.findViewById(R.id.home_page_msg_imageUrl);
			mViewHolder.home_page_msg_msgDetail = (TextView) convertView
					.findViewById(R.id.home_page_msg_msgDetail);
			mViewHolder.home_page_msg_newcommentspop_tv = (TextView) convertView
					.findViewById(R.id.home_page_msg_newcommentspop_tv);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		// Positions 0 and 1 use drawables decoded by BitmapUtil.readBitmap; from position 2 on,
		// the user's image URL is passed to ImageManager2.displayImage together with the user icon
		// drawable and the values 100 and 100.
		switch (position) {
		case 0:
			mViewHolder.home_page_msg_imageUrl.setImageBitmap(BitmapUtil
					.readBitmap(mActivity, R.drawable.yimi_master));
			break;
		case 1:
			mViewHolder.home_page_msg_imageUrl.setImageBitmap(BitmapUtil
					.readBitmap(mActivity, R.drawable.yimi_mail));
			break;
		default:
			ImageManager2.from(mActivity).displayImage(
					mViewHolder.home_page_msg_imageUrl,
					users.get(position).getImgUrl(),
					R.drawable.home_page_user_icon, 100, 100);
			break;
		}

		mViewHolder.home_page_msg_nameCn.setText(users.get(position)
				.getNameCn());
		// A last save time of 0 means there is no last message, so the time and text are cleared.
		// Otherwise the value is read as milliseconds and formatted as yyyy-MM-dd HH:mm:ss in the
		// device time zone.
		if (users.get(position).getLastSaveTime() != 0) {
			SimpleDateFormat format = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			String curtime = format.format(new Date(users.get(position)
					.getLastSaveTime()));
			mViewHolder.home_page_msg_saveTime.setText(String.valueOf(curtime));
			mViewHolder.home_page_msg_msgDetail.setText(users.get(position)
					.getLastMsg());
		} else {
			mViewHolder.home_page_msg_saveTime.setText("");
			mViewHolder.home_page_msg_msgDetail.setText("");
		}

		int msgNo = users.get(position).getMsgNumber();
		// The badge text is capped: a count of 5 shows 5 and a count of 120 shows 99+. A count of
		// zero or less hides the badge with INVISIBLE, so the row keeps its layout space.
		if (msgNo > 0) {
			if (msgNo > 99) {
				String str = "99+";
				mViewHolder.home_page_msg_newcommentspop_tv.setText(str);
			} else {
				mViewHolder.home_page_msg_newcommentspop_tv.setText(String
						.valueOf(msgNo));
			}
			mViewHolder.home_page_msg_newcommentspop_tv
					.setVisibility(View.VISIBLE);
		} else {
			mViewHolder.home_page_msg_newcommentspop_tv.setText("");
			mViewHolder.home_page_msg_newcommentspop_tv
					.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	@Override
	public int getCount() {
		// A null list counts as no rows.
		return users != null ? users.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the User object's hashCode as the row id.
		return users.get(position).hashCode();
	}

	static class ViewHolder {
		public ImageView home_page_msg_imageUrl;
		public TextView home_page_msg_nameCn;
		public TextView home_page_msg_msgDetail;
		public TextView home_page_msg_newcommentspop_tv;
		public TextView home_page_msg_saveTime;

	}
}
