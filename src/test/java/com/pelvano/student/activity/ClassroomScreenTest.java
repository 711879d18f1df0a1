package com.pelvano.student.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.pelvano.comp.dialog.EndClassDialog;
import com.pelvano.libs.android.R;
import com.pelvano.libs.business.models.teacherModel.UserInfo;
import com.pelvano.libs.roomUitl.ClassService;
import com.pelvano.student.StandInBackend;
import com.pelvano.student.fragment.ScheduleFragmentTest;

import classroom.ClassroomClient;
import classroom.ClassroomServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The student (1001) enters the coming lesson 30004 from the timetable; a ClassroomClient is its teacher (501). */
@RunWith(RobolectricTestRunner.class)
public class ClassroomScreenTest {

	@Rule
	public StandInBackend backend = new StandInBackend();

	private ClassroomServer classroom;
	private ClassroomClient teacher;
	private ActivityController<TestStudentBlackboardActivity> screen;
	private ServiceController<ClassService> service;

	@Before
	public void startClassroom() throws Exception {
		classroom = ClassroomServer.start(0);
		backend.setSocketPort(classroom.port());
		teacher = new ClassroomClient(classroom.port(), "501");
		teacher.enter("30004", "501");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
		backend.signInStudent();
	}

	@After
	public void stopClassroom() throws Exception {
		if (service != null) service.destroy();
		if (screen != null) screen.destroy();
		ClassService.isServiceStart = false;
		teacher.close();
		classroom.stop();
		Thread.sleep(100);
	}

	/** Timetable tab, the coming lesson's enter button, then the classroom screen and the service it starts. */
	private TestStudentBlackboardActivity enterFromTheTimetable() throws Exception {
		MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		main.findViewById(com.pelvano.student.mobile.R.id.separate_coach_linear).performClick();
		ShadowLooper.idleMainLooper();
		android.view.View tab = main.getSupportFragmentManager().findFragmentByTag("mTabTeacherFragment").getView();
		ScheduleFragmentTest.waitFor(() -> !ScheduleFragmentTest.rows(tab).isEmpty());
		ScheduleFragmentTest.firstRow(tab).findViewById(com.pelvano.student.mobile.R.id.linear_into_classroom).performClick();
		Intent[] started = new Intent[1];
		ScheduleFragmentTest.waitFor(() -> {
			for (Intent i; started[0] == null && (i = shadowOf(main).getNextStartedActivity()) != null; ) {
				if (i.getComponent().getClassName().equals(TestStudentBlackboardActivity.class.getName())) started[0] = i;
			}
			return started[0] != null;
		});
		assertNotNull(started[0]);
		screen = Robolectric.buildActivity(TestStudentBlackboardActivity.class, started[0]).setup();
		service = Robolectric.buildService(ClassService.class, shadowOf(screen.get()).getNextStartedService()).create();
		return screen.get();
	}

	@Test(timeout = 90000)
	public void enteringAComingLessonFromTheTimetableReachesTheClassroomConnectedToTheStandIn() throws Exception {
		TestStudentBlackboardActivity classroomScreen = enterFromTheTimetable();
		assertNotNull(teacher.await("{\"userId\":\"1001\"}", 20000));
		assertTrue(!classroomScreen.isFinishing());
	}

	@Test(timeout = 90000)
	public void endingTheClassShowsTheEvaluationAndItsSubmitReachesTheServerThenLeaves() throws Exception {
		TestStudentBlackboardActivity classroomScreen = enterFromTheTimetable();
		assertNotNull(teacher.await("{\"userId\":\"1001\"}", 20000));
		teacher.send("control", "finishClass", "{}");
		ScheduleFragmentTest.waitFor(() -> ShadowDialog.getLatestDialog() instanceof EndClassDialog
				&& ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.id_listview)).getAdapter() != null);
		Dialog evaluation = ShadowDialog.getLatestDialog();
		ListView items = (ListView) evaluation.findViewById(R.id.id_listview);
		for (int i = 0; i < 2; i++) {
			items.getAdapter().getView(i, null, items).findViewById(R.id.class_finish_dilaog_item_check_linear1).performClick();
		}
		evaluation.findViewById(R.id.test_exit_finish_evaluate_button).performClick();
		String comment = "lessonId=30004&token=" + UserInfo.getUser().getToken();
		ScheduleFragmentTest.waitFor(() -> classroomScreen.isFinishing());
		assertTrue(backend.post("/lesson/getLessonComment", comment).contains("\"studentCommentFlag\":\"1\""));
		assertNotNull(teacher.await("exitRoom", 5000));
		assertTrue(classroomScreen.isFinishing());
	}
}
