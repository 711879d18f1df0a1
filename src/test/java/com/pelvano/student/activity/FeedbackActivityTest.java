/*
 * A Robolectric test of the feedback screen as a push opens it: the main screen started with
 * openPage "7" starts it. The test checks the character counter, the refusal of blank input, the
 * 300-character cap, and a successful send that closes the screen.
 */
package com.pelvano.student.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvano.student.StandInBackend;
import com.pelvano.student.mobile.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

	@Rule
	public StandInBackend backend = new StandInBackend();

	@Test
	public void feedbackOpenedByThePushPageCountsRefusesEmptyAndSends() throws Exception {
		backend.signInStudent();
		Intent push = new Intent(RuntimeEnvironment.getApplication(), MainFragmentActivity.class).putExtra("openPage", "7");
		MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class, push).setup().get();
		Intent next = shadowOf(main).getNextStartedActivity();
		// The main screen may start other screens first, so intents are taken in start order until
		// the feedback screen's appears.
		while (!next.getComponent().getClassName().equals(FeedbackActivity.class.getName())) {
			next = shadowOf(main).getNextStartedActivity();
		}
		FeedbackActivity page = Robolectric.buildActivity(FeedbackActivity.class, next).setup().get();
		EditText text = page.findViewById(R.id.feedback_edit);
		TextView count = page.findViewById(R.id.txt_count);
		TextView send = page.findViewById(R.id.right_text);
		assertEquals("0/300", count.getText().toString());

		// Input of only spaces counts as empty: a toast is shown and the screen stays open.
		text.setText("   ");
		send.performClick();
		assertEquals("请输入您的宝贵意见", ShadowToast.getTextOfLatestToast());
		assertFalse(page.isFinishing());

		// 320 copies of one character are set, but the field keeps only 300. The counter reads
		// 300/300 and a toast warns.
		text.setText(new String(new char[320]).replace('\0', '好'));
		assertEquals(300, text.length());
		assertEquals("300/300", count.getText().toString());
		assertEquals("超出字数范围", ShadowToast.getTextOfLatestToast());

		text.setText("老师讲得很清楚");
		assertEquals("7/300", count.getText().toString());
		send.performClick();
		StandInBackend.waitFor(page::isFinishing);
		assertEquals("反馈成功！", ShadowToast.getTextOfLatestToast());
		// The send button is enabled again after a successful send.
		assertTrue(send.isEnabled());
	}
}
