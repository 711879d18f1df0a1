/*
 * Lists lesson documents by name, one LessonDoc per row, reading directly from the list the caller
 * passed in.
 */
package com.pelvano.student.mobile.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvano.library.core.AppContext;
import com.pelvano.libs.business.models.LessonDoc;
import com.pelvano.student.mobile.R;

import java.util.List;

public class CoursewareAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<LessonDoc> docs;

	public CoursewareAdapter(Context context, List<LessonDoc> docs) {
		this.context = context;
		this.docs = docs;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return docs.size();
	}

	@Override
	public Object getItem(int position) {
		return docs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CoursewareViewHolder holder = null;
		if (convertView == null) {
			holder = new CoursewareViewHolder();
			convertView = this.inflater.inflate(R.layout.coursewarelist_list_item, parent, false);
			
			holder.docNameText = (TextView) convertView.findViewById(R.id.text_docName);
			// The width is half of AppContext.screenHeight, set once per inflated view so recycled
			// rows keep it; a screen height of 1080 gives names 540 pixels wide.
			holder.docNameText.setWidth(AppContext.screenHeight/2);
			convertView.setTag(holder);

		} else {
			holder = (CoursewareViewHolder) convertView.getTag();
		}

		// Only the name is rebound on reuse; the holder keeps the TextView found at inflation.
		holder.docNameText.setText(docs.get(position).getDocName());
		return convertView;

	}

	class CoursewareViewHolder {
		TextView docNameText;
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
