/*
 * Binds a list of room users to list rows that show each user's real name, a status label and an
 * avatar. Online users get the online colours and a full-colour avatar, while offline users get
 * the offline colour and a greyscale avatar. setUsers copies the given users into the adapter's
 * own list, and getView reads that copy by position, reusing row views through a holder kept in
 * each row's tag.
 */
package com.pelvano.student.mobile.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvano.libs.business.models.teacherModel.RoomUserInfo;
import com.pelvano.student.mobile.R;
import com.pelvano.student.mobile.utils.ImageManager2;

import java.util.ArrayList;
import java.util.List;

public class RoomUserAdapter extends BaseAdapter {

	/**
	 * The adapter's own copy of the users: setUsers clears and refills it, so later edits to the
	 * caller's list do not show until setUsers is called again.
	 */
	private List<RoomUserInfo> users = new ArrayList<RoomUserInfo>();
	private Context context;
	private LayoutInflater inflater;
	public RoomUserAdapter(Context context){
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * Replaces the contents, not the reference, and does not call notifyDataSetChanged, so the
	 * caller must do that for the list to redraw.
	 */
	public void setUsers(List<RoomUserInfo> users) {
		this.users.clear();
		this.users.addAll(users);
	}

	@Override
	public int getCount() {
		return users == null ? 0 : users.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		RoomUserHolder holder;
		// The first use of a row inflates the layout and caches its three views in a holder stored
		// as the tag; recycled rows take the holder back from the tag instead of searching the
		// views again.
		if (convertView == null){
			holder = new RoomUserHolder();
			convertView = inflater.inflate(R.layout.adapter_room_user, null);
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_username);
			holder.statusText = (TextView) convertView.findViewById(R.id.tv_online_status);
			holder.avatarImage = (ImageView) convertView.findViewById(R.id.iv_avatar);
			convertView.setTag(holder);
		}else{
			holder = (RoomUserHolder) convertView.getTag();
		}
		//--------------------------数据源
		holder.nameText.setText(users.get(position).getRealName());
		
		//根据用户在线状态设置用户的昵称和在线状态
		if( users.get(position).isOnline() ){
			holder.nameText.setTextColor(context.getResources().getColor(R.color.roomuser_online));
			holder.statusText.setTextColor(context.getResources().getColor(R.color.roomuser_online_status));
			holder.statusText.setText("");
		}else{
			holder.nameText.setTextColor(context.getResources().getColor(R.color.roomuser_offline));
			holder.statusText.setTextColor(context.getResources().getColor(R.color.roomuser_offline));
			holder.statusText.setText("");
		}
		
		// Loads the head picture into the avatar at 70 by 70; the colour filter set below belongs
		// to the view, so it also covers the image once it arrives.
		ImageManager2.from(context).displayImage(holder.avatarImage, users.get(position).getHeadPicture(), 0, 70, 70);
		//根据是否在线设置头像是否是灰色的 
		if( users.get(position).isOnline() ){
			// Saturation 1 keeps the original colours and 0 turns the avatar grey; a filter is set
			// in both branches because a recycled row may still carry the previous user's filter.
			ColorMatrix cm = new ColorMatrix(); 
			cm.setSaturation(1); 
			ColorMatrixColorFilter colorFilter= new ColorMatrixColorFilter(cm); 
			holder.avatarImage.setColorFilter(colorFilter);
		}else{
			ColorMatrix cm = new ColorMatrix(); 
			cm.setSaturation(0); 
			ColorMatrixColorFilter colorFilter= new ColorMatrixColorFilter(cm); 
			holder.avatarImage.setColorFilter(colorFilter);
		}
		return convertView;
	}

	class RoomUserHolder{
		TextView nameText;
		ImageView avatarImage;
		TextView statusText;
	}
	
	/**
	 * A null observer is ignored; any other is passed on to BaseAdapter.
	 */
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		if (observer != null)
			super.unregisterDataSetObserver(observer);
	}
}
