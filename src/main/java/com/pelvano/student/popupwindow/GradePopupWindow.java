/*
 * Grade chooser built on a wheel picker. The constructor only prepares the popup. loadGrades fills
 * the wheel with grade names, preselects the grade whose id matches the given one, and attaches
 * the wheel, cancel and confirm listeners, so it must run before the buttons respond. gradeName
 * and gradeId hold the pending choice shared by those listeners, and confirm passes them on.
 */
package com.pelvano.student.popupwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.pelvano.student.bean.GradeInfo;
import com.pelvano.student.mobile.R;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 年级PopupWindow
 *
 */

public class GradePopupWindow extends PopupWindow {
    public interface GradeSelectListener{
        public void onSelectGarde(String gradeName, String gradeId);
    }
    private GradeSelectListener listener;
    public void setListener(GradeSelectListener listener){
        this.listener = listener;
    }
    private Context context;
    private TextView cancelText, sureText;
    private WheelPicker picker;
    private List<GradeInfo> grades;
    /**
     * Pending choice; stays null until loadGrades or a wheel event sets it.
     */
    private String gradeName, gradeId;
    public GradePopupWindow(Context context){
        this.context = context;
        View contentView = LayoutInflater.from(context).inflate(R.layout.custom_wheel_popupwindow, null);
        cancelText = (TextView) contentView.findViewById(R.id.text_cancel);
        sureText = (TextView) contentView.findViewById(R.id.text_sure);
        picker = (WheelPicker) contentView.findViewById(R.id.datepicker);
        setContentView(contentView);
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());
    }

    public void loadGrades(List<GradeInfo> grades, String selectedGradeId){
        this.grades = grades;
        List<String> showList = new ArrayList<>();
        // With no prior choice, the first grade becomes the default, which requires a non-empty
        // list.
        if((selectedGradeId == null) || (selectedGradeId.equals(""))){//意味着年级没有被选中
            gradeName = "" + this.grades.get(0).getGradeName();
            gradeId = "" + this.grades.get(0).getGradeId();
        }
        for(int i=0; i<this.grades.size();i++){
            showList.add(this.grades.get(i).getGradeName());
            // When an id is given, the last grade whose id equals it wins and positions the wheel.
            // For example, ids [g1, g2, g3] with g2 selects index 1. If nothing matches, gradeName
            // and gradeId keep their previous values, which are null on the first load.
            if((selectedGradeId != null) && (!selectedGradeId.equals("")) && (this.grades.get(i).getGradeId().equals(selectedGradeId))){//选中的年级
                picker.setSelectedItemPosition(i);
                gradeName = "" + this.grades.get(i).getGradeName();
                gradeId = "" + this.grades.get(i).getGradeId();
            }
        }
        picker.setData(showList);
        picker.setSelectedItemTextColor(Color.parseColor("#000000"));
        picker.setItemTextColor(context.getResources().getColor(R.color.screen_time_change));
        picker.setMaximumWidthTextPosition(0);
        picker.setCurved(true);
        picker.setItemSpace(20);
        // Each loadGrades call replaces the earlier wheel and button listeners rather than adding
        // more.
        picker.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                // Reads the stored grades by wheel position, so the wheel data and this list must
                // stay the same length and order.
                gradeName = GradePopupWindow.this.grades.get(position).getGradeName();
                gradeId = GradePopupWindow.this.grades.get(position).getGradeId();
            }
        });
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        sureText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirms only a non-null, non-empty name, and only when a listener is set;
                // otherwise the popup stays open.
                if((gradeName != null) && (!gradeName.equals(""))){
                    if(listener != null){
                        listener.onSelectGarde(gradeName, gradeId);
                        dismiss();
                    }
                }
            }
        });
    }
}
