/*
 * Shows homework entries in a ListView with one homework_list_adapter row each, reusing rows
 * through a HomeWorkHolder kept in the view tag. Each bind maps code strings from HomeWorkInfo
 * onto the row. Type L or P picks a titled, coloured badge; the read flag 0 or 1 sets the new
 * label's visibility; status 0 or 1 picks a state icon. Subject, grade, name, teacher and a
 * formatted creation time are filled in as well.
 */
package com.pelvano.student.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.mc.config.DateUtils2;
import com.pelvano.student.bean.HomeWorkInfo;
import com.pelvano.student.mobile.R;

import java.util.List;

/**
 * 作业列表适配器
 *
 */

public class HomeWorkAdapter extends BaseAdapter {

    private Context context;

    private LayoutInflater inflater;

    private List<HomeWorkInfo> homeWorks;

    /**
     * Caches the row's views and is stored as the row tag, so reused rows skip the lookups.
     */
    class HomeWorkHolder {

        //作业类型
        TextView stateText;
        //科目
        TextView subjectName;
        //年级
        TextView gradeName;
        //新作业标签
        ImageView labelImage;
        //作业描述
        TextView describeText;
        //教师姓名
        TextView teacherName;
        //布置时间
        TextView timeText;
        //作业状态图标
        ImageView stateImage;
    }

    public HomeWorkAdapter(Context context, List<HomeWorkInfo> homeWorks) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.homeWorks = homeWorks;
    }

    /**
     * A null list throws here, and an empty list shows no rows.
     */
    @Override
    public int getCount() {
        return homeWorks.size();
    }

    /**
     * Always returns null, so callers cannot get a HomeWorkInfo through the adapter.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        HomeWorkHolder holder;

        if (convertView == null) {
            holder = new HomeWorkHolder();
            convertView = inflater.inflate(R.layout.homework_list_adapter, parent, false);

            holder.stateText = (TextView) convertView.findViewById(R.id.id_lesson_state);
            holder.subjectName = (TextView) convertView.findViewById(R.id.id_subject_name);
            holder.gradeName = (TextView) convertView.findViewById(R.id.id_grade_name);
            holder.labelImage = (ImageView) convertView.findViewById(R.id.id_label_image);
            holder.describeText = (TextView) convertView.findViewById(R.id.id_lesson_describe);
            holder.teacherName = (TextView) convertView.findViewById(R.id.id_teacher_name);
            holder.timeText = (TextView) convertView.findViewById(R.id.id_lesson_time);
            holder.stateImage = (ImageView) convertView.findViewById(R.id.id_lesson_state_image);

            convertView.setTag(holder);

        } else {
            holder = (HomeWorkHolder) convertView.getTag();
        }

        HomeWorkInfo info = homeWorks.get(position);

        // Only L and P are handled. Any other type, and likewise any other isRead or status value
        // below, leaves the recycled row as it was last bound. These getters must not return null,
        // because equals is called on their results.
        if (info.getHomeworkType().equals("L"))
        //随堂作业
        {
            holder.stateText.setText("随堂作业");

            holder.stateText.setBackground(context.getResources().getDrawable(R.drawable.homework_type_org));
        } else if (info.getHomeworkType().equals("P"))
        //阶段测验
        {
            holder.stateText.setText("阶段测验");

            holder.stateText.setBackground(context.getResources().getDrawable(R.drawable.homework_type_red));
        }

        if (info.getIsRead().equals("0"))
        //未读
        {
            holder.labelImage.setVisibility(View.VISIBLE);
        } else if (info.getIsRead().equals("1"))
        //已读
        {
            // INVISIBLE, unlike GONE, keeps the label's space in the layout.
            holder.labelImage.setVisibility(View.INVISIBLE);
        }

        holder.subjectName.setText(info.getSubjectName());

        holder.gradeName.setText(info.getGradeName());

        holder.describeText.setText(info.getHomeworkName());

        holder.teacherName.setText(info.getTeacherName() + " 布置");

        if (info.getStatus().equals("0"))
        //未完成
        {
            holder.stateImage.setImageResource(R.drawable.status);
        } else if (info.getStatus().equals("1"))
        //已完成
        {
            holder.stateImage.setImageResource(R.drawable.status_finish);
        }

        String timestamp = info.getCreatedOn();

        // A null, empty or single-space timestamp clears the time text, so a recycled row does not
        // show an old time.
        if (timestamp!=null && !timestamp.equals("") && !timestamp.equals(" ")) {
            // The time text joins three parts with two spaces each: MM月dd日, the weekday name, then
            // HH:mm. The weekday is computed from the yyyy-MM-dd form of the same timestamp.
            String monthDay = DateUtils2.formatTimestamp(timestamp,"MM月dd日");

            String date = DateUtils2.formatTimestamp(timestamp,"yyyy-MM-dd");

            String weekDay = DateUtils2.getWeekdayName(date);

            String time = DateUtils2.formatTimestamp(timestamp,"HH:mm");

            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(monthDay);
            stringBuilder.append("  ");
            stringBuilder.append(weekDay);
            stringBuilder.append("  ");
            stringBuilder.append(time);
            holder.timeText.setText(stringBuilder.toString());
        }else {
            holder.timeText.setText("");
        }

        return convertView;
    }
}
