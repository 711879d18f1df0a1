/*
 * One row of a new-order form, inflated from a fixed layout with an icon, a title, an edit field,
 * a value text and a right arrow. A set*Style call turns the row into a name or phone row, where
 * the user types into the EditText, or a grade or subject row, where a value is shown in the plain
 * text view with the arrow visible. Each style call also stores a context and an event id. The
 * focus listener uses these to send a statistics event when the edit field gains focus, so a style
 * must be set before the field can take focus.
 */
package com.pelvano.student.mobile.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvano.stats.StatisticsManager;
import com.pelvano.student.mobile.R;

/**
 * 首页发新单 Itemview控件
 * 
 */
public class HomeOrderView extends LinearLayout {
	private ImageView leftImage;
	private TextView itemTitleText;
	private EditText itemEditText;
	private ImageView rightImage;
	private TextView itemValueText;
	/*统计事件id*/
	private String pageId;
	/**
	 * Context passed to the statistics call; it and pageId stay null until one of the set*Style
	 * methods runs.
	 */
	private Context  hostContext;
	public HomeOrderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.homeorder_view, this);
		bindViews(view);
	}

	private void bindViews(View view) {
		leftImage = (ImageView) view.findViewById(R.id.id_left_image);
		itemTitleText = (TextView) view.findViewById(R.id.id_item_text);
		itemEditText = (EditText) view.findViewById(R.id.id_item_edit);
		rightImage = (ImageView) view.findViewById(R.id.id_right_image);
		itemValueText = (TextView) view.findViewById(R.id.id_item_view);
		// The event fires on every gain of focus, not once per form, and uses whichever pageId the
		// last style call set.
		itemEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					StatisticsManager.getInstance().onEvent(hostContext, pageId);
				}
			}
		}); 
	}

	/**
	 * 设置name样式
	 */
	public void setNameStyle(Context context) {
		// Name and phone rows keep the EditText for typing and hide the arrow; they leave
		// itemValueText's visibility as it was.
		hostContext=context;
		leftImage.setImageResource(R.drawable.filllist_icon_person);
		itemTitleText.setText("姓名");
		itemEditText.setHint("输入名字");
		rightImage.setVisibility(View.GONE);
		pageId="stu_sy_21";

	}

	/**
	 * 设置grade样式
	 */
	public void setGradeStyle(Context context) {
		hostContext=context;
		leftImage.setImageResource(R.drawable.filllist_icon_hat);
		itemTitleText.setText("年级");
		itemValueText.setHint("选择年级");
		// Grade and subject rows swap the EditText for the value text and show the right arrow, so
		// the value is displayed rather than typed.
		itemEditText.setVisibility(View.GONE);
		itemValueText.setVisibility(View.VISIBLE);
		rightImage.setVisibility(View.VISIBLE);
		pageId="stu_sy_23";
	}

	/**
	 * 设置phone样式
	 */
	public void setPhoneStyle(Context context) {
		hostContext=context;
		leftImage.setImageResource(R.drawable.filllist_icon_phone);
		itemTitleText.setText("联系人手机号");
		itemEditText.setHint("输入手机号");
		// The phone input type brings up the phone-number keyboard.
		itemEditText.setInputType(InputType.TYPE_CLASS_PHONE);
		rightImage.setVisibility(View.GONE);
		pageId="stu_sy_22";
	}

	/**
	 * 设置subject样式
	 */
	public void setSubjectStyle(Context context) {
		hostContext=context;
		leftImage.setImageResource(R.drawable.filllist_icon_book);
		itemTitleText.setText("试听科目");
		itemValueText.setHint("选择试听科目");
		itemEditText.setVisibility(View.GONE);
		itemValueText.setVisibility(View.VISIBLE);
		rightImage.setVisibility(View.VISIBLE);
		pageId="stu_sy_24";
	}

	/**
	 * 获取文字
	 */
	public String getEditText() {
		// Reads only the EditText, so it returns typed content for name and phone rows; grade and
		// subject rows use getTextView.
		return itemEditText.getText().toString();
	}

	/**
	 * 设置文字
	 */
	public void setEditText(String content) {
		itemEditText.setText(content);
	}

	/**
	 * 设置文字
	 */
	public void setTextView(String content) {
		itemValueText.setText(content);
	}

	/**
	 * 获取文字
	 */
	public String getTextView() {
		return itemValueText.getText().toString();
	}

}
