/*
 * Checks the payment result screen built with an amount of 99. The home link opens the main screen
 * on item 0 and finishes. The details link only finishes, which returns to the page that started
 * the payment.
 */
package com.pelvano.student.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.pelvano.student.mobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PaySuccessActivityTest {

	/**
	 * Each call builds a new activity, because the first link finishes the one it is on.
	 */
	private static PaySuccessActivity paidOnAPage() {
		return Robolectric.buildActivity(PaySuccessActivity.class, new Intent().putExtra("amount", "99")
				.putExtra("contractId", "40001").putExtra("isLive", "isLive")).setup().get();
	}

	@Test
	public void showsTheAmountGoesHomeOrBackToThePage() {
		PaySuccessActivity activity = paidOnAPage();
		// The amount extra is shown with the yuan suffix appended.
		assertEquals("99元", ((TextView) activity.findViewById(R.id.text_pay_num)).getText().toString());
		activity.findViewById(R.id.comeback_homepage_text).performClick();
		Intent home = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainFragmentActivity.class.getName(), home.getComponent().getClassName());
		assertEquals(0, home.getIntExtra("selectItem", -1));
		assertTrue(activity.isFinishing());

		PaySuccessActivity details = paidOnAPage();
		details.findViewById(R.id.check_details_text).performClick();
		assertTrue(details.isFinishing());
		// No intent is started, so leaving depends on finish alone.
		assertEquals(null, shadowOf(details).getNextStartedActivity());
	}
}
