/*
 * Compound widget that inflates an image and a text label into itself and sets them from XML
 * attributes: text, text colour, pixel text size, left text padding and an image resource. Only
 * the constructors taking attributes build the children, and absent values keep defaults that skip
 * the matching setter.
 */
package com.pelvano.rab.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvano.libs.android.R;

public class RoomDialogLinearLayout extends LinearLayout {

	private ImageView imageView;
	private TextView textView;
	/**
	 * Stays 5 only when attrs is null; with attrs present, a missing padingLeft gives 0.
	 */
	private int paddingLeft = 5;
	private int textColor = 0;
	private int textSize;
	private int imageResId;
	private String text = null;

	public RoomDialogLinearLayout(Context context) {
		super(context);
	}

	public RoomDialogLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	@SuppressLint("NewApi")
	public RoomDialogLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context, attrs);
	}

	private void initView(Context context, AttributeSet attrs) {

		if (attrs != null) {

			TypedArray tpa = getContext().obtainStyledAttributes(attrs, R.styleable.RoomDialogLinearLayout, 0, 0);
			paddingLeft = tpa.getDimensionPixelSize(R.styleable.RoomDialogLinearLayout_padingLeft, 0);
			textColor = tpa.getColor(R.styleable.RoomDialogLinearLayout_textColor, 0);
			text = tpa.getString(R.styleable.RoomDialogLinearLayout_text);
			textSize = Math.max(tpa.getDimensionPixelSize(R.styleable.RoomDialogLinearLayout_textSize, 0), 0);
			// Read as a plain integer, -1 when absent; only positive values are applied below.
			imageResId = tpa.getInt(R.styleable.RoomDialogLinearLayout_image, -1);
			tpa.recycle();
		}

		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this as root attaches the inflated children here and returns this layout, so
		// findViewById searches them.
		View view = layoutInflater.inflate(R.layout.test_room_dialog_linearlayout, this);

		imageView = (ImageView) view.findViewById(R.id.test_room_dialog_iv);
		textView = (TextView) view.findViewById(R.id.test_room_dialog_txt);

		if (text != null) {
			textView.setText(text);
		}

		// opaque ARGB colours are negative ints, so only 0 means "not set"
		if (textColor != 0)
			textView.setTextColor(textColor);

		textView.setPadding(paddingLeft, 0, 0, 0);
		if (imageResId > 0) {
			imageView.setImageResource(imageResId);
		}
		if (textSize > 0) {
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		}

	}
}
