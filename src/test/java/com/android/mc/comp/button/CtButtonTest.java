/*
 * Robolectric tests that CtButton swaps in its pressed background on DOWN and restores the earlier
 * one when the press ends. One test ends the press with CANCEL, on a button from ProgressDialog.
 * The other ends it with UP, on a button built in code.
 */
package com.android.mc.comp.button;

import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.android.mc.comp.dialog.ProgressDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CtButtonTest {

	@Test
	public void aCancelledPressShowsTheEnabledBackgroundAgain() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		CtButton cancel = new ProgressDialog(activity).getCancelButton();
		// Taken before setPressedBackground, so it is the background the button must return to.
		Drawable normal = cancel.getBackground();
		Drawable pressed = new ColorDrawable(0xff888888);
		cancel.setPressedBackground(pressed);

		cancel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		// assertSame checks the exact drawable instance, not an equal copy.
		assertSame(pressed, cancel.getBackground());
		cancel.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_CANCEL, 5, 5, 0));
		// CANCEL must restore the background just as UP does.
		assertSame(normal, cancel.getBackground());
	}

	@Test
	public void aButtonBuiltInCodeShowsItsOwnBackgroundAgainAfterAPress() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		CtButton button = new CtButton(activity);
		Drawable normal = new ColorDrawable(0xffffffff);
		// The background is set in code before the pressed one, so restoring must return this
		// drawable and not a default.
		button.setBackgroundDrawable(normal);
		Drawable pressed = new ColorDrawable(0xff888888);
		button.setPressedBackground(pressed);

		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertSame(pressed, button.getBackground());
		button.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 0, 0, 0));
		assertSame(normal, button.getBackground());
	}
}
