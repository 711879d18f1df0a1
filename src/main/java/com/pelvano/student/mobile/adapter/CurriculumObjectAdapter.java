/*
 * Shows the subject name of each LessonSubject in the given list as one row of the subject_item
 * layout, reusing row views through a ViewHolder kept in the view's tag.
 */
package com.pelvano.student.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvano.libs.business.models.LessonSubject;
import com.pelvano.student.mobile.R;
import android.util.Log;

import java.util.List;

public class CurriculumObjectAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private List<LessonSubject> data_subject;
	class ViewHolder{
		TextView cuu_name;
	}

	public CurriculumObjectAdapter(Context context,
			List<LessonSubject> data_subject) {
		inflater = LayoutInflater.from(context);
		this.data_subject = data_subject;
	}

	@Override
	public int getCount() {
		// Uses the caller's list directly; an empty list shows no rows.
		return data_subject.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// The name field is looked up only when a row is first inflated; recycled rows reuse the
		// holder from their tag.
		if(convertView==null){
			viewHolder=new ViewHolder();
			convertView=inflater.inflate(R.layout.subject_item, null);
			viewHolder.cuu_name=(TextView) convertView.findViewById(R.id.subject_item_txt_name);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}
		// Logs the bound subject name under the tag MyDialog every time a row is drawn.
		Log.i("MyDialog", "data_subjectposition:"+data_subject.get(position).subjectName);
		viewHolder.cuu_name.setText(data_subject.get(position).subjectName);
		return convertView;
	}

}
