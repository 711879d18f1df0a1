/*
 * EditText whose right-hand compound drawable, set in XML, acts as a button that is visible only
 * while there is text. init saves the drawables, and a text watcher hides or restores the right
 * one after each edit. onTouchEvent treats an ACTION_UP in the rightmost strip as a click and
 * forwards it to the OnDrawableClickListener.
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
 * 右侧图标可点击的Edittext
 * 
 * 
 */
public class EditTextAttach extends EditText
{

	/**
	 * Drawables as read at construction, kept so the right one at index 2 can be restored after
	 * being removed.
	 */
	private Drawable[] compoundDrawables;
	private int drawableWidth = 0;
	private int touchThreshold = 0;
	private int drawablePadding = 10;
	private OnDrawableClickListener drawableListener = null;

	public EditTextAttach(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	private void init()
	{

		compoundDrawables = getCompoundDrawables();
		if (compoundDrawables[2] != null)
		{
			// Hit width is the icon width plus 10 px padding; it stays 0 when there is no right
			// drawable, which turns click detection off.
			drawableWidth = compoundDrawables[2].getIntrinsicWidth() + drawablePadding;
			addTextChangedListener(new DrawableStateWatcher());
			if (StringUtils.isEmpty(this.getText().toString()))
			{
				setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			} else
			{
				setCompoundDrawablesWithIntrinsicBounds(null, null, compoundDrawables[2], null);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{

		super.onTouchEvent(event);
		// Computed on the first touch, once the view has a width, and kept afterwards. Example:
		// width 600 and a 40 px drawable give drawableWidth 50 and threshold 550, so an ACTION_UP
		// at x 560 counts as a click.
		if (touchThreshold == 0)
			touchThreshold = this.getWidth() - drawableWidth;
		switch (event.getAction())
		{
		case MotionEvent.ACTION_UP:
			if (drawableWidth != 0 && (int) event.getX() > touchThreshold)
			{
				// Empty text means the icon is hidden, so touches in its strip are ignored.
				if (!TextUtils.isEmpty(getText()))
				{
					notifyDrawableClick();
				}
			}
			break;
		}
		// Consumes every event after the default EditText handling.
		return true;
	}

	/**
	 * Notify the listener, if one is set, that the right drawable was clicked
	 */
	private void notifyDrawableClick()
	{
		if (drawableListener != null)
		{
			drawableListener.onClick();
		}
	}

	// --------------------------------------------
	// Inner classes

	public static interface OnDrawableClickListener
	{
		public void onClick();
	}

	public OnDrawableClickListener getTouchListener()
	{
		return drawableListener;
	}

	public void setOnDrawableListener(OnDrawableClickListener drawableListener)
	{
		this.drawableListener = drawableListener;
	}

	/**
	 * 根据内容决定是否显示右侧图标
	 * 
	 * @param s
	 */
	public void setDrawableState(Editable s)
	{
		// DrawableStateWatcher calls this after each edit.
		if (TextUtils.isEmpty(s))
		{
			setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		} else
		{
			setCompoundDrawablesWithIntrinsicBounds(null, null, compoundDrawables[2], null);
		}
	}

	class DrawableStateWatcher implements TextWatcher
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
			setDrawableState(s);
		}
	}
}
