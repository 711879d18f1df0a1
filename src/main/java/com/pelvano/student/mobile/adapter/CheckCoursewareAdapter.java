/*
 * Shows a list of document ids as images, each loaded from a server URL built from the API base,
 * the current user's id and the document id. When AgoraConfig.emMode is set, the URL also carries
 * a type parameter. The adapter keeps its own copy of the ids, which replaceItems can swap, and
 * gives the row at selectedPosition a different background color.
 */
package com.pelvano.student.mobile.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.pelvano.api.ServerUrls;
import com.pelvano.libs.business.models.teacherModel.UserInfo;
import com.pelvano.libs.ucpaas.common.AgoraConfig;
import com.pelvano.student.mobile.R;

import java.util.ArrayList;
import java.util.List;

public class CheckCoursewareAdapter extends BaseAdapter {

	/**
	 * Owned by the adapter: the constructor and replaceItems copy ids into it, so later changes to
	 * the caller's list do not show here.
	 */
	private List<String> items = new ArrayList<String>();
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Starts at 0, so the first row is highlighted until setSelectedPosition is called; a value
	 * outside the list highlights no row.
	 */
	private int selectedPosition;

	public CheckCoursewareAdapter(Context context, List<String> docs) {
		this.items.addAll(docs);
		this.context = context;

		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Swaps the contents without notifying observers, so rows change only once the caller makes
	 * the list rebind, for example with notifyDataSetChanged.
	 */
	public void replaceItems(List<String> docs) {
		items.clear();
		items.addAll(docs);
	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		CheckCoursewareViewHolder holder = null;
		if (convertView == null) {
			holder = new CheckCoursewareViewHolder();
			convertView = this.inflater.inflate(
					R.layout.checkcourseware_recyclerview_item, parent, false);

			holder.image = (ImageView) convertView
					.findViewById(R.id.id_index_gallery_item_image);

			convertView.setTag(holder);
		} else {
			holder = (CheckCoursewareViewHolder) convertView.getTag();
		}

		BitmapUtils bitmapUtils = new BitmapUtils(this.context);
		String url = "";
		// Both branches build the same query from UserInfo.getUser(), which must be non-null;
		// emMode only appends the type pair, so for document id 42 the two URLs differ only in
		// that trailing pair.
		if(AgoraConfig.emMode){
			url = ServerUrls.getApiUrl() + "/lesson/viewStuLessonDoc?"
					+ "userId=" + UserInfo.getUser().getId() 
					+ "&docId=" + items.get(position)+"&type=EM";
		}else{
			url = ServerUrls.getApiUrl() + "/lesson/viewStuLessonDoc?"
					+ "userId=" + UserInfo.getUser().getId() 
					+ "&docId=" + items.get(position);
		}
		bitmapUtils.display(holder.image, url);

		// Both branches set a color so that a recycled view never keeps the highlight of the row
		// it showed before.
		if (this.selectedPosition == position) {
			holder.image.setBackgroundColor(this.context.getResources()
					.getColor(R.color.screen_sure_button));
		} else {
			holder.image.setBackgroundColor(this.context.getResources()
					.getColor(R.color.schedule_line));
		}

		return convertView;
	}

	class CheckCoursewareViewHolder {
		ImageView image;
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
