/*
 * Checks that the pay-result screen handles a cancelled answer and that the share and sign-in
 * callback screen finishes as soon as it starts. The pay outcome passes to the contract screen
 * through static AgoraConfig fields. @After puts them back so later tests start without a result.
 */
package com.pelvano.student.mobile.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.pelvano.libs.ucpaas.common.AgoraConfig;
import com.pelvano.student.StandInBackend;
import com.pelvano.student.activity.ContractDetailActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

	@Rule
	public StandInBackend backend = new StandInBackend();

	@After
	public void forget() {
		AgoraConfig.payFinished = false;
		AgoraConfig.payResult = "";
	}

	@Test
	public void aCancelledWeChatAnswerLeavesTheContractUnpaid() throws Exception {
		backend.signInStudent();
		// The contract screen is built first and left running, so it can react when it resumes
		// after the answer.
		ActivityController<ContractDetailActivity> detail = Robolectric.buildActivity(ContractDetailActivity.class,
				new Intent().putExtra("contractId", "7102")).setup();
		WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
		PayResp cancelled = new PayResp();
		cancelled.errCode = -2;
		entry.onResp(cancelled);
		assertEquals("用户取消", ShadowToast.getTextOfLatestToast());
		assertTrue(entry.isFinishing());
		// The answer's error code is kept as text in the shared field.
		assertEquals("-2", AgoraConfig.payResult);

		// The pause and resume send the contract screen through its resume path with the cancel
		// stored. That must neither start another screen nor mark the payment finished.
		detail.pause().resume();
		assertNull(shadowOf(detail.get()).getNextStartedActivity());
		assertEquals(false, AgoraConfig.payFinished);
	}

	@Test
	public void theShareAndSignInCallbackScreenCloses() {
		assertTrue(Robolectric.buildActivity(WXEntryActivity.class).setup().get().isFinishing());
	}
}
