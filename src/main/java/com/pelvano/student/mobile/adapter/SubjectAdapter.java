/*
 * Shows subjects as rows, each with a name and a check icon that reflects the Subject's isSelect
 * flag. The adapter keeps no selection of its own, so whoever toggles a Subject must call
 * notifyDataSetChanged for the icon to follow.
 */
package com.pelvano.student.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvano.student.bean.Subject;
import com.pelvano.student.mobile.R;

import java.util.List;

/**
 * 修改个人信息科目adapter
 */
public class SubjectAdapter extends BaseAdapter{

    private Context context;
    private List<Subject> subjects;
    private LayoutInflater inflater;

    public SubjectAdapter(Context context,List<Subject> subjects){
        this.context=context;
        this.subjects=subjects;
        inflater=LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        // A null list shows no rows.
        return subjects==null?0:subjects.size();
    }

    @Override
    public Object getItem(int position) {
        return subjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SubjectViewHolder holder;
        // Inflation and view lookups happen only for a fresh row. A recycled row gets its holder
        // back from the tag.
        if (convertView==null){
            holder=new SubjectViewHolder();
            convertView=inflater.inflate(R.layout.person_subject_adapter,parent,false);
            holder.name=(TextView) convertView.findViewById(R.id.id_subject_name);
            holder.selectIcon=(ImageView) convertView.findViewById(R.id.id_select_icon);
            convertView.setTag(holder);
        }else{
            holder=(SubjectViewHolder) convertView.getTag();
        }
        holder.name.setText(subjects.get(position).getSubjectName());
        // Both branches set the icon, so a recycled row never shows the previous subject's state.
        if (subjects.get(position).isSelect()){
            holder.selectIcon.setImageResource(R.drawable.btn_right_selected);
        }else{
            holder.selectIcon.setImageResource(R.drawable.btn_right_defult);
        }
        return convertView;
    }

    class SubjectViewHolder{
        TextView name;
        ImageView selectIcon;
    }
}
