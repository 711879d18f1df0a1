/*
 * Walks an assessment in TestingActivity from its row in MyTestingFragment to the end, using
 * helpers from MyTestingFragmentTest and the StandInBackend rule. start() opens the assessment
 * list, taps row 0, 0 and builds TestingActivity from the intent that tap started, then waits for
 * question 1. questions() asks the backend directly for evaluation 2001's questions, so a test can
 * check that an answer was saved on the server, not only shown on screen. The assessments field
 * keeps the list fragment, so a test can look at its row after the activity finishes.
 */
package com.pelvano.student.activity;

import static com.pelvano.student.fragment.testing.MyTestingFragmentTest.openAssessments;
import static com.pelvano.student.fragment.testing.MyTestingFragmentTest.page;
import static com.pelvano.student.fragment.testing.MyTestingFragmentTest.row;
import static com.pelvano.student.fragment.testing.MyTestingFragmentTest.tapRow;
import static com.pelvano.student.fragment.testing.MyTestingFragmentTest.text;
import static com.pelvano.student.fragment.testing.MyTestingFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;

import com.pelvano.libs.business.models.teacherModel.UserInfo;
import com.pelvano.student.StandInBackend;
import com.pelvano.student.fragment.testing.MyTestingFragment;
import com.pelvano.student.mobile.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TestingActivityTest {

	@Rule
	public StandInBackend backend = new StandInBackend();

	private MyTestingFragment assessments;

	/** Starts the waiting assessment from its row and waits for its first question. */
	private TestingActivity start() throws Exception {
		assessments = openAssessments(backend);
		tapRow(assessments, 0, 0);
		TestingActivity activity = Robolectric.buildActivity(TestingActivity.class,
				shadowOf(assessments).getNextStartedActivity()).setup().get();
		// The "1、" prefix is the number the screen puts before a question; waiting for it means
		// the questions have loaded.
		waitFor(() -> question(activity).startsWith("1、"));
		return activity;
	}

	private static String question(TestingActivity activity) {
		return text(activity.getWindow().getDecorView(), R.id.id_testing_title_tv);
	}

	private String questions() throws Exception {
		// An answered question that was saved no longer comes back in this reply, which the
		// assertFalse and assertTrue checks on its text rely on.
		return backend.post("/pli/findQuestions", "evaId=2001&token=" + UserInfo.getUser().getToken());
	}

	@Test
	public void eachAnswerIsSavedAndTheNextQuestionKeepsItsNumberUntilTheLast() throws Exception {
		TestingActivity activity = start();
		assertEquals("初二数学学情测评", text(activity.getWindow().getDecorView(), R.id.text_title));
		assertEquals("1、做完作业后你会检查吗？", question(activity));
		// The total reads "/2", so the second answer is the last one and should lead to the
		// completion panel.
		assertEquals("/2", text(activity.getWindow().getDecorView(), R.id.id_progress_total_text));

		activity.findViewById(R.id.id_options_a_linear).performClick();
		waitFor(() -> question(activity).equals("2、遇到难题你会怎么做？"));
		assertEquals("2", text(activity.getWindow().getDecorView(), R.id.id_progress_text));
		// The first answer must already be stored on the backend once question 2 shows.
		assertFalse(questions().contains("做完作业后你会检查吗"));

		activity.findViewById(R.id.id_options_b_linear).performClick();
		// After the last answer the completion panel appears and the question panel is hidden.
		waitFor(() -> activity.findViewById(R.id.id_complete_linear).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, activity.findViewById(R.id.id_topic_linear).getVisibility());
		activity.findViewById(R.id.id_complete_text).performClick();
		assertTrue(activity.isFinishing());
		// Back on the list, the first row's button text changes once the backend reports the
		// assessment done.
		waitFor(() -> text(row(page(assessments, 0), 0), R.id.id_testing_btn).equals("测评报告"));
	}

	@Test
	public void leavingBeforeTheEndAsksFirst() throws Exception {
		TestingActivity activity = start();
		// Back does not finish the activity; it asks in a dialog, and cancel closes only the
		// dialog.
		activity.onBackPressed();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("您正在测评,是否退出?", text(ask.getWindow().getDecorView(), R.id.test_room_people_state_title));
		ask.findViewById(R.id.test_room_people_state_cancel_btn).performClick();
		assertFalse(ask.isShowing());
		assertFalse(activity.isFinishing());

		// The title-bar left button asks the same way; OK leaves, and since nothing was answered
		// the first question is still on the backend.
		activity.findViewById(R.id.id_left_linear).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.test_room_people_state_ok_btn).performClick();
		assertTrue(activity.isFinishing());
		assertTrue(questions().contains("做完作业后你会检查吗"));
	}

	@Test
	public void aSecondTapBeforeTheAnswerIsSavedDoesNotSkipTheNextQuestion() throws Exception {
		TestingActivity activity = start();
		// Two taps on the same option before the first reply arrives; both requests reach the
		// backend.
		activity.findViewById(R.id.id_options_a_linear).performClick();
		activity.findViewById(R.id.id_options_a_linear).performClick();
		waitFor(() -> question(activity).equals("2、遇到难题你会怎么做？"));
		// the second tap's reply comes from the same stand-in a moment later
		for (int i = 0; i < 50; i++) {
			// Fifty rounds of 20 ms give the second reply about a second to arrive and run on the
			// main looper before the screen is checked.
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		// The late reply must not move past question 2 or show the completion panel.
		assertEquals("2、遇到难题你会怎么做？", question(activity));
		assertEquals(View.GONE, activity.findViewById(R.id.id_complete_linear).getVisibility());
	}
}
