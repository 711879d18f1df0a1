package com.pelvano.student.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.ListView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import com.pelvano.comp.dialog.EndClassDialog;
import com.pelvano.libs.android.R;
import com.pelvano.libs.business.models.teacherModel.UserInfo;
import com.pelvano.libs.im.MessageService;
import com.pelvano.libs.roomUitl.ClassService;
import com.pelvano.libs.rooms.RoomManager;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The student (1001) enters the coming lesson 30004 from the timetable; a ClassroomClient is its teacher (501). */
@RunWith(RobolectricTestRunner.class)
public class ClassroomScreenTest {

	@Rule
	public StandInBackend backend = new StandInBackend();

	/**
	 * The classroom server and the teacher's client, created anew for each test in startClassroom.
	 */
	private ClassroomServer classroom;
	private ClassroomClient teacher;
	/**
	 * The controllers are kept so that stopClassroom can destroy whatever a test built; any of
	 * them is null if the test didn't get that far.
	 */
	private ActivityController<MainFragmentActivity> home;
	private ActivityController<TestStudentBlackboardActivity> screen;
	private ServiceController<ClassService> service;

	@Before
	public void startClassroom() throws Exception {
		classroom = ClassroomServer.start(0);
		backend.setSocketPort(classroom.port());
		teacher = new ClassroomClient(classroom.port(), "501");
		// The teacher is in lesson 30004 before the student joins, so it can receive the student's
		// join message.
		teacher.enter("30004", "501");
		// RECORD_AUDIO is granted to the app before any classroom screen starts.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
		backend.signInStudent();
	}

	@After
	public void stopClassroom() throws Exception {
		// The service, the classroom screen and home are destroyed in the reverse of the order
		// they were built.
		if (service != null) service.destroy();
		if (screen != null) screen.destroy();
		if (home != null) home.destroy();
		// A static flag outlives the test; resetting it keeps the next test from starting with it
		// set.
		ClassService.isServiceStart = false;
		// the ended service's threads outlive it: with the sender stopped they ask for no reconnect
		MessageService.getInstance().getSender().reset();
		teacher.close();
		classroom.stop();
		Thread.sleep(100);
		// deliver what is still queued for the main thread (EventBus waits on its last message)
		ShadowLooper.idleMainLooper();
	}

	/** Timetable tab, the coming lesson's enter button, then the classroom screen and the service it starts. */
	private TestStudentBlackboardActivity enterFromTheTimetable() throws Exception {
		home = Robolectric.buildActivity(MainFragmentActivity.class).setup();
		MainFragmentActivity main = home.get();
		// The main looper is idled after setup and after the tab click so that the posted work and
		// fragment changes run before the tab is looked up.
		ShadowLooper.idleMainLooper();
		main.findViewById(com.pelvano.student.mobile.R.id.separate_coach_linear).performClick();
		ShadowLooper.idleMainLooper();
		android.view.View tab = main.getSupportFragmentManager().findFragmentByTag("mTabTeacherFragment").getView();
		// The timetable rows arrive from the server, so the test waits until the tab shows at
		// least one before clicking the first row's enter button.
		ScheduleFragmentTest.waitFor(() -> !ScheduleFragmentTest.rows(tab).isEmpty());
		ScheduleFragmentTest.firstRow(tab).findViewById(com.pelvano.student.mobile.R.id.linear_into_classroom).performClick();
		// A one-slot array lets the lambda below store the intent it finds.
		Intent[] started = new Intent[1];
		ScheduleFragmentTest.waitFor(() -> {
			// Other activities may have been started first; the loop drains started intents until
			// it finds the classroom screen's intent, which it keeps.
			for (Intent i; started[0] == null && (i = shadowOf(main).getNextStartedActivity()) != null; ) {
				if (i.getComponent().getClassName().equals(TestStudentBlackboardActivity.class.getName())) started[0] = i;
			}
			return started[0] != null;
		});
		assertNotNull(started[0]);
		screen = Robolectric.buildActivity(TestStudentBlackboardActivity.class, started[0]).setup();
		// The service is built from the intent the classroom screen started, and only create is
		// run on it.
		service = Robolectric.buildService(ClassService.class, shadowOf(screen.get()).getNextStartedService()).create();
		return screen.get();
	}

	@Test(timeout = 90000)
	public void enteringAComingLessonFromTheTimetableReachesTheClassroomConnectedToTheStandIn() throws Exception {
		TestStudentBlackboardActivity classroomScreen = enterFromTheTimetable();
		// The student has joined when the teacher sees a message carrying userId 1001; that wait
		// is up to 20 s, within the test's 90 s limit.
		assertNotNull(teacher.await("{\"userId\":\"1001\"}", 20000));
		assertTrue(!classroomScreen.isFinishing());
	}

	@Test(timeout = 90000)
	public void endingTheClassShowsTheEvaluationAndItsSubmitReachesTheServerThenLeaves() throws Exception {
		TestStudentBlackboardActivity classroomScreen = enterFromTheTimetable();
		assertNotNull(teacher.await("{\"userId\":\"1001\"}", 20000));
		// The teacher's finishClass control message is what makes the student's screen show the
		// evaluation dialog.
		teacher.send("control", "finishClass", "{}");
		// The dialog's list adapter is set only after its items load, so the wait checks both the
		// dialog's type and the adapter.
		ScheduleFragmentTest.waitFor(() -> ShadowDialog.getLatestDialog() instanceof EndClassDialog
				&& ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.id_listview)).getAdapter() != null);
		Dialog evaluation = ShadowDialog.getLatestDialog();
		ListView items = (ListView) evaluation.findViewById(R.id.id_listview);
		// Row views are built through the adapter's getView, and the first option of each of the
		// first two items is clicked.
		for (int i = 0; i < 2; i++) {
			items.getAdapter().getView(i, null, items).findViewById(R.id.class_finish_dilaog_item_check_linear1).performClick();
		}
		evaluation.findViewById(R.id.test_exit_finish_evaluate_button).performClick();
		// The query needs the token of the stored session to read back the lesson's comment.
		String comment = "lessonId=30004&token=" + UserInfo.getUser().getToken();
		ScheduleFragmentTest.waitFor(() -> classroomScreen.isFinishing());
		// A studentCommentFlag of "1" shows the server stored the student's evaluation; the
		// teacher must then receive exitRoom.
		assertTrue(backend.post("/lesson/getLessonComment", comment).contains("\"studentCommentFlag\":\"1\""));
		assertNotNull(teacher.await("exitRoom", 5000));
		assertTrue(classroomScreen.isFinishing());
	}

	@Test(timeout = 90000)
	public void endingTheClassFromTheExitDialogSubmitsTheAppraisalSendsTheExitAndClosesTheScreen() throws Exception {
		TestStudentBlackboardActivity classroomScreen = enterFromTheTimetable();
		assertNotNull(teacher.await("{\"userId\":\"1001\"}", 20000));
		classroomScreen.findViewById(com.pelvano.student.mobile.R.id.test_room_btn_back).performClick();
		// The back button opens TestRoomDialog for a result rather than leaving right away.
		ShadowActivity.IntentForResult ask = shadowOf(classroomScreen).getNextStartedActivityForResult();
		assertEquals(TestRoomDialog.class.getName(), ask.intent.getComponent().getClassName());
		TestRoomDialog exit = Robolectric.buildActivity(TestRoomDialog.class, ask.intent).setup().get();
		exit.findViewById(com.pelvano.student.mobile.R.id.test_room_dialogl_end).performClick();
		exit.findViewById(com.pelvano.student.mobile.R.id.dialog_btn_ok).performClick();
		StandInBackend.waitFor(() -> exit.isFinishing());
		assertTrue(backend.data("lessons").contains("studentAppraise"));
		// The dialog's result is handed back by hand; only then does the classroom screen close
		// and the teacher receive exitRoom.
		shadowOf(classroomScreen).receiveResult(ask.intent, shadowOf(exit).getResultCode(), shadowOf(exit).getResultIntent());
		StandInBackend.waitFor(() -> classroomScreen.isFinishing());
		assertNotNull(teacher.await("exitRoom", 5000));
	}

	/** The teacher's authorize command for the student (1001), as it reaches the classroom. */
	private void authorize(String auth) throws Exception {
		// The auth value is passed through as given into the command's JSON.
		teacher.send("auth", "control", "{\"userId\":\"1001\",\"auth\":\"" + auth + "\"}");
	}

	@Test(timeout = 90000)
	public void theTeachersAuthorizeEnablesAndDisablesTheStudentsPen() throws Exception {
		enterFromTheTimetable();
		assertNotNull(teacher.await("{\"userId\":\"1001\"}", 20000));
		authorize("1");
		// Auth "1" switches the board's toucher to penSettings, and auth "0" switches it back to
		// the plain toucher.
		StandInBackend.waitFor(() -> RoomManager.instance.getBoard().getToucher() == RoomManager.instance.penSettings);
		authorize("0");
		StandInBackend.waitFor(() -> RoomManager.instance.getBoard().getToucher() == RoomManager.instance.toucher);
	}

	@Test(timeout = 90000)
	public void aPenBroadcastFromAnotherAppLeavesTheBoardAsItIs() throws Exception {
		enterFromTheTimetable();
		assertNotNull(teacher.await("{\"userId\":\"1001\"}", 20000));
		StandInBackend.waitFor(() -> RoomManager.instance.getBoard() != null);
		Object toucher = RoomManager.instance.getBoard().getToucher();
		PackageInfo other = new PackageInfo();
		other.packageName = "com.example.other";
		// The package must be installed, or createPackageContext would fail for it.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(other);
		// The a_type_rubber broadcast comes from another package's context, and the board's
		// toucher must stay the same object.
		RuntimeEnvironment.getApplication().createPackageContext("com.example.other", 0).sendBroadcast(new Intent("a_type_rubber"));
		ShadowLooper.idleMainLooper();
		assertSame(toucher, RoomManager.instance.getBoard().getToucher());
	}

	@Test(timeout = 90000)
	public void aPictureTheStudentPicksIsUploadedAndShownOnTheBoard() throws Exception {
		TestStudentBlackboardActivity classroomScreen = enterFromTheTimetable();
		assertNotNull(teacher.await("{\"userId\":\"1001\"}", 20000));
		File picked = new File(classroomScreen.getCacheDir(), "picked.jpg");
		try (InputStream in = new URL(backend.baseUrl() + "/img/00ff00.png").openStream()) {
			Files.copy(in, picked.toPath());
		}
		// what the album screen (PhotoActivity, CHOOSE_PICTURE) answers
		classroomScreen.onActivityResult(1021, android.app.Activity.RESULT_OK, new Intent().putExtra("aibum", picked.getPath()));
		// The picture is added on a new page, so the current page becomes 2 once the upload is
		// done.
		StandInBackend.waitFor(() -> RoomManager.instance.getCurrentPage() == 2);
		// the new page holds the picture, cached under the address the server gave it
		assertEquals(1, RoomManager.instance.getCurrentBoard().getUndoCount());
		// Exactly one .png file is expected in the document cache folder after the upload.
		assertEquals(1, new File(RoomManager.instance.getDocCache().getPath()).list((dir, name) -> name.endsWith(".png")).length);
	}
}
