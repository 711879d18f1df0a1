/*
 * Robolectric tests for RippleView's background handling and its animation thread. A shared helper
 * lays a view out at a fixed size and draws it into a bitmap; SlipButtonTest reuses this helper.
 * Every thread started here is stopped before its test ends.
 */
package com.android.mc.comp.anim;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RippleViewTest {

	/** Lays the view out at 100 x 60 and draws it into a bitmap. */
	public static void layOutAndDraw(View view) {
		// EXACTLY specs force the 100 x 60 size no matter what the view asks for, so the drawing
		// always runs on a non-empty area.
		view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 100, 60);
		view.draw(new Canvas(Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void buildsDrawsAndEndsWithoutABitmapBackground() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

		RippleView inCode = new RippleView(activity);
		layOutAndDraw(inCode);
		inCode.destroy();
		// After destroy, the view must hold no thread reference for both a code-built view and an
		// XML selector background.
		assertNull(inCode.thread);

		RippleView withSelector = new RippleView(activity, Robolectric.buildAttributeSet()
				.addAttribute(android.R.attr.background, "@drawable/btn_bg_common_selector").build());
		layOutAndDraw(withSelector);
		withSelector.destroy();
		assertNull(withSelector.thread);
	}

	@Test
	public void aTouchAfterStopStartsTheRippleAgain() throws InterruptedException {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		RippleView view = new RippleView(activity);
		view.setBackgroundDrawable(new BitmapDrawable(activity.getResources(),
				Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)));
		// A bitmap background is set first, then initRippleView, which must leave a running
		// thread.
		view.initRippleView();
		assertTrue(view.thread.isAlive());

		view.stop();
		// Waits up to 5 s for the thread to finish after stop, so the next check does not race it.
		view.thread.join(5000);
		assertFalse(view.thread.isAlive());

		// A DOWN at (20, 20), inside the 40 x 40 background, must start the thread again after
		// stop.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 20, 0));
		try {
			assertTrue(view.thread.isAlive());
		} finally {
			// Runs even if the check fails, so no thread outlives the test.
			view.destroy();
			view.thread.join(5000);
		}
	}
}
