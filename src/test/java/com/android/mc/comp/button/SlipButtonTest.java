/*
 * Robolectric tests that SlipButton builds and draws from styled attributes, from null attributes
 * and from the one-argument constructor. They also check that a tap, or setNowChoose, leaves it
 * turned on.
 */
package com.android.mc.comp.button;

import static com.android.mc.comp.anim.RippleViewTest.layOutAndDraw;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;

import com.android.mc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SlipButtonTest {

	@Test
	public void theStyleAndCodeConstructorsLoadWhatTheyAreGivenAndDraw() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Each of the three slip attributes points to a drawable, and defStyle 0 adds no default
		// style.
		SlipButton styled = new SlipButton(activity, Robolectric.buildAttributeSet()
				.addAttribute(R.attr.slipButton_on_bg, "@drawable/btn_switch_open")
				.addAttribute(R.attr.slipButton_off_bg, "@drawable/btn_switch_closed")
				.addAttribute(R.attr.slipButton_slip_btn, "@drawable/btn_add").build(), 0);
		layOutAndDraw(styled);
		styled.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 10, 0));
		styled.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 20, 10, 0));
		// A tap at (20, 10) inside the 100 x 60 area must switch the button on.
		assertTrue(styled.isNowChoose());
		// Drawing again covers the on-state path.
		layOutAndDraw(styled);

		// Null attributes must still give a button that draws without throwing.
		layOutAndDraw(new SlipButton(activity, null, 0));
		layOutAndDraw(new SlipButton(activity));
	}

	@Test
	public void aButtonBuiltInCodeKeepsTheStateItIsSet() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SlipButton button = new SlipButton(activity);
		button.setNowChoose(true);
		assertTrue(button.isNowChoose());
		layOutAndDraw(button);
	}
}
