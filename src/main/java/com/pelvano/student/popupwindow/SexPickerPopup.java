/*
 * Shows a full-width wheel with two sex options and reports the chosen label to a SexListener. The
 * wheel's selection callback and setSex both write selectedSex, which the confirm button passes
 * on; cancel only dismisses. setSex relies on the wheel built in the constructor.
 */
package com.pelvano.student.popupwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.pelvano.student.mobile.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择性别界面
 * 
 */
public class SexPickerPopup extends PopupWindow {

	private Context context;

	private TextView cancelText;
	private TextView sureText;
	private WheelPicker sexPicker;

	private List<String> sexList;

	/**
	 * Empty until the wheel moves or setSex matches a code, so confirming before then does
	 * nothing.
	 */
	private String selectedSex = "";
	private SexListener listener;

	public void setSexListener(SexListener listener) {
		this.listener = listener;
	}

	public SexPickerPopup(Context mContext) {
		this.context = mContext;

		sexList = new ArrayList<String>();
		// Order matters: index 0 is 女 and index 1 is 男; setSex puts code "0" (男) on index 1 and "1" (女) on index 0.
		sexList.add("女");
		sexList.add("男");

		View contentView = LayoutInflater.from(context).inflate(
				R.layout.custom_wheel_popupwindow, null);

		cancelText = (TextView) contentView.findViewById(R.id.text_cancel);
		sureText = (TextView) contentView.findViewById(R.id.text_sure);
		sexPicker = (WheelPicker) contentView.findViewById(R.id.datepicker);

		setContentView(contentView);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setOutsideTouchable(true);
		setBackgroundDrawable(new BitmapDrawable());

		sexPicker.setData(sexList);
		sexPicker.setSelectedItemTextColor(Color.BLACK);
		sexPicker.setItemTextColor(context.getResources().getColor(R.color.screen_time_change));
		sexPicker.setMaximumWidthTextPosition(1);

		sexPicker.setCurved(true);
		sexPicker.setItemSpace(20);
		sexPicker.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
			@Override
			public void onItemSelected(WheelPicker picker, Object data,
					int position) {
				// The position indexes the same list given to setData, so it maps straight to a
				// label.
				selectedSex = sexList.get(position);
			}
		});

		cancelText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SexPickerPopup.this.dismiss();
			}
		});

		sureText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirming leaves the popup open; only cancel dismisses it here.
				if (!selectedSex.equals("")) {
					if (listener != null) {
						listener.onSelectSex(selectedSex);
					}
				}
			}
		});
	}

	public void setSex(String sex) {
		// Codes other than 0 and 1 leave both the wheel and selectedSex unchanged, and a null code
		// throws.
		if (sex.equals("0")) {
			sexPicker.setSelectedItemPosition(1);
			selectedSex = "男";
		} else if (sex.equals("1")) {
			sexPicker.setSelectedItemPosition(0);
			selectedSex = "女";
		}
	}

	public interface SexListener {
		public void onSelectSex(String sex);
	}

}
