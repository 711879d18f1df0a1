/*
 * A Robolectric test of the lesson details screen for a finished lesson, run against the
 * StandInBackend rule. Opening lesson 30001 shows its details and pops the end-of-class evaluation
 * dialog. The test checks the shown fields and share link, answers both evaluation items and
 * submits. It then follows the screen's restart of itself to see the student's choices shown.
 */
package com.pelvano.student.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvano.comp.dialog.EndClassDialog;
import com.pelvano.student.StandInBackend;
import com.pelvano.student.fragment.ScheduleFragmentTest;
import com.pelvano.student.mobile.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CourseDetailsActivityTest {

	@Rule
	public StandInBackend backend = new StandInBackend();

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void finishedLessonShowsItsDetailsAndAsksForTheStudentsEvaluation() throws Exception {
		backend.signInStudent();
		CourseDetailsActivity activity = Robolectric.buildActivity(CourseDetailsActivity.class,
				new Intent().putExtra("lessonId", "30001")).setup().get();
		// The dialog appears only after the lesson reply, and its item list gets an adapter later
		// still, so the wait needs both.
		ScheduleFragmentTest.waitFor(() -> ShadowDialog.getLatestDialog() instanceof EndClassDialog
				&& ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.id_listview)).getAdapter() != null);

		assertEquals("已完成", text(activity, R.id.id_course_type_text));
		assertEquals("数学", text(activity, R.id.id_subject_text));
		assertEquals("初二", text(activity, R.id.id_grade_text));
		assertEquals("李老师", text(activity, R.id.id_tea_name_text));
		assertEquals("1个课件", text(activity, R.id.id_coursewaretype_text));
		assertEquals("掌握了二次函数的图像，计算还需细心。", text(activity, R.id.id_tea_appraise_content_3));
		activity.findViewById(R.id.id_share_image).performClick();
		Intent share = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebCommonActivity.class.getName(), share.getComponent().getClassName());
		// The share link opens a web page whose URL ends with the lesson's path.
		assertTrue(share.getStringExtra("url").endsWith("/page/lesson/30001"));

		// the evaluation: both choices, then submit; the page opens again with the student's comment
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView items = dialog.findViewById(R.id.id_listview);
		// The dialog's list is not laid out, so populateItems creates its rows before getChildAt
		// can reach them. It runs again after the first tap, which may rebuild the rows.
		shadowOf(items).populateItems();
		items.getChildAt(0).findViewById(R.id.class_finish_dilaog_item_check_linear1).performClick();
		shadowOf(items).populateItems();
		items.getChildAt(1).findViewById(R.id.class_finish_dilaog_item_check_linear2).performClick();
		dialog.findViewById(R.id.test_exit_finish_evaluate_button).performClick();
		// Submitting finishes this screen and starts a new instance of it, which is then built
		// from that intent.
		ScheduleFragmentTest.waitFor(() -> activity.isFinishing());
		Intent again = shadowOf(activity).getNextStartedActivity();
		assertEquals(CourseDetailsActivity.class.getName(), again.getComponent().getClassName());

		CourseDetailsActivity reopened = Robolectric.buildActivity(CourseDetailsActivity.class, again).setup().get();
		// The comment fields fill only when the reopened screen's reply arrives.
		ScheduleFragmentTest.waitFor(() -> text(reopened, R.id.id_my_appraise_content_1).length() > 0);
		assertEquals("清楚", text(reopened, R.id.id_my_appraise_content_1));
		assertEquals("一般", text(reopened, R.id.id_my_appraise_content_2));
		assertEquals("老师讲得清楚吗", text(reopened, R.id.id_stu_param1_text));
	}
}
