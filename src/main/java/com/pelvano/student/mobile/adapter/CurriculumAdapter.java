/*
 * Binds a list of StudentTodayCourse records to list rows, choosing one of three row layouts by
 * the type given at construction. getView inflates a row once, caches its views in a ViewHolder
 * kept in the row's tag, then fills id, status, time, subject and either the teacher nickname or
 * the course title. Rows whose course is enabled get a click listener that hands the position and
 * course to the GoToClassroomCallBack supplied by the caller.
 */
package com.pelvano.student.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvano.libs.business.models.StudentTodayCourse;
import com.pelvano.student.mobile.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CurriculumAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<StudentTodayCourse> data;
	private GoToClassroomCallBack callBack;
	private Context context;
	private StringBuffer txt_type = new StringBuffer();
	/**
	 * Selects the row layout: 0, 1 or 2; with 2 the teacher field shows the course title instead
	 * of the teacher nickname.
	 */
	private int type;

	public CurriculumAdapter(Context context,
			List<StudentTodayCourse> data, GoToClassroomCallBack callBack,int type) {
		this.callBack = callBack;
		this.data = data;
		this.type  = type;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Reads the caller's list itself, so changes the caller makes to it show once the list is
		// redrawn, for example after notifyDataSetChanged.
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder = null;
		txt_type.setLength(0);
		// A recycled row already holds its ViewHolder in its tag, so the findViewById lookups run
		// only when a row is first inflated.
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			if (type == 0) {
				convertView = inflater.inflate(R.layout.fragment_curriculum_item, null);
			}else if (1 == type) {
				convertView = inflater.inflate(R.layout.fragment_curriculum_item1, null);
			}else if (2 == type) {
				convertView = inflater.inflate(R.layout.fragment_curriculum_item2, null);
				// Only the type 2 layout is searched for a page field; for the other types
				// txt_page stays null.
				mViewHolder.txt_page = (TextView) convertView.findViewById(R.id.fragment_curriculum_item_txt_page);
			}
			mViewHolder.text_id = (TextView) convertView.findViewById(R.id.fragment_curriculum_item_txt_id);
			mViewHolder.txt_type = (TextView) convertView.findViewById(R.id.fragment_curriculum_item_txt_type);
			mViewHolder.txt_time = (TextView) convertView.findViewById(R.id.fragment_curriculum_item_txt_time);
			mViewHolder.txt_course = (TextView) convertView.findViewById(R.id.fragment_curriculum_item_txt_course);
			mViewHolder.txt_teacher = (TextView) convertView.findViewById(R.id.fragment_curriculum_item_txt_teacher);
			mViewHolder.txt_goto_classroom = (TextView) convertView.findViewById(R.id.fragment_curriculum_item_txt_goto_classroom);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		StudentTodayCourse course = data.get(position);
		// Concatenating with an empty string converts the lesson id to text before it reaches
		// setText.
		mViewHolder.text_id.setText(course.lessonId+"");

		mViewHolder.txt_type.setText(course.status);
		if(2 == type){
			mViewHolder.txt_teacher.setText(course.title);
		}else{
			mViewHolder.txt_teacher.setText(course.teacherNickName);
		}
		
		mViewHolder.txt_course.setText(course.subjectName);
		mViewHolder.txt_time.setText(course.timespan);   //开始时间和结束时间
		
		if(course.enable){
			// A new listener is made on each bind and captures this row's position and course, so
			// a recycled view reports the course it now shows.
			mViewHolder.txt_goto_classroom.setOnClickListener(new MyOnClick(position, course));
		}else{
			// 复用的视图不保留其他课程的监听器
			mViewHolder.txt_goto_classroom.setOnClickListener(null);
		}
		return convertView;
	}

	public class MyOnClick implements OnClickListener {
		int position;
		StudentTodayCourse curriculum;

		public MyOnClick(int position, StudentTodayCourse curriculum) {
			this.position = position;
			this.curriculum = curriculum;
		}

		@Override
		public void onClick(View v) {
			// Without a callback the tap does nothing.
			if (callBack != null) {
				callBack.ClickGoTo(position, curriculum);
			}
		}
	}

	/**
	 * Cuts characters 11 to 16 from a timestamp string, so a 19-character value in yyyy-MM-dd
	 * HH:mm:ss form yields its HH:mm part; a string shorter than 11 characters or null makes the
	 * call throw, and the fixed fallback text is returned instead.
	 */
	private String getTime(String time) {
		try {
			time =16<time.length()?time.substring(11, 16):time.substring(11, time.length());
		} catch (Exception e) {
			time = "08：00";
		}
		return time;
	}

	static class ViewHolder {
		public TextView text_id;
		public TextView txt_teacher;
		public TextView txt_time;
		public TextView txt_course;
		public TextView txt_goto_classroom;
		public TextView txt_type;
		public TextView txt_page;

	}

	/**
	 * Returns the current time formatted as a four-digit year, month and day joined by hyphens, in
	 * the device's default time zone.
	 */
	public static String getData_yyyy_MM_dd() {
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String formattedDate = formatter.format(curDate);
		return formattedDate;
	}

	/**
	 * Implemented by the screen that owns the list, to react when the classroom field of an
	 * enabled course row is tapped.
	 */
	public interface GoToClassroomCallBack {
		void ClickGoTo(int position, StudentTodayCourse curriculum);
	}
}
