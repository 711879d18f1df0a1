/*
 * Tests the recordings list of a lesson, reached from the timetable tab, and the player it leads
 * to. recordingsOf finds the lesson's row, taps its recordings action, returns the intent, and
 * deletes earlier downloads for that lesson. The first tap on a part downloads its trail and audio
 * into StoragePaths.docDir under the lesson id. A second tap opens PlayRecordedActivity for the
 * old format or RabActivity for the new one. The other tests cover speed, pause and the bottom bar
 * in RabActivity, failed downloads, clearing local files, and deleting parts on the server.
 */
package com.pelvano.student.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.mc.comp.dialog.YMDialog;
import com.android.mc.file.FileUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelvano.library.model.domain.VoiceInfo;
import com.pelvano.libs.business.models.RoomSettings;
import com.pelvano.libs.business.models.teacherModel.UserInfo;
import com.pelvano.rab.view.PlayRecordedActivity;
import com.pelvano.rab.view.RabActivity;
import com.pelvano.stats.StoragePaths;
import com.pelvano.student.StandInBackend;
import com.pelvano.student.fragment.ScheduleFragment;
import com.pelvano.student.mobile.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class RecordedListActivityTest {

	@Rule
	public StandInBackend backend = new StandInBackend();

	/**
	 * Checks the condition before each 20 ms sleep and idle, for up to 1000 rounds, about 20 s. It
	 * returns false instead of failing, so each caller can attach its own message.
	 */
	private static boolean waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 1000; i++) {
			if (done.getAsBoolean()) return true;
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		return false;
	}

	/** From the program's timetable tab (all lessons), the recordings action of the lesson's row: the screen it opens. */
	private Intent recordingsOf(String lessonId) throws Exception {
		backend.signInStudent();
		// Marks external storage as mounted so the screen can write downloads under docDir.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
		main.findViewById(R.id.separate_coach_linear).performClick();
		ShadowLooper.idleMainLooper();
		// The timetable fragment is looked up by the tag the main screen adds it with.
		ScheduleFragment schedule = (ScheduleFragment) main.getSupportFragmentManager().findFragmentByTag("mTabTeacherFragment");
		// Switches the timetable to all lessons, so lessons that are already over are listed too.
		schedule.onAllClick(0);
		ListView rows = ((PullToRefreshListView) schedule.getView().findViewById(R.id.pull_refresh_list)).getRefreshableView();
		// Single-element arrays let the lambdas write back a result; if several rows match, the
		// last one wins.
		int[] row = {-1};
		assertTrue("lesson " + lessonId + " not listed", waitFor(() -> {
			for (int i = 0; rows.getAdapter() != null && i < rows.getAdapter().getCount(); i++) {
				Object item = rows.getAdapter().getItem(i);
				if (item instanceof RoomSettings && ((RoomSettings) item).getLessonId().equals(lessonId)) row[0] = i;
			}
			return row[0] >= 0;
		}));
		shadowOf(main).clearNextStartedActivities();
		// The row view is built from the adapter, and its recordings action is tapped directly.
		rows.getAdapter().getView(row[0], null, rows).findViewById(R.id.linear_into_classroom).performClick();
		Intent[] next = {null};
		assertTrue(waitFor(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null));
		assertEquals(RecordedListActivity.class.getName(), next[0].getComponent().getClassName());
		// Deletes this lesson's earlier downloads, so every test starts with no local files.
		FileUtils.deleteRecursive(new File(StoragePaths.docDir, lessonId));
		return next[0];
	}

	private static void tapRow(RecordedListActivity screen, int position) {
		ListView list = (ListView) screen.findViewById(R.id.recordedlist_listView);
		// Uses the position as the row id as well.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	private static File doc(String name) {
		return new File(StoragePaths.docDir, name);
	}

	@Test
	public void recordingsActionListsTheLessonsParts() throws Exception {
		Intent intent = recordingsOf("30001");
		List<VoiceInfo> parts = (List<VoiceInfo>) intent.getSerializableExtra("datas");
		// Lesson 30001 has two parts, and the second part's id is 9002.
		assertEquals(2, parts.size());
		assertEquals("9002", parts.get(1).getId());

		RecordedListActivity screen = Robolectric.buildActivity(RecordedListActivity.class, intent).setup().get();
		assertEquals("【编号30001】 数学 李老师", ((TextView) screen.findViewById(R.id.text_title)).getText().toString());
		ListView list = (ListView) screen.findViewById(R.id.recordedlist_listView);
		View second = list.getAdapter().getView(1, null, list);
		assertEquals("P2", ((TextView) second.findViewById(R.id.recorded_name)).getText().toString());
		// An 8 s part is shown as hours, minutes and seconds, each padded to two digits.
		assertEquals("00时00分08秒", ((TextView) second.findViewById(R.id.duration_text)).getText().toString());
	}

	@Test
	public void tappingAPartDownloadsItsTrailAndAudioThenOpensTheOldFormatPlayer() throws Exception {
		RecordedListActivity screen = Robolectric.buildActivity(RecordedListActivity.class, recordingsOf("30001")).setup().get();
		// The first tap only downloads, and only the tapped part.
		tapRow(screen, 1);
		assertTrue("not downloaded", waitFor(() -> doc("30001/9002.txt").length() > 0 && doc("30001/9002.mp3").length() > 0));
		// The third line of the downloaded trail holds the teacher, a time and an action.
		assertEquals("李老师;1500;MOVE,2", Files.readAllLines(doc("30001/9002.txt").toPath(), StandardCharsets.UTF_8).get(2));
		assertFalse(doc("30001/9001.txt").exists());

		shadowOf(screen).clearNextStartedActivities();
		// With both files present, this tap opens the player.
		tapRow(screen, 1);
		Intent play = shadowOf(screen).getNextStartedActivity();
		assertEquals(PlayRecordedActivity.class.getName(), play.getComponent().getClassName());
		// The player gets the part's path without an extension; the title has the part number
		// appended, (2) for the second row.
		assertEquals(doc("30001/9002").getPath(), play.getStringExtra("sdCard"));
		assertEquals("【编号30001】 数学 李老师(2)", play.getStringExtra("title"));
	}

	@Test
	public void newFormatPartPlaysInRabActivityWithSpeedsPauseAndBarsUntilFinishClass() throws Exception {
		// Every source reports a 5000 ms duration, so playback in the shadow player can advance.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
		RecordedListActivity screen = Robolectric.buildActivity(RecordedListActivity.class, recordingsOf("30002")).setup().get();
		tapRow(screen, 0);
		// A new-format part stores its audio as 1.mp3 rather than under the part id.
		assertTrue("not downloaded", waitFor(() -> doc("30002/9101.txt").length() > 0 && doc("30002/1.mp3").length() > 0));
		shadowOf(screen).clearNextStartedActivities();
		tapRow(screen, 0);
		Intent[] next = {null};
		assertTrue(waitFor(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null));
		assertEquals(RabActivity.class.getName(), next[0].getComponent().getClassName());

		ActivityController<RabActivity> controller = Robolectric.buildActivity(RabActivity.class, next[0]).setup();
		RabActivity rab = controller.get();
		try {
			TextView speed = (TextView) rab.findViewById(com.pelvano.libs.android.R.id.rab_play_btn_speed);
			// Each tap moves the speed on one step: 2.0x, 3.0x, 5.0x, then back to 1.0x.
			for (String label : new String[]{"2.0x", "3.0x", "5.0x", "1.0x"}) {
				speed.performClick();
				assertEquals(label, speed.getText().toString());
			}
			View board = rab.findViewById(com.pelvano.libs.android.R.id.rab_canvasViews);
			View bottom = rab.findViewById(com.pelvano.libs.android.R.id.rab_recorded_play_bottom);
			// Each touch on the board toggles the bottom bar: the first shows it, the second hides
			// it, the third shows it again.
			for (int visibility : new int[]{View.VISIBLE, View.GONE, View.VISIBLE}) {
				long now = SystemClock.uptimeMillis();
				board.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
				assertEquals(visibility, bottom.getVisibility());
			}
			// play/pause holds the clock
			android.widget.SeekBar progress = (android.widget.SeekBar) rab.findViewById(com.pelvano.libs.android.R.id.rab_seekBar1);
			// The bar has to reach 1 s first, so the clock is known to be running.
			assertTrue(waitFor(() -> progress.getProgress() >= 1));
			// the bar tells its listener of that second through the main looper, and that clears the
			// pause a tap made before it: let it arrive first, as it does at once on a device
			ShadowLooper.idleMainLooper();
			View play = rab.findViewById(com.pelvano.libs.android.R.id.rab_linear_play);
			play.performClick();
			// Lets any tick already under way land before the held value is read.
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
			int held = progress.getProgress();
			// About 1.2 s pass with the looper idled, and a paused clock must not move the bar.
			for (int i = 0; i < 60; i++) {
				Thread.sleep(20);
				ShadowLooper.idleMainLooper();
			}
			assertEquals(held, progress.getProgress());
			// Resumes playback so the recording can reach finishClass.
			play.performClick();
			// finishClass is 4 s into the recording
			assertTrue("finishClass did not close the screen", waitFor(rab::isFinishing));
		} finally {
			// Ends the RabActivity lifecycle even when an assertion above fails.
			controller.pause().stop().destroy();
		}
	}

	/** Taps the second part of lesson 30001 with only the given file of it on hand, after the server has deleted the part. */
	private void tapAPartTheServerNoLongerHas(String kept) throws Exception {
		Intent intent = recordingsOf("30001");
		// With part 9002 deleted on the server, any download for it fails.
		backend.post("/lesson/delStuTrailVideo", "ids=9002&token=" + UserInfo.getUser().getToken());
		doc("30001").mkdirs();
		// One byte is written for the kept file, so only the other file is fetched, and that fetch
		// fails.
		Files.write(doc("30001/" + kept).toPath(), "a".getBytes());
		RecordedListActivity screen = Robolectric.buildActivity(RecordedListActivity.class, intent).setup().get();
		tapRow(screen, 1);
		android.app.Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue("the loading dialog stays up", waitFor(() -> !loading.isShowing()));
		assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aTrailThatFailsToDownloadClosesTheLoadingDialogAndSaysSo() throws Exception {
		// Keeps the audio, so only the trail download fails.
		tapAPartTheServerNoLongerHas("9002.mp3");
	}

	@Test
	public void anAudioThatFailsToDownloadClosesTheLoadingDialogAndSaysSo() throws Exception {
		// Keeps the trail, so only the audio download fails.
		tapAPartTheServerNoLongerHas("9002.txt");
	}

	@Test
	public void withoutANetworkTappingAPartClosesTheLoadingDialogAgain() throws Exception {
		RecordedListActivity screen = Robolectric.buildActivity(RecordedListActivity.class, recordingsOf("30001")).setup().get();
		// With no active network, the tap must still close the loading dialog it opened.
		shadowOf((android.net.ConnectivityManager) screen.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		tapRow(screen, 1);
		android.app.Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue("the loading dialog stays up", waitFor(() -> !loading.isShowing()));
	}

	@Test
	public void trashClearsTheDownloadsAndDeleteRemovesThePartsOnTheServer() throws Exception {
		RecordedListActivity screen = Robolectric.buildActivity(RecordedListActivity.class, recordingsOf("30001")).setup().get();
		doc("30001").mkdirs();
		// These stand for already-downloaded files of part 9001.
		Files.write(doc("30001/9001.txt").toPath(), "a".getBytes());
		Files.write(doc("30001/9001.mp3").toPath(), "b".getBytes());

		// The right-hand action asks for confirmation and then removes the lesson's whole download
		// folder.
		screen.findViewById(R.id.text_right).performClick();
		YMDialog confirm = (YMDialog) ShadowDialog.getLatestDialog();
		confirm.getView().findViewById(com.android.mc.R.id.flat_dialog_ok_btn).performClick();
		assertTrue("the confirm dialog stayed", waitFor(() -> !confirm.isShowing()));
		assertFalse(doc("30001").exists());

		screen.findViewById(R.id.linear_all_select).performClick();
		screen.findViewById(R.id.delete_text).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ListView list = (ListView) screen.findViewById(R.id.recordedlist_listView);
		assertTrue("the list kept its parts", waitFor(() -> list.getAdapter().getCount() == 0));
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// After the delete, the server lists no parts for the lesson.
		String left = backend.post("/lesson/getStuTrailVideoList", "lessonId=30001&token=" + UserInfo.getUser().getToken());
		assertTrue(left, left.contains("\"data\":[]"));
	}

	@Test
	public void deletingOneNewFormatPartKeepsTheOtherParts() throws Exception {
		Intent intent = recordingsOf("30002");
		List<VoiceInfo> parts = (List<VoiceInfo>) intent.getSerializableExtra("datas");
		VoiceInfo first = parts.get(0);
		// Appends a second part, 9102, copied from the first, so the screen shows two new-format
		// parts.
		VoiceInfo second = new VoiceInfo();
		second.setId("9102");
		second.setVoiceTime(first.getVoiceTime());
		second.setVersionName(first.getVersionName());
		second.setmMp3List(first.getmMp3List());
		second.setmIdList(first.getmIdList());
		second.setmHasVoice(first.getmHasVoice());
		parts.add(second);
		RecordedListActivity screen = Robolectric.buildActivity(RecordedListActivity.class, intent).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.recordedlist_listView);
		// Checks only the first row, so only part 9101 is deleted.
		list.getAdapter().getView(0, null, list).findViewById(R.id.check_image).performClick();

		screen.findViewById(R.id.delete_text).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertTrue("no reply", waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast())));
		// Only the unchecked part 9102 is left in the list.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("9102", ((VoiceInfo) list.getAdapter().getItem(0)).getId());
	}
}
