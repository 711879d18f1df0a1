/*
 * EditText whose right compound drawable clears the text when tapped and is shown only while there
 * is text. init keeps the original drawables and registers ClearTextWatcher. onTouchEvent empties
 * the field on an ACTION_UP in the drawable's strip, and the resulting change makes the watcher
 * hide the icon.
 */
package com.android.mc.comp.edit;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.android.mc.util.StringUtils;

/**
 * 带清除图标的Edittext
 * 
 * 
 */
public class EditTextWithClear extends EditText
{

	private Drawable[] compoundDrawables;
	private int drawableWidth = 0;
	private int touchThreshold = 0;
	private int drawablePadding = 10;

	public EditTextWithClear(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public void init()
	{

		compoundDrawables = this.getCompoundDrawables();
		if (compoundDrawables[2] != null)
		{
			// Width of the tap area is the icon width plus 10 px; it stays 0 without a right
			// drawable, so touches never clear.
			drawableWidth = compoundDrawables[2].getIntrinsicWidth() + drawablePadding;
			addTextChangedListener(new ClearTextWatcher());
			if (StringUtils.isEmpty(this.getText().toString()))
			{
				setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			} else
			{
				setCompoundDrawablesWithIntrinsicBounds(null, null, compoundDrawables[2], null);
			}
		}
	}

	public void setClearDrawableState(Editable s)
	{
		// Index 2 of the saved array is the right drawable from construction, restored when text
		// reappears.
		if (TextUtils.isEmpty(s))
		{
			setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		} else
		{
			setCompoundDrawablesWithIntrinsicBounds(null, null, compoundDrawables[2], null);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{

		super.onTouchEvent(event);
		// Threshold is fixed on first touch from the width at that moment; for example width 480
		// and a 30 px drawable give 440, so a release at x 450 clears.
		if (touchThreshold == 0)
			touchThreshold = this.getWidth() - drawableWidth;
		switch (event.getAction())
		{
		case MotionEvent.ACTION_UP:
			if (drawableWidth != 0 && (int) event.getX() > touchThreshold)
			{
				if (!TextUtils.isEmpty(getText()))
				{
					// setText triggers afterTextChanged, which hides the icon through
					// setClearDrawableState.
					setText("");
				}
			}
			break;
		}
		// Returns true so each touch is consumed after EditText's own handling.
		return true;
	}

	class ClearTextWatcher implements TextWatcher
	{

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
		}

		@Override
		public void afterTextChanged(Editable s)
		{
			setClearDrawableState(s);
		}
	}
}
