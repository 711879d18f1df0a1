/*
 * Tests asking for leave from the course list under Robolectric, using row helpers and polling
 * from ScheduleFragmentTest. The list opens in leave mode and is filtered to two upcoming lessons,
 * and the lesson two days ahead then goes through the notice, the free-count confirmation, the
 * reason entry and the success message, all in one dialog whose text changes at each step. After
 * leave is granted the list reloads without that lesson and the backend reports the remaining
 * leave count.
 */
package com.pelvano.student.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvano.student.StandInBackend;
import com.pelvano.student.activity.CourseListActivity;
import com.pelvano.student.fragment.ScheduleFragmentTest;
import com.pelvano.student.mobile.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LeaveDialogTest {

	@Rule
	public StandInBackend backend = new StandInBackend();

	/**
	 * Reads a text view of the dialog; the steps change the dialog's text rather than opening new
	 * dialogs.
	 */
	private static String shown(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	@Test
	public void leaveListAsksForLeaveWithNoticeFreeCountAndReason() throws Exception {
		backend.signInStudent();
		Activity activity = Robolectric.buildActivity(CourseListActivity.class, new Intent().putExtra("isLeave", true))
				.setup().get();
		// The list loads from the backend, so this waits until any row appears.
		ScheduleFragmentTest.waitFor(() -> !ScheduleFragmentTest.rows(activity.getWindow().getDecorView()).isEmpty());
		assertEquals("我的请假", ((TextView) activity.findViewById(R.id.text_title)).getText().toString());
		activity.findViewById(R.id.linear_courseware_state).performClick();
		// The status filter is a popup, found through the application's shadow; its second option
		// narrows the list.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.linear_02).performClick();
		View root = activity.getWindow().getDecorView();
		ScheduleFragmentTest.waitFor(() -> ScheduleFragmentTest.rows(root).size() == 2);
		assertEquals("[30004, 30005]", ScheduleFragmentTest.rows(root).toString());

		// no leave for the lesson in ten minutes (inside the time to enter); the lesson two days ahead: its leave button
		ListView list = root.findViewById(android.R.id.list);
		// Without a layout pass the list has no child views; populateItems creates them so rows
		// can be clicked.
		shadowOf(list).populateItems();
		// Children start with the header views, so offsetting by the header count reaches the
		// first lesson.
		list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.linear_into_classroom).performClick();
		assertNull(ShadowDialog.getLatestDialog());
		View row = list.getChildAt(list.getHeaderViewsCount() + 1);
		assertEquals("请假", ((TextView) row.findViewById(R.id.text_into_classroom)).getText().toString());
		row.findViewById(R.id.linear_into_classroom).performClick();

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(shown(dialog, com.pelvano.libs.android.R.id.flat_dialog_content).startsWith("请假须知"));
		dialog.findViewById(com.pelvano.libs.android.R.id.flat_dialog_ok_btn).performClick();
		// Confirming the notice asks the backend how leave will be counted before the dialog text
		// changes.
		ScheduleFragmentTest.waitFor(() -> shown(dialog, com.pelvano.libs.android.R.id.flat_dialog_content).contains("不扣课时"));
		assertEquals("本次请假不扣课时，确定要请假吗？", shown(dialog, com.pelvano.libs.android.R.id.flat_dialog_content));
		dialog.findViewById(com.pelvano.libs.android.R.id.flat_dialog_ok_btn).performClick();

		// an empty reason is refused; the reason keeps at most 50 characters
		assertEquals("请假原因", shown(dialog, com.pelvano.libs.android.R.id.flat_dialog_title));
		dialog.findViewById(com.pelvano.libs.android.R.id.flat_dialog_ok_btn).performClick();
		assertEquals("请填写请假原因", ShadowToast.getTextOfLatestToast());
		EditText reason = dialog.findViewById(R.id.et_content);
		// Fifteen copies of a four-character reason make 60 characters, and the field keeps the
		// first 50.
		reason.setText("家里有事".repeat(15));
		assertEquals(50, reason.getText().length());
		dialog.findViewById(com.pelvano.libs.android.R.id.flat_dialog_ok_btn).performClick();
		ScheduleFragmentTest.waitFor(() -> shown(dialog, com.pelvano.libs.android.R.id.flat_dialog_content).contains("成功"));
		assertEquals("您已请假成功，本次请假不扣课时", shown(dialog, com.pelvano.libs.android.R.id.flat_dialog_content));

		// the list reloads without the lesson now on leave
		dialog.findViewById(com.pelvano.libs.android.R.id.flat_dialog_ok_btn).performClick();
		ScheduleFragmentTest.waitFor(() -> ScheduleFragmentTest.rows(root).size() == 1);
		assertEquals("[30004]", ScheduleFragmentTest.rows(root).toString());
		// After this leave the backend reports 5 leaves remaining for the year.
		assertTrue(backend.post("/app/leave/leaveLastCount", "token=" + com.pelvano.libs.business.models.teacherModel.UserInfo.getUser().getToken())
				.contains("\"remainCountYear\":\"5\""));
	}
}
