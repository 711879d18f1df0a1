/*
 * Bottom popup with a wheel for choosing a province, city or county from a list of CityInfo.
 * setCityData loads the names and the starting selection, and records which kind of id to read.
 * Wheel scrolling keeps selectId and selectName up to date. The confirm button passes them to the
 * listener with the type, then dismisses. Cancel dismisses without a callback.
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
import com.pelvano.student.activity.personal.PersonAddressActivity;
import com.pelvano.student.bean.CityInfo;
import com.pelvano.student.mobile.R;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 省/市/区县选择PopupWindow
 *
 */

public class CityPickerPopup extends PopupWindow {
    public interface CitySelectListener{
        public void onSelectCity(String cityID, String cityName, String type);
    }
    private CitySelectListener listener;
    public void setCitySelectListener(CitySelectListener listener){
        this.listener = listener;
    }
    private Context context;
    private TextView cancelText, sureText;
    private WheelPicker picker;
    private List<CityInfo> cities;
    /**
     * The type decides which id idOf reads. selectId and selectName always describe the wheel's
     * current item, or are null when the list is empty.
     */
    private String type, selectId, selectName;
    public CityPickerPopup(Context context){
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
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        sureText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty list, selectId is null, so confirm only dismisses.
                if(listener != null && selectId != null && !selectId.equals("")){
                    listener.onSelectCity(selectId, selectName, type);
                }
                dismiss();
            }
        });
    }

    /** 选项的id: 省取provinceId, 市取cityId, 区县取countyId */
    private String idOf(CityInfo info){
        // Any type other than CITY_TYPE or COUNTY_TYPE, including null, reads the province id.
        if(PersonAddressActivity.CITY_TYPE.equals(type)){
            return info.getCityId();
        } else if(PersonAddressActivity.COUNTY_TYPE.equals(type)){
            return info.getCountyId();
        }
        return info.getProvinceId();
    }

    /**
     * title是选择框的标题(文字放在确定按钮左侧的取消处不变), type是省/市/区县, selectedId和selectedName是当前选中的一项
     */
    public void setCityData(List<CityInfo> cities, String title, String type, String selectedId, String selectedName){
        this.cities = cities;
        // Must be stored before the loop, because idOf reads this field.
        this.type = type;
        List<String> showList = new ArrayList<>();
        // Stays 0 when selectedId is null or matches no item, so the first entry is preselected.
        int selected = 0;
        for(int i = 0; i < cities.size(); i++){
            showList.add(cities.get(i).getName());
            // With duplicate ids, the last match wins. For example, ids [a, b, c] with selectedId
            // b give selected = 1.
            if(selectedId != null && selectedId.equals(idOf(cities.get(i)))){
                selected = i;
            }
        }
        if(cities.size() > 0){
            // Sets the selection directly, because moving the wheel with setSelectedItemPosition
            // is not relied on to fire the item listener.
            selectId = idOf(cities.get(selected));
            selectName = cities.get(selected).getName();
        } else {
            selectId = null;
            selectName = null;
        }
        picker.setData(showList);
        picker.setSelectedItemPosition(selected);
        picker.setSelectedItemTextColor(Color.parseColor("#000000"));
        picker.setItemTextColor(context.getResources().getColor(R.color.screen_time_change));
        picker.setCurved(true);
        picker.setItemSpace(20);
        picker.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                // Reads the cities field when the callback runs, so a later setCityData call with
                // a new list is indexed correctly.
                selectId = idOf(CityPickerPopup.this.cities.get(position));
                selectName = CityPickerPopup.this.cities.get(position).getName();
            }
        });
    }
}
