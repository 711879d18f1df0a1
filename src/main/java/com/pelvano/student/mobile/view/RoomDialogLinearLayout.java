/*
 * Builds a dialog row by inflating an icon-and-label layout into itself, then applying the
 * optional XML attributes for label text, color, size, left padding and icon to the inflated
 * children. Every constructor runs init, so the children exist before setImageBackgroup swaps the
 * icon between selected and unselected drawables.
 */
package com.pelvano.student.mobile.view;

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

import com.pelvano.student.mobile.R;

public class RoomDialogLinearLayout extends LinearLayout{
	private ImageView iv_;
	private int mImage;
	private TextView txt_;
	/**
	 * The 5 px default survives only without attributes; with attributes, an absent padding
	 * attribute gives 0.
	 */
	private int mPaddingLeft = 5;
	private int mTextSize;
	private int mtextColor = 0;
	private String mText = null;
	public RoomDialogLinearLayout(Context context) {
		super(context);
		init(context, null);
	}
	
	public RoomDialogLinearLayout(Context context, AttributeSet attrs){
		super(context,attrs);
		init(context, attrs);
	}
	
	@SuppressLint("NewApi")
	public RoomDialogLinearLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}
	
	private void init(Context context, AttributeSet attrs){
		if(attrs != null){
			TypedArray typedArray = this.getContext().obtainStyledAttributes(attrs, R.styleable.RoomDialogLinearLayout, 0,0);
			// indices into R.styleable.RoomDialogLinearLayout
			mPaddingLeft = typedArray.getDimensionPixelSize(1, 0);
			mtextColor = typedArray.getColor(3, 0);
			mText = typedArray.getString(0);
			// Negative sizes clamp to 0, which the check below treats as unset, keeping the
			// layout's own text size.
			mTextSize = Math.max(typedArray.getDimensionPixelSize(2, 0), 0);
			// With -1 here or 0 when attrs is null, the icon from the inflated layout stays.
			mImage = typedArray.getInt(4, -1);
			typedArray.recycle();
		}
		// With this as root, the inflated views become children, so the lookups below search this
		// view.
		View v = ((LayoutInflater) (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))).inflate(R.layout.test_room_dialog_linearlayout,this);
		iv_ = (ImageView)v.findViewById(R.id.test_room_dialog_iv);
		txt_ = (TextView)v.findViewById(R.id.test_room_dialog_txt);
		if(mText != null){
			txt_.setText(mText);
		}
		// opaque ARGB colors are negative ints, so only 0 means "not set"
		if(mtextColor != 0){
			txt_.setTextColor(mtextColor);
		}
		txt_.setPadding(mPaddingLeft, 0, 0, 0);
		if(mImage > 0){
			iv_.setImageResource(mImage);
		}
		if(mTextSize > 0){
			// The pixel unit is used because the attribute is already in pixels; the default sp
			// unit would scale it again.
			txt_.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
		}
	}
	/**
	 * Switches the icon between the selected and the unselected state.
	 * @param isSucceed true for the selected icon
	 */
	public void setImageBackgroup(boolean isSucceed){
		// iv_ and txt_ are set only in init, which every constructor calls.
		if (isSucceed) {
			iv_.setImageResource(R.drawable.test_room_dialog_select);
		}else{
			iv_.setImageResource(R.drawable.test_room_dialog_noselect);
		}
	}
	
	
}
