/*
 * Full-screen popup that shows subject icons in a grid and reports the tapped subject's id and
 * name. setSubjects must be called before showing, because it supplies both the list that taps
 * index into and the grid's adapter. Tapping the area outside the grid only calls the listener, so
 * the caller decides when to dismiss.
 */
package com.pelvano.student.popupwindow;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.pelvano.student.bean.SearchImageInfo;
import com.pelvano.student.mobile.R;
import com.pelvano.student.mobile.adapter.SearchImageIdAdapter;

import java.util.List;

/**
 *
 * 课程表科目筛选PopupWindow: 科目图标网格, 点一个科目即选中
 *
 */

public class ChangeSubjectsPopupWindow extends PopupWindow implements View.OnClickListener {
    public interface OnChangeSubjectsListener{
        public void onSelectClick(String subjectId, String selectedName);
        public void onChangeSubjectsDismissClick();
    }
    private OnChangeSubjectsListener listener;
    public void setOnChangeSubjectsListener(OnChangeSubjectsListener listener){
        this.listener = listener;
    }
    private Context context;
    private GridView gridView;
    private List<SearchImageInfo> subjects;
    /**
     * The grid has no adapter until setSubjects is called, so it shows no items and no item tap
     * can reach a null list.
     */
    public ChangeSubjectsPopupWindow(Context context){
        this.context = context;
        View contentView = LayoutInflater.from(context).inflate(R.layout.change_subjects_popupwindow, null);
        contentView.findViewById(R.id.linear_other).setOnClickListener(this);
        gridView = (GridView) contentView.findViewById(R.id.gridview_subjects);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the same list that was given to the adapter, so both stay
                // in step while setSubjects is the only place that sets them.
                SearchImageInfo info = subjects.get(position);
                ((SearchImageIdAdapter) gridView.getAdapter()).setSelectedPosition(position);
                if(listener != null){
                    listener.onSelectClick(info.getId(), info.getSubjectName());
                }
            }
        });
        setContentView(contentView);
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        setOutsideTouchable(true);
        // With a non-null background, a touch outside the content also dismisses the window.
        setBackgroundDrawable(new BitmapDrawable());
    }

    public void setSubjects(List<SearchImageInfo> subjects, int selectedId){
        this.subjects = subjects;
        // A new adapter on each call, so the initial highlight comes only from selectedId.
        gridView.setAdapter(new SearchImageIdAdapter(context, subjects, selectedId));
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.linear_other && listener != null){
            listener.onChangeSubjectsDismissClick();
        }
    }
}
