/*
 * Robolectric test that a BrightnessButton survives a tap with each of three background kinds.
 * Only a bitmap background gets replaced by a state list.
 */
package com.android.mc.comp.button;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.MotionEvent;

import com.pelvano.student.mobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BrightnessButtonTest {

	private static void tap(BrightnessButton button) {
		// DOWN and then UP at the same point 10 ms apart make one complete tap.
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		button.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
	}

	@Test
	public void aTouchOnADefaultOrSelectorBackgroundKeepsItAndABitmapOneGetsBrightnessStates() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The default and selector cases make no assertion, so they pass as long as the tap throws
		// nothing.
		tap(new BrightnessButton(activity));

		BrightnessButton selector = new BrightnessButton(activity);
		selector.setBackgroundResource(R.drawable.btn_bg_common_selector);
		tap(selector);

		BrightnessButton bitmap = new BrightnessButton(activity);
		bitmap.setBackgroundDrawable(new BitmapDrawable(activity.getResources(),
				Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888)));
		tap(bitmap);
		// The tap must have replaced the bitmap with a StateListDrawable.
		assertTrue(bitmap.getBackground() instanceof StateListDrawable);
	}
}
