/*
 * Pays a contract from the live tab with a preset Alipay result and checks that the payment
 * success screen opens. The test calls contractPayment directly, taps the pay row of the popup
 * that call opens, and waits for the success screen with the contract's id and amount. The result
 * set on PayTask is shared and static, so unpaidAgain sets it back to null after each test.
 */
package com.pelvano.student.fragment;

import static com.pelvano.student.activity.MyOneToOneActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.PopupWindow;

import com.alipay.sdk.app.PayTask;
import com.pelvano.student.StandInBackend;
import com.pelvano.student.activity.MainFragmentActivity;
import com.pelvano.student.activity.PaySuccessActivity;
import com.pelvano.student.mobile.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TabZhiboFragmentPayTest {

	@Rule
	public StandInBackend backend = new StandInBackend();

	@After
	public void unpaidAgain() {
		// Without this reset, the preset result would carry over into later tests that use
		// PayTask.
		PayTask.setResult(null);
	}

	@Test
	public void aContractPaidWithAlipayOnTheLiveTabOpensItsSuccessScreen() throws Exception {
		backend.signInStudent();
		MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
		main.findViewById(R.id.schedule_linear).performClick();
		ShadowLooper.idleMainLooper();
		TabZhiboFragment live = (TabZhiboFragment) main.getSupportFragmentManager().findFragmentByTag("mTabZhiboFragment");
		// Intents started while the tab opened are cleared, so the next one read is the success
		// screen.
		shadowOf(main).clearNextStartedActivities();

		// The test expects this preset result string to lead to the success screen.
		PayTask.setResult("resultStatus={9000};memo={};result={}");
		// The arguments are passed straight through: contract 7102, an empty third value and
		// 1800.00. The success extras below carry the id and amount, with isTry set to 0.
		live.contractPayment("CONTRACT", "7102", "", "1800.00");
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.pay_linear).performClick();
		// peek leaves the intent in the queue, so the next line can still take it.
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent success = shadowOf(main).getNextStartedActivity();
		assertEquals(PaySuccessActivity.class.getName(), success.getComponent().getClassName());
		assertEquals("7102", success.getStringExtra("contractId"));
		assertEquals("0", success.getStringExtra("isTry"));
		assertEquals("1800.00", success.getStringExtra("amount"));
	}
}
