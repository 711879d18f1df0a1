/*
 * Fills a teacher grid from rows of JsonMap<String, Object>, each with the keys headPicture,
 * nickName, personalTag, teachExperience and userId. One constructor builds those rows from
 * TeacherInfoModel objects; the other takes ready-made rows and a callback. getView reads each key
 * with getStringNoNull and loads the head picture through ImageManager2, so rows from either
 * constructor have to use the same keys.
 */
package com.pelvano.student.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvano.libs.ucpaas.common.JsonMap;
import com.pelvano.student.mobile.R;
import com.pelvano.student.mobile.entity.TeacherInfoModel;
import com.pelvano.student.mobile.utils.ImageManager2;

import java.util.List;

public class MyGridAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	List<JsonMap<String, Object>> data;
	private MyTeacherGridCallBack callBack;
	private Context context;
	private List<TeacherInfoModel> teacherInfoModels;

	public MyGridAdapter(Context context,
			List<TeacherInfoModel> teacherInfoModels) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.teacherInfoModels = teacherInfoModels;
		// Copies each model's values into a new JsonMap in list order; later additions to or
		// removals from the models list don't change the rows.
		this.data = new java.util.ArrayList<>();
		for (TeacherInfoModel model : teacherInfoModels) {
			JsonMap<String, Object> row = new JsonMap<>();
			row.put("headPicture", model.getImgUrl());
			row.put("nickName", model.getNameCn());
			row.put("personalTag", model.getTag());
			row.put("teachExperience", model.getExperience());
			// The code number is stored under the userId key, which getView shows in the number
			// field.
			row.put("userId", model.getCodeNumber());
			data.add(row);
		}
	}

	public MyGridAdapter(Context context,
			List<JsonMap<String, Object>> data, MyTeacherGridCallBack callBack) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.callBack = callBack;
		// Keeps the caller's list itself; this constructor leaves the TeacherInfoModel list unset.
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than a row.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class ViewHolder {
		ImageView iv;
		ImageView main_grid_item_iv_stage;
		TextView tv;
		TextView tv_number;
		TextView tv_teacher_experience;
		TextView tv_teacher_level;
		TextView tv_teacher_subject;
		TextView tv_teacher_tag;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.main_grid_item, null);
			holder.iv = (ImageView) convertView.findViewById(R.id.main_grid_item_iv);
			holder.tv = (TextView) convertView.findViewById(R.id.main_grid_item_tv);
			holder.main_grid_item_iv_stage = (ImageView) convertView.findViewById(R.id.main_grid_item_iv_stage);
			holder.tv_teacher_experience = (TextView) convertView.findViewById(R.id.main_grid_item_teacher_experience_tv);
			holder.tv_number = (TextView) convertView.findViewById(R.id.main_grid_item_code_number_tv);
			holder.tv_teacher_level = (TextView) convertView.findViewById(R.id.main_grid_item_teacher_level_tv);
			holder.tv_teacher_subject = (TextView) convertView.findViewById(R.id.main_grid_item_teacher_subject_tv);
			holder.tv_teacher_tag = (TextView) convertView.findViewById(R.id.main_grid_item_teacher_tag_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The head picture URL goes to ImageManager2 with the user icon drawable and the values
		// 100 and 100, as in the message list.
		ImageManager2.from(context).displayImage(holder.iv, data.get(position).getStringNoNull("headPicture"),R.drawable.home_page_user_icon, 100, 100);

		holder.tv.setText(data.get(position).getStringNoNull("nickName"));
		holder.tv_teacher_tag.setText(data.get(position).getStringNoNull("personalTag"));
		// The my_teacher_txt_year string is used as a String.format pattern with the experience
		// text as its one argument.
		holder.tv_teacher_experience.setText(String.format(context.getResources().getString(
				R.string.my_teacher_txt_year),data.get(position).getStringNoNull("teachExperience")));
		// Shows the value stored under userId, which the first constructor fills from the
		// teacher's code number.
		holder.tv_number.setText(data.get(position).getStringNoNull("userId"));
		return convertView;
	}

	/**
	 * Declares no methods; the second constructor only stores the callback it is given.
	 */
	public interface MyTeacherGridCallBack {

	}

}
