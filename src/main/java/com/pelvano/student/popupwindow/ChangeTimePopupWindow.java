/*
 * Full-screen popup with two DatePickers for a start and an end date, each shown from and returned
 * as yyyy-MM-dd. setTimeRange loads the pickers, and the confirm button reads them back. The
 * confirm button reports both dates, and a tap on the outside area reports a dismissal. Neither
 * action closes the popup itself.
 */
package com.pelvano.student.popupwindow;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.pelvano.student.mobile.R;

import java.util.Calendar;
import java.util.Locale;

/**
 *
 * 课程表时间段筛选PopupWindow: 开始、结束两个日期(yyyy-MM-dd), 确定后回调
 *
 */

public class ChangeTimePopupWindow extends PopupWindow implements View.OnClickListener {
    public interface OnChangeTimeListener{
        public void getTimeClick(String startTime, String endTime);
        public void onTimePopupWindowDismiss();
    }
    private OnChangeTimeListener listener;
    public void setOnChangeTimeListener(OnChangeTimeListener listener){
        this.listener = listener;
    }
    private DatePicker startPicker, endPicker;
    public ChangeTimePopupWindow(Context context){
        View contentView = LayoutInflater.from(context).inflate(R.layout.change_time_popupwindow, null);
        startPicker = (DatePicker) contentView.findViewById(R.id.datepicker_start);
        endPicker = (DatePicker) contentView.findViewById(R.id.datepicker_end);
        contentView.findViewById(R.id.linear_other).setOnClickListener(this);
        contentView.findViewById(R.id.text_sure).setOnClickListener(this);
        setContentView(contentView);
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());
    }

    /** 显示当前的时间段; 空串表示今天 */
    public void setTimeRange(String startTime, String endTime){
        // Each date is handled on its own, so a valid start date can sit beside an end date that
        // falls back to today.
        show(startPicker, startTime);
        show(endPicker, endTime);
    }

    private void show(DatePicker picker, String date){
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR), month = c.get(Calendar.MONTH), day = c.get(Calendar.DAY_OF_MONTH);
        // Null, empty, or any text not shaped like four digits, dash, two digits, dash, two digits
        // keeps today's date.
        if(date != null && date.matches("\\d{4}-\\d{2}-\\d{2}")){
            year = Integer.parseInt(date.substring(0, 4));
            // Calendar and DatePicker count months from 0, so the digits 03 become 2.
            month = Integer.parseInt(date.substring(5, 7)) - 1;
            day = Integer.parseInt(date.substring(8, 10));
        }
        picker.updateDate(year, month, day);
    }

    private String format(DatePicker picker){
        // Adds 1 back to the month and pads with zeros, so month index 2 and day 5 print as 03 and
        // 05. Locale.US keeps the digits ASCII.
        return String.format(Locale.US, "%04d-%02d-%02d", picker.getYear(), picker.getMonth() + 1, picker.getDayOfMonth());
    }

    @Override
    public void onClick(View v) {
        // Without a listener, no click does anything.
        if(listener == null){
            return;
        }
        if(v.getId() == R.id.text_sure){
            listener.getTimeClick(format(startPicker), format(endPicker));
        } else {
            // Any click other than confirm counts as a dismissal; only linear_other reaches this
            // branch.
            listener.onTimePopupWindowDismiss();
        }
    }
}
