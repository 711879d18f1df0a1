/*
 * Wheel chooser for any list of strings. setItems supplies the list and defaults the choice to its
 * first entry. The wheel's selection listener keeps selected and selectedIndex in step with the
 * scrolled position, and the confirm text hands both to the listener. Cancel closes the popup
 * without a callback.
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
import com.pelvano.student.mobile.R;

import java.util.List;

/**
 *
 * 公用WheelPopupWindow
 *
 */

public class GeneralWheelPopupWindow extends PopupWindow {
    public interface WheelSelectListener{
        public void onSelectWheel(String selected, int selectedIndex);
    }
    private WheelSelectListener listener;
    public void setListener(WheelSelectListener listener){
        this.listener = listener;
    }
    private Context context;
    private TextView cancelText, sureText;
    private WheelPicker picker;
    /**
     * Pending choice, seeded by setItems and updated each time the wheel settles; confirm reports
     * it as it stands.
     */
    private String selected;
    private int selectedIndex;
    private List<String> items;
    public GeneralWheelPopupWindow(Context context){
        this.context = context;
        View contentView = LayoutInflater.from(context).inflate(R.layout.general_wheel_popupwindow, null);
        cancelText = (TextView) contentView.findViewById(R.id.text_cancel);
        sureText = (TextView) contentView.findViewById(R.id.text_sure);
        picker = (WheelPicker) contentView.findViewById(R.id.datepicker);
        setContentView(contentView);
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());
        picker.setSelectedItemTextColor(Color.parseColor("#000000"));
        picker.setItemTextColor(context.getResources().getColor(R.color.screen_time_change));
        picker.setMaximumWidthTextPosition(1);
        picker.setCurved(true);
        picker.setItemSpace(20);
        picker.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                // Reads items, so wheel events must not arrive before setItems has stored a list.
                selectedIndex = position;
                selected = items.get(selectedIndex);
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
                // Without a listener, confirming does nothing and the popup stays open.
                if(listener != null){
                    listener.onSelectWheel(selected, selectedIndex);
                    dismiss();
                }
            }
        });
    }

    /**
     * Needs at least one item, because items.get(0) throws on an empty list. For example, [a, b,
     * c] starts as selected a, index 0, until the wheel moves.
     */
    public void setItems(List<String> items){
        this.items = items;
        this.selected = items.get(0);
        this.selectedIndex = 0;
        picker.setData(items);
    }
}
