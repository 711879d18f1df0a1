/*
 * Robolectric tests of the tablet home screen, ItemListActivity, and the screens and dialogs
 * reached from it, run against the StandInBackend rule. Most tests start from firstPageLoaded,
 * which waits for the consultant name, today's lessons and the subject list. Each then walks one
 * area: personal centre and password change, the consultation and complaint forms, helper
 * messages, going to class, the lesson search, the teachers grid or the chat page. Several tests
 * press Back to return the screen to its first page. Other tests build MyDialog, TestRoomDialog
 * and ShearPictureActivity directly from the intents the app would send and check the results they
 * return.
 */
package com.pelvano.student.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvano.student.StandInBackend;
import com.pelvano.student.activity.personal.PersonalAccountActivity;
import com.pelvano.student.mobile.MainApplication;
import com.pelvano.student.mobile.R;
import com.pelvano.student.mobile.model.Message;
import com.pelvano.student.mobile.model.MsgDBHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ItemListActivityTest {

	@Rule
	public StandInBackend backend = new StandInBackend();

	/** The tablet screen with its first page's replies in (a page left earlier would get them detached). */
	private static ItemListActivity firstPageLoaded() throws Exception {
		ItemListActivity activity = Robolectric.buildActivity(ItemListActivity.class).setup().get();
		MainApplication app = (MainApplication) activity.getApplication();
		ListView lessons = activity.findViewById(R.id.home_page_curriculum_listView);
		// The three values fill from separate replies, the consultant's going into the application
		// object, so the wait covers all three before any test touches the screen.
		StandInBackend.waitFor(() -> app.getConsultantRealName() != null && lessons.getAdapter() != null
				&& app.getList_subject_servlet() != null);
		return activity;
	}

	@Test
	public void tabletScreenShowsTheStudentTheConsultantFromClientServletAndTheFirstPage() throws Exception {
		backend.signInStudent();
		ItemListActivity activity = firstPageLoaded();
		MainApplication app = (MainApplication) activity.getApplication();

		// The header shows the signed-in student's account name.
		assertEquals("stu1001", ((TextView) activity.findViewById(R.id.ctv)).getText().toString());
		StandInBackend.waitFor(() -> app.getConsultantRealName() != null);
		assertEquals("张", app.getConsultantRealName());
		assertNotNull(activity.findViewById(R.id.home_page_message_listView));
		// The pages menu has 6 entries. Tests below open entry 1 (lessons) and entry 2 (teachers).
		assertEquals(6, ((ListView) activity.findViewById(android.R.id.list)).getCount());
	}

	@Test
	public void personalCentreOpensAccountSettingChangesThePasswordOnlyWithTheRightOldOneAndLogsOut() throws Exception {
		backend.signInStudent();
		ItemListActivity activity = firstPageLoaded();
		// Tapping the avatar opens the personal centre inside this screen, and its rows start the
		// other screens.
		activity.findViewById(R.id.civ).performClick();
		ShadowLooper.idleMainLooper();

		activity.findViewById(R.id.personal_center_ll_account_setting).performClick();
		assertEquals(PersonalAccountActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.personal_center_ll_change_password).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ChangePassWordActivity.class.getName(), next.getComponent().getClassName());

		ChangePassWordActivity page = Robolectric.buildActivity(ChangePassWordActivity.class, next).setup().get();
		((EditText) page.findViewById(R.id.change_pwd_edit_old_pwd)).setText("wrong");
		((EditText) page.findViewById(R.id.change_pwd_edit_new_pwd)).setText("newpass1");
		((EditText) page.findViewById(R.id.change_pwd_edit_confirm_pwd)).setText("newpass1");
		// Cleared so the wait below ends on this attempt's toast and not on one left over from
		// earlier.
		ShadowToast.reset();
		page.findViewById(R.id.change_pwd_btn_ok).performClick();
		StandInBackend.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
		// A wrong old password leaves the page open.
		assertFalse(page.isFinishing());

		((EditText) page.findViewById(R.id.change_pwd_edit_old_pwd)).setText(StandInBackend.STUDENT_PASSWORD);
		page.findViewById(R.id.change_pwd_btn_ok).performClick();
		StandInBackend.waitFor(() -> "密码修改成功".equals(ShadowToast.getTextOfLatestToast()));
		// The finish is checked only after a second of main-looper time, so a finish posted with a
		// delay after the toast still counts.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(page.isFinishing());

		activity.findViewById(R.id.personal_center_btn_exit_account).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// Logging out starts the login screen and finishes the home screen.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void messagesOnTheFirstPageSendAConsultationAndShowTheHelpersMessages() throws Exception {
		backend.signInStudent();
		ItemListActivity activity = firstPageLoaded();
		ListView menu = activity.findViewById(R.id.home_page_message_listView);
		// Menu row 0 opens the consultation form. Row 1 below opens the helper messages, and row 2
		// in the complaint test opens the complaint form.
		menu.performItemClick(null, 0, 0);
		ShadowLooper.idleMainLooper();

		((EditText) activity.findViewById(R.id.fragment_home_page_second_edit_interested_teacher)).setText("李老师");
		((EditText) activity.findViewById(R.id.fragment_home_page_second_edit_interested_subject)).setText("数学");
		((EditText) activity.findViewById(R.id.fragment_home_page_second_edit_telephone_number)).setText("13800000001");
		ShadowToast.reset();
		activity.findViewById(R.id.fragment_home_page_second_btn_interested_send).performClick();
		// The form is sent with teacher, subject and phone filled, and the wait ends only on the
		// success toast.
		StandInBackend.waitFor(() -> "约课咨询提交成功！".equals(ShadowToast.getTextOfLatestToast()));

		menu.performItemClick(null, 1, 1);
		ShadowLooper.idleMainLooper();
		ListView mail = activity.findViewById(R.id.fragment_home_page_second_listview);
		StandInBackend.waitFor(() -> mail.getAdapter() != null);
		// The helper's list is set when its reply arrives and holds at least one message.
		assertTrue(mail.getAdapter().getCount() > 0);
	}

	@Test
	public void todaysLessonOnTheFirstPageGoesToClassWithItsTeacher() throws Exception {
		backend.signInStudent();
		ItemListActivity activity = firstPageLoaded();
		ListView lessons = activity.findViewById(R.id.home_page_curriculum_listView);
		StandInBackend.waitFor(() -> lessons.getAdapter() != null);
		// Today's list holds a single lesson, 30004.
		assertEquals(1, lessons.getAdapter().getCount());

		// getView builds the row straight from the adapter, so no layout pass is needed to reach
		// its views.
		android.view.View row = lessons.getAdapter().getView(0, null, lessons);
		assertEquals("30004", ((TextView) row.findViewById(R.id.fragment_curriculum_item_txt_id)).getText().toString());
		row.findViewById(R.id.fragment_curriculum_item_txt_goto_classroom).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(TestStudentBlackboardActivity.class.getName(), next.getComponent().getClassName());
		// The classroom intent carries the lesson id as msg2 and the teacher's name as msg4.
		assertEquals("30004", next.getStringExtra("msg2"));
		assertEquals("李老师", next.getStringExtra("msg4"));
	}

	@Test
	public void lessonPageSearchesByTheStatusPickedInMyDialog() throws Exception {
		backend.signInStudent();
		ItemListActivity activity = firstPageLoaded();
		ListView pages = activity.findViewById(android.R.id.list);
		// Pages menu row 1 is the lesson page.
		pages.performItemClick(null, 1, 1);
		ShadowLooper.idleMainLooper();

		activity.findViewById(R.id.fragment_item_txt_course_state).performClick();
		Intent pick = shadowOf(activity).getNextStartedActivity();
		assertEquals(MyDialog.class.getName(), pick.getComponent().getClassName());
		MyDialog dialog = Robolectric.buildActivity(MyDialog.class, pick).setup().get();
		ListView statuses = dialog.findViewById(R.id.mydialog_listv_type);
		// Row 3 of MyDialog's status list is the leave status. Picking it finishes the dialog, and
		// the lesson page's status field then shows it.
		statuses.performItemClick(null, 3, 3);
		ShadowLooper.idleMainLooper();
		assertTrue(dialog.isFinishing());
		assertEquals("请假", ((TextView) activity.findViewById(R.id.fragment_item_txt_course_state)).getText().toString());

		ShadowToast.reset();
		activity.findViewById(R.id.fragment_item_txt_course_search).performClick();
		// Searching by that status finds one lesson, 30006.
		StandInBackend.waitFor(() -> "检索成功".equals(ShadowToast.getTextOfLatestToast()));
		ListView found = activity.findViewById(R.id.fragment_item_listviewforscroolview_search);
		assertEquals(1, found.getAdapter().getCount());
		android.view.View row = found.getAdapter().getView(0, null, found);
		assertEquals("30006", ((TextView) row.findViewById(R.id.fragment_curriculum_item_txt_id)).getText().toString());
		// Back leaves the screen on its first page for the next start (the page is kept in a static).
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void myTeachersPageListsTheStudentsTeachersAndSearchesByName() throws Exception {
		backend.signInStudent();
		ItemListActivity activity = firstPageLoaded();
		((ListView) activity.findViewById(android.R.id.list)).performItemClick(null, 2, 2);
		ShadowLooper.idleMainLooper();
		android.widget.GridView grid = activity.findViewById(R.id.my_teacher_grid_view);
		// The student has two teachers, and searching by 李 narrows the grid to one.
		StandInBackend.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);

		((EditText) activity.findViewById(R.id.my_teacher_edit_search)).setText("李");
		activity.findViewById(R.id.my_teacher_btn_search).performClick();
		StandInBackend.waitFor(() -> grid.getAdapter().getCount() == 1);
		android.view.View cell = grid.getAdapter().getView(0, null, grid);
		assertEquals("李老师", ((TextView) cell.findViewById(R.id.main_grid_item_tv)).getText().toString());
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void complaintOnTheFirstPageIsSentToTheServerWhichKeepsIt() throws Exception {
		backend.signInStudent();
		ItemListActivity activity = firstPageLoaded();
		if (HomeSecondPageFragment.isFirstCreate) { // a second page left open by an earlier screen: Back closes it, as there
			activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		}
		((ListView) activity.findViewById(R.id.home_page_message_listView)).performItemClick(null, 2, 2);
		ShadowLooper.idleMainLooper();

		((EditText) activity.findViewById(R.id.fragment_home_page_second_edit_complain_contxt)).setText("上课总是迟到");
		((EditText) activity.findViewById(R.id.fragment_home_page_second_edit_complain_phone)).setText("13800000001");
		ShadowToast.reset();
		activity.findViewById(R.id.fragment_home_page_second_btn_complain_send).performClick();
		StandInBackend.waitFor(() -> "投诉建议提交成功！".equals(ShadowToast.getTextOfLatestToast()));
		// The backend keeps the sent message with kind add_complaints. As the expected string
		// shows, its text joins the complaint and the phone number into one line.
		assertTrue(backend.data("sentMessages").contains("\"kind\":\"add_complaints\",\"message\":\"投诉建议：上课总是迟到；联系电话：13800000001\""));
	}

	@Test
	public void classroomExitDialogReturnsOnATemporaryExitAndSendsTheEndWithItsRatingToTheServer() throws Exception {
		backend.signInStudent();
		// as the classroom's exit opens it (TestStudentBlackboardActivity.mFinish): lesson, teacher not ended, cancellable
		Intent exit = new Intent(RuntimeEnvironment.getApplication(), TestRoomDialog.class).putExtra("msg2", false).putExtra("msg3", true);
		TestRoomDialog dialog = Robolectric.buildActivity(TestRoomDialog.class, new Intent(exit).putExtra("msg1", "30004")).setup().get();
		dialog.findViewById(R.id.dialog_btn_ok).performClick();
		// Confirming without ending the lesson returns msg1 100.
		assertEquals(100, shadowOf(dialog).getResultIntent().getIntExtra("msg1", 0));

		TestRoomDialog end = Robolectric.buildActivity(TestRoomDialog.class, new Intent(exit).putExtra("msg1", "30004")).setup().get();
		// Ending the lesson, picking the middle rating and writing a comment returns msg1 200. The
		// backend then stores the rating as appraiseType "2" together with the comment.
		end.findViewById(R.id.test_room_dialogl_end).performClick();
		end.findViewById(R.id.test_room_dialogl_evaluation_middle).performClick();
		((EditText) end.findViewById(R.id.fragment_home_page_second_edit_complain_contxt)).setText("讲得清楚");
		end.findViewById(R.id.dialog_btn_ok).performClick();
		StandInBackend.waitFor(end::isFinishing);
		assertEquals(200, shadowOf(end).getResultIntent().getIntExtra("msg1", 0));
		assertTrue(backend.data("lessons").contains("\"studentAppraise\":{\"appraiseType\":\"2\",\"appraises\":\"讲得清楚\"}"));
	}

	@Test
	public void myDialogSavesThePickedPictureAndReturnsItThenTheCropIsSavedAndReturnedThroughIt() throws Exception {
		// A real 300 by 200 JPEG is written so the dialog has a picture to decode and save.
		File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album.jpg");
		try (FileOutputStream out = new FileOutputStream(picked)) {
			Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		MyDialog dialog = Robolectric.buildActivity(MyDialog.class, new Intent().putExtra("msg1", 1)).setup().get();
		dialog.findViewById(R.id.my_dialog_txt_choose_photo).performClick();
		Intent album = shadowOf(dialog).getNextStartedActivity();
		// The photo link starts the system picker, and the picker's answer is fed back with the
		// file's URI.
		assertEquals(Intent.ACTION_PICK, album.getAction());
		shadowOf(dialog).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		ShadowLooper.idleMainLooper();
		Intent result = shadowOf(dialog).getResultIntent();
		assertEquals(200, result.getIntExtra("msg1", 0));
		// The dialog answers with 200 in msg1 and, in msg4, the path of a non-empty saved file.
		assertTrue(new File(result.getStringExtra("msg4")).length() > 0);

		// the cropper gets the picture through the application (MyDialog.startActivity(Bitmap)) and answers request 115
		((MainApplication) dialog.getApplication()).setRoomBitmap(BitmapFactory.decodeStream(new FileInputStream(result.getStringExtra("msg4"))));
		// The cropper is built with no extras and reads the picture set on the application just
		// above.
		ShearPictureActivity crop = Robolectric.buildActivity(ShearPictureActivity.class).setup().get();
		crop.findViewById(R.id.Button_crop).performClick();
		Intent cropped = shadowOf(crop).getResultIntent();
		assertTrue(crop.isFinishing());
		assertTrue(new File(cropped.getStringExtra("msg4")).length() > 0);
		MyDialog again = Robolectric.buildActivity(MyDialog.class, new Intent().putExtra("msg1", 1)).setup().get();
		// Request code 115 is the one the cropper's answer comes back under. The dialog passes its
		// msg4 and msg2 on in its own result.
		shadowOf(again).callOnActivityResult(115, Activity.RESULT_OK, cropped);
		assertEquals(cropped.getStringExtra("msg4"), shadowOf(again).getResultIntent().getStringExtra("msg4"));
		// The two defaults differ, 0 and -1, so a dialog result with no msg2 cannot match a
		// cropper result that also has none.
		assertEquals(cropped.getIntExtra("msg2", 0), shadowOf(again).getResultIntent().getIntExtra("msg2", -1));
	}

	@Test
	public void chatFromTheFirstPageShowsTheCallersStoredMessagesWhenOneArrives() throws Exception {
		backend.signInStudent();
		ItemListActivity activity = firstPageLoaded();
		// The complaints link opens the chat list of the second page.
		activity.findViewById(R.id.home_page_rl_complaints_suggestion).performClick();
		ShadowLooper.idleMainLooper();
		ListView chat = activity.findViewById(R.id.fragment_home_page_second_listview);

		// what the UCPaaS receiving side leaves (no code in the tree does it): the message stored, then the broadcast
		MsgDBHelper.getInstance(activity).addToMessageTable(new Message(null, SecondPageFragment.CallerNumber,
				SecondPageFragment.belong_CallerNumber, "今天的作业做完了吗", true, System.currentTimeMillis()));
		activity.sendBroadcast(new Intent(SecondPageFragment.SECOND_FRAGMENT_ACTION)
				.putExtra("ucmsg", "{\"fromuid\":\"" + SecondPageFragment.CallerNumber + "\",\"msg\":\"今天的作业做完了吗\"}"));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the fragment's handler takes it 20 ms later
		// The last adapter row is the newest message, shown as the caller's name, a colon and the
		// message text.
		android.view.View last = chat.getAdapter().getView(chat.getAdapter().getCount() - 1, null, chat);
		assertEquals(SecondPageFragment.name_cn + ": 今天的作业做完了吗", ((TextView) last.findViewById(R.id.tv_chatcontent)).getText().toString());
	}
}
