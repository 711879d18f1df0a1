/*
 * Drives the contract share flow end to end against the test backend rule. A signed-in student
 * opens the detail screen of contract 7101 and taps share, and the dialog is built from the intent
 * that tap started. The test picks a subject, then uses confirm to submit an empty phone, an
 * unknown phone and the registered phone, checking each toast. The dialog's result is then handed
 * back to the detail screen, which shows the unshare button. That button opens a second dialog
 * already set to the chosen subject, and confirming it with no phone cancels the share.
 */
package com.pelvano.student.dialog;

import static com.pelvano.student.activity.MyOneToOneActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvano.student.StandInBackend;
import com.pelvano.student.activity.ContractDetailActivity;
import com.pelvano.student.mobile.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareContractDialogTest {

	@Rule
	public StandInBackend backend = new StandInBackend();

	/**
	 * Types the phone, taps the confirm button and polls until the latest toast equals the
	 * expected text. It only waits and asserts nothing itself, so the checks that follow depend on
	 * the wait having ended on the right toast.
	 */
	private static void confirm(ShareContractDialog dialog, String phone, String toast) throws Exception {
		// One dialog shows several toasts, so the old text is cleared first. Otherwise an earlier
		// toast with the same text could end the wait before the new reply arrives.
		ShadowToast.reset();
		((EditText) dialog.findViewById(R.id.phone_edit)).setText(phone);
		dialog.findViewById(R.id.sure_text).performClick();
		waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void sharesAnOrderToAnotherStudentAndCancelsTheShare() throws Exception {
		backend.registerStudent("13800000088", "x");
		backend.signInStudent();
		ContractDetailActivity detail = Robolectric.buildActivity(ContractDetailActivity.class,
				new Intent().putExtra("contractId", "7101")).setup().get();
		View share = detail.findViewById(R.id.contract_share_text);
		waitFor(() -> share.getVisibility() == View.VISIBLE);
		share.performClick();
		// The detail screen's started intent is kept, because it builds the dialog here and also
		// serves as the request when the result is passed back.
		Intent open = shadowOf(detail).getNextStartedActivity();
		ShareContractDialog dialog = Robolectric.buildActivity(ShareContractDialog.class, open).setup().get();
		dialog.findViewById(R.id.subject_linear).performClick();
		// The popup's confirm button accepts the subject already selected, which the next line
		// shows is 数学.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.text_sure).performClick();
		assertEquals("数学", ((TextView) dialog.findViewById(R.id.subject_text)).getText().toString());

		confirm(dialog, "", "手机号不能为空");
		// The number is well formed but is not the one registered in this test, so an error toast
		// is shown and the dialog stays open.
		confirm(dialog, "13800000002", "请填写对方正确的手机号");
		assertFalse(dialog.isFinishing());
		confirm(dialog, "13800000088", "分享成功");
		assertTrue(dialog.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
		// The result carries an order id, 7201, which is not the contract id 7101 that was passed
		// in.
		assertEquals("7201", shadowOf(dialog).getResultIntent().getStringExtra("orderId"));

		// Passing the result back as if the dialog had returned is what makes the detail screen
		// switch to its unshare button.
		shadowOf(detail).receiveResult(open, Activity.RESULT_OK, shadowOf(dialog).getResultIntent());
		View unshare = detail.findViewById(R.id.contract_unshare_text);
		waitFor(() -> unshare.getVisibility() == View.VISIBLE);
		unshare.performClick();
		ShareContractDialog cancel = Robolectric.buildActivity(ShareContractDialog.class,
				shadowOf(detail).getNextStartedActivity()).setup().get();
		assertEquals("数学", ((TextView) cancel.findViewById(R.id.subject_text)).getText().toString());
		// In cancel mode an empty phone is accepted and shows the cancel toast, not the
		// empty-phone error seen at the first confirm.
		confirm(cancel, "", "已取消分享");
		assertEquals(Activity.RESULT_OK, shadowOf(cancel).getResultCode());
	}
}
