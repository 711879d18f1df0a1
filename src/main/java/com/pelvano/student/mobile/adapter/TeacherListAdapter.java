/*
 * Fills teacher list rows from a list of TeacherInfo: nickname, round-cropped avatar, first
 * subject with its icon, first grade, teaching experience and up to five personal tags. Each
 * getView call reads the teacher at the row's position and explicitly sets the visibility of the
 * divider and every tag, because rows are recycled. Small screens show at most three tags and hide
 * any tag longer than six characters; large screens show up to five with no length limit. The
 * divider line is hidden on the last row.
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

import com.android.mc.config.AppInfo;
import com.bumptech.glide.Glide;
import com.pelvano.library.core.Logger;
import com.pelvano.student.bean.TeacherInfo;
import com.pelvano.student.mobile.R;
import com.pelvano.stats.CircleCropTransform;

import java.util.List;

public class TeacherListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Held by reference, not copied; the caller's edits show once the adapter is notified.
	 */
	private List<TeacherInfo> teachers;
	private LayoutInflater inflater;

	public TeacherListAdapter(Context context, List<TeacherInfo> teachers) {
		this.context = context;
		this.teachers = teachers;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return teachers.size();
	}

	@Override
	public Object getItem(int i) {
		return teachers.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		TeacherViewHolder viewHolder;
		// Views are looked up once per inflated row and kept in the holder stored as the tag.
		if (convertView == null) {
			viewHolder = new TeacherViewHolder();
			convertView = inflater.inflate(R.layout.teacher_list_item, parent,
					false);
			viewHolder.nameText = (TextView) convertView
					.findViewById(R.id.tv_name);
			viewHolder.lineView = convertView.findViewById(R.id.iv_line);
			viewHolder.avatarImage = (ImageView) convertView
					.findViewById(R.id.iv_avatar);
			viewHolder.subjectText = (TextView) convertView
					.findViewById(R.id.tv_subject);
			viewHolder.yearText = (TextView) convertView
					.findViewById(R.id.tv_teacher_year);
			viewHolder.gradeText = (TextView) convertView
					.findViewById(R.id.tv_grade);
			viewHolder.tag1Text = (TextView) convertView
					.findViewById(R.id.tag_1);
			viewHolder.tag2Text = (TextView) convertView
					.findViewById(R.id.tag_2);
			viewHolder.tag3Text = (TextView) convertView
					.findViewById(R.id.tag_3);
			viewHolder.tag4Text = (TextView) convertView
					.findViewById(R.id.tag_4);
			viewHolder.tag5Text = (TextView) convertView
					.findViewById(R.id.tag_5);
			viewHolder.subjectImage = (ImageView) convertView
					.findViewById(R.id.iv_subject);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (TeacherViewHolder) convertView.getTag();
		}

		// Hides the divider under the last teacher only; the else branch is needed because a
		// recycled last row may be reused further up the list.
		if (position == teachers.size() - 1) {
			viewHolder.lineView.setVisibility(View.GONE);
		} else {
			viewHolder.lineView.setVisibility(View.VISIBLE);
		}

		// 解析数据
		viewHolder.nameText.setText(teachers.get(position).getNickName());

		// A null or empty head picture falls back to the bundled default avatar; both paths use
		// the same circle crop so every avatar has the same shape.
		if (teachers.get(position).getHeadPicture() != null && !teachers.get(position).getHeadPicture().equals("")) {
			Glide.with(context).load(teachers.get(position).getHeadPicture()).transform(new CircleCropTransform(context)).into(viewHolder.avatarImage);
		} else {
			Glide.with(context).load(R.drawable.umeng_socialize_default_avatar).transform(new CircleCropTransform(context)).into(viewHolder.avatarImage);
		}

		// Subject handling runs in its own try, so any exception here, for example from
		// Integer.valueOf on a non-numeric id, is logged and the grade, experience and tags are
		// still filled.
		try {
			String[] subjects = teachers.get(position).getSubjectName()
					.split("");
			if (subjects.length > 0) {
				viewHolder.subjectText.setText(subjects[0]);
			}
			String[] subjectIds = teachers.get(position).getSubjectIds()
					.split("");
			if (subjects.length > 0) {
				// Ids below 17 index subjectIconIds directly, and larger ids use the entry at
				// index 0.
				if (Integer.valueOf(subjectIds[0]) < 17) {
					viewHolder.subjectImage
							.setImageResource(subjectIconIds[Integer
									.valueOf(subjectIds[0])]);
				} else {
					viewHolder.subjectImage.setImageResource(subjectIconIds[0]);
				}

			}
		} catch (Exception e) {
			Logger.log("", "");
		}
		// A separate try means a failure on grade or experience does not skip the tag handling
		// below.
		try {
			String[] grades = teachers.get(position).getGradeName().split("");
			if (grades.length > 0) {
				viewHolder.gradeText.setText(grades[0]);
			}
			// Appending an empty string turns the experience value into text, so setText receives
			// a CharSequence whatever type the getter returns.
			viewHolder.yearText.setText(teachers.get(position)
					.getTeachExperience() + "");
		} catch (Exception e) {
			Logger.log("", "");
		}

		// Tag slots 1 to 3 follow the same rule: a slot is shown when the teacher has that many
		// tags, then hidden again on small screens when its text exceeds six characters. Example:
		// the tags "Patient" and "Fun" on a phone hide slot 1 (seven characters), show slot 2 and
		// hide slot 3.
		if (teachers.get(position).getPersonalTag().size() > 0) {
			viewHolder.tag1Text.setText(teachers.get(position)
					.getPersonalTag().get(0));
			viewHolder.tag1Text.setVisibility(View.VISIBLE);
			if(!AppInfo.isLargeScreen(context)){
				if(viewHolder.tag1Text.getText().toString().length() > 6){
					viewHolder.tag1Text.setVisibility(View.GONE);
				}
			}
		} else {
			viewHolder.tag1Text.setVisibility(View.GONE);
		}
		if (teachers.get(position).getPersonalTag().size() > 1) {
			viewHolder.tag2Text.setText(teachers.get(position)
					.getPersonalTag().get(1));
			viewHolder.tag2Text.setVisibility(View.VISIBLE);
			if(!AppInfo.isLargeScreen(context)){
				if(viewHolder.tag2Text.getText().toString().length() > 6){
					viewHolder.tag2Text.setVisibility(View.GONE);
				}
			}
		} else {
			viewHolder.tag2Text.setVisibility(View.GONE);
		}
		if (teachers.get(position).getPersonalTag().size() > 2) {
			viewHolder.tag3Text.setText(teachers.get(position)
					.getPersonalTag().get(2));
			viewHolder.tag3Text.setVisibility(View.VISIBLE);
			if(!AppInfo.isLargeScreen(context)){
				if(viewHolder.tag3Text.getText().toString().length() > 6){
					viewHolder.tag3Text.setVisibility(View.GONE);
				}
			}
		} else {
			viewHolder.tag3Text.setVisibility(View.GONE);
		}
		// Slots 4 and 5 appear only on large screens and have no length limit; small screens
		// always hide them.
		if(AppInfo.isLargeScreen(context)){
			if (teachers.get(position).getPersonalTag().size() > 3) {
				viewHolder.tag4Text.setText(teachers.get(position)
						.getPersonalTag().get(3));
				viewHolder.tag4Text.setVisibility(View.VISIBLE);
			} else {
				viewHolder.tag4Text.setVisibility(View.GONE);
			}
			if (teachers.get(position).getPersonalTag().size() > 4) {
				viewHolder.tag5Text.setText(teachers.get(position)
						.getPersonalTag().get(4));
				viewHolder.tag5Text.setVisibility(View.VISIBLE);
			} else {
				viewHolder.tag5Text.setVisibility(View.GONE);
			}
		}else{
			viewHolder.tag4Text.setVisibility(View.GONE);
			viewHolder.tag5Text.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * A null observer is ignored; any other is passed on to BaseAdapter.
	 */
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		if (observer != null)
			super.unregisterDataSetObserver(observer);
	}

	class TeacherViewHolder {
		ImageView avatarImage;
		TextView nameText, subjectText, yearText, gradeText, tag1Text,
				tag2Text, tag3Text, tag4Text, tag5Text;
		View lineView;
		ImageView subjectImage;
	}

	/**
	 * Indexed by the first subject id, or at index 0 for ids of 17 and above.
	 */
	private int[] subjectIconIds = {};
}
