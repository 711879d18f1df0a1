/*
 * A switch View drawn from three bitmaps: an on background, an off background and a slider. A
 * touch that starts over the on bitmap follows the finger. onDraw chooses the background by which
 * half of the bitmap currentX lies in, and puts the slider under the finger while touching,
 * otherwise at the end that matches nowChoose. A release sets the state from the half the finger
 * ends in, and calls the listener only when the state changed. Unless all three attributes are
 * present, nothing is drawn and no touch listener is installed.
 */
package com.android.mc.comp.button;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.android.mc.R;

/*******************************************************************************
 * 
 * <pre>
 * {@code
 *      <com.android.mc.comp.button.SlipButton
        android:id="@+id/show_word_tag"
        android:layout_width="65px"
        android:layout_height="35px"
        android:layout_gravity="center_vertical"
        xmlns:app="http://schemas.android.com/apk/res/com.android.mc"
        app:slipButton_on_bg="@drawable/bg_tag_open_normal"
        app:slipButton_off_bg="@drawable/bg_tag_off_normal"
        app:slipButton_slip_btn="@drawable/btn_tag" >
        </com.android.mc.comp.button.SlipButton>
 * }
 * </pre>
 *******************************************************************************/
public class SlipButton extends View implements View.OnTouchListener {
	/** 开启状态的背景位图 */
	private Bitmap onBitmap;
	/** 关闭状态的背景位图 */
	private Bitmap offBitmap;
	/** 滑块位图 */
	private Bitmap slipBitmap;
	/** 开关按扭，因含不同状态，故需Rect对象 */
	private Rect onRect;
	/**
	 * Covers the right end of the off bitmap and gives the slider's resting left edge when on. An
	 * off width of 65 and a slider width of 30 give a left edge of 35.
	 */
	private Rect offRect;
	/** 当前是否为开启状态 */
	private boolean nowChoose = false;
	/** 是否正在触摸 */
	private boolean touching = false;
	/**
	 * Set on press and used only to seed currentX.
	 */
	private float downX;
	/** while touching */
	private float currentX;
	private OnChangedListener onChangedListener;
	/** if is the Listener of this Activity */
	private boolean hasListener = false;

	public SlipButton(Context context) {
		super(context);
	}

	private final static String onBgKey = "slipButton_on_bg";
	private final static String offBgKey = "slipButton_off_bg";
	private final static String slipBtnKey = "slipButton_slip_btn";
	private Drawable onDrawable;
	private Drawable offDrawable;
	private Drawable slipDrawable;
	private AttributeSet attributes;

	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.attributes = attrs;
		loadResources(context, 0);
	}

	public SlipButton(Context context, AttributeSet attrs, int defstyle) {
		super(context, attrs, defstyle);
		this.attributes = attrs;
		loadResources(context, defstyle);
	}

	private void loadResources(Context context, int defstyle) {
		TypedArray tdarr = context.obtainStyledAttributes(this.attributes,
				R.styleable.SlipButton, defstyle, 0);
		this.onDrawable = tdarr
				.getDrawable(R.styleable.SlipButton_slipButton_on_bg);
		this.offDrawable = tdarr
				.getDrawable(R.styleable.SlipButton_slipButton_off_bg);
		Drawable slipBtnDrawable = tdarr
				.getDrawable(R.styleable.SlipButton_slipButton_slip_btn);

		tdarr.recycle();

		// Each attribute must be a BitmapDrawable. Any other drawable type throws
		// ClassCastException here. Without all three, no bitmap is loaded and the button draws
		// only its background.
		if (onDrawable == null || offDrawable == null || slipBtnDrawable == null) {
			return;
		}
		// Each attribute must be a BitmapDrawable, or this cast throws ClassCastException.
		onBitmap = ((BitmapDrawable) onDrawable).getBitmap();
		offBitmap = ((BitmapDrawable) offDrawable).getBitmap();
		slipBitmap = ((BitmapDrawable) slipBtnDrawable).getBitmap();
		onRect = new Rect(0, 0, slipBitmap.getWidth(), slipBitmap.getHeight());
		offRect = new Rect(offBitmap.getWidth() - slipBitmap.getWidth(), 0,
				offBitmap.getWidth(), slipBitmap.getHeight());

		// Installed only after the bitmaps load, so onTouch never sees a null onBitmap.
		setOnTouchListener(this);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (onBitmap == null) {
			return;
		}
		Matrix matrix = new Matrix();
		Paint paint = new Paint();
		// Integer division splits the width. With width 65 the half is 32, so currentX 31 draws
		// off and 33 draws on. The initial currentX of 0 draws off, matching nowChoose false.
		if (currentX < (onBitmap.getWidth() / 2)) {
			canvas.drawBitmap(offBitmap, matrix, paint);
		} else {
			canvas.drawBitmap(onBitmap, matrix, paint);
		}

		float slipLeft = 0;
		if (touching) {
			if (currentX >= onBitmap.getWidth()) {
				slipLeft = onBitmap.getWidth() - (slipBitmap.getWidth() / 2);
			} else {
				// Centres the slider under the finger. With a slider 30 wide, currentX 20 gives 5.
				slipLeft = currentX - slipBitmap.getWidth() / 2;
			}
		} else {
			if (nowChoose) {
				// When on, the slider rests at the right end; when off, it rests at 0.
				slipLeft = offRect.left;
			} else {
				slipLeft = onRect.left;
			}
		}

		// Keeps the slider within the on bitmap. With width 65 and slider 30, a raw value of 45
		// becomes 35. The bitmaps are drawn at their own size from the top-left corner, not scaled
		// to the view.
		if (slipLeft < 0) {
			slipLeft = 0;
		} else if (slipLeft > onBitmap.getWidth() - slipBitmap.getWidth()) {
			slipLeft = onBitmap.getWidth() - slipBitmap.getWidth();
		}

		canvas.drawBitmap(slipBitmap, slipLeft, 0, paint);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			boolean ismove = event.getX() > onBitmap.getWidth()
					|| event.getY() > onBitmap.getHeight();
			// A press right of or below the on bitmap returns false, so the rest of that gesture
			// is not delivered here.
			if (ismove) {
				return false;
			}
			touching = true;
			downX = event.getX();
			currentX = downX;
			break;
		case MotionEvent.ACTION_MOVE:
			currentX = event.getX();
			break;
		case MotionEvent.ACTION_UP:
			touching = false;
			boolean lastChoose = nowChoose;
			// The new state depends only on where the finger is released, not on how far it moved.
			// With width 65, a release at x 40 turns the switch on.
			if (event.getX() >= (onBitmap.getWidth() / 2)) {
				nowChoose = true;
			} else {
				nowChoose = false;
			}

			if (hasListener) {
				if (lastChoose != nowChoose)
					onChangedListener.onChanged(nowChoose);
			}

			break;
		case MotionEvent.ACTION_CANCEL:
			touching = false;
			// A cancel keeps the state and moves currentX one pixel past the midpoint on the
			// matching side, as setNowChoose does.
			currentX = nowChoose ? (onBitmap.getWidth() / 2) + 1
					: (onBitmap.getWidth() / 2) - 1;
			break;
		default:
			break;
		}

		// Redraws after every event, so the slider follows each move.
		invalidate();
		return true;
	}

	/**
	 * set the OnChangedListener of this activity
	 * 
	 * @param listener
	 */
	public void SetOnChangedListener(OnChangedListener listener) {
		// Replaces any earlier listener.
		hasListener = true;
		onChangedListener = listener;
	}

	public boolean isNowChoose() {
		return nowChoose;
	}

	/**
	 * Puts currentX one pixel past the midpoint on the matching side, so onDraw picks the matching
	 * background. A width of 65 gives 33 or 31. Without bitmaps only the state is kept. The
	 * listener is not called.
	 */
	public void setNowChoose(boolean nowChoose) {
		this.nowChoose = nowChoose;
		if (onBitmap == null) {
			return;
		}
		if (nowChoose) {
			currentX = (onBitmap.getWidth() / 2) + 1;
		} else {
			currentX = (onBitmap.getWidth() / 2) - 1;
		}

		invalidate();
	}

	public interface OnChangedListener {
		void onChanged(boolean state);
	}
}
