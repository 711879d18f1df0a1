/*
 * Drives the homework screens end to end under Robolectric against the backend rule's HTTP server.
 * list() signs a student in, opens the list from the home tab and waits for its rows, and the
 * other helpers tap rows or grid cells and capture the screen each tap starts. waitFor polls a
 * condition while idling the main looper, so results posted from background requests get applied
 * between checks. Several tests point a file's URL at a raw socket that cuts the body short, to
 * check that failed or partial downloads leave no file behind. The @After method clears two static
 * flags that would otherwise carry from one test into the next.
 */
package com.pelvano.student.activity.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.android.mc.config.AppInfo;
import com.pelvano.libs.business.models.teacherModel.UserInfo;
import com.pelvano.libs.ucpaas.common.AgoraConfig;
import com.pelvano.student.StandInBackend;
import com.pelvano.student.activity.MainFragmentActivity;
import com.pelvano.student.bean.FileInfo;
import com.pelvano.student.mine.media.ImageRequestCodes;
import com.pelvano.student.mobile.R;
import com.pelvano.student.mobile.utils.FileCacheManager;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class HomeWorkListActivityTest {

	@Rule
	public StandInBackend backend = new StandInBackend();

	@After
	public void clearSubmitted() {
		// Both flags are static, so they outlive each test in the shared process and are reset
		// here whether or not a test changed them.
		AgoraConfig.homeworkSubmitted = false;
		AppInfo.debugMode = false;
	}

	/**
	 * Returns true as soon as the condition holds, checking once before any sleep, and false after
	 * 1000 rounds of about 20 ms, so roughly 20 seconds at most.
	 */
	private static boolean waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 1000; i++) {
			if (done.getAsBoolean()) return true;
			Thread.sleep(20);
			// Idling the main looper runs callbacks that background work posted to the UI thread,
			// which is how list, toast and view updates become visible to the condition.
			ShadowLooper.idleMainLooper();
		}
		return false;
	}

	private String homework(String id) throws Exception {
		// Reads the homework straight from the backend with the signed-in user's token, so tests
		// can check what the screens stored on the server.
		return backend.post("/homework/getHomeworkInfo", "homeworkId=" + id + "&token=" + UserInfo.getUser().getToken());
	}

	/** The homework list as the home tab opens it, with its two rows (the newest, 60002, not handed in; then 60001, handed in). */
	private HomeWorkListActivity list() throws Exception {
		backend.signInStudent();
		// setup() runs the activity through create, start and resume, so its views exist before
		// the click.
		MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
		shadowOf(main).clearNextStartedActivities();
		main.findViewById(R.id.id_my_homework).performClick();
		// Robolectric records the intent instead of starting the activity, so the list screen is
		// built from that same intent next.
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(HomeWorkListActivity.class.getName(), open.getComponent().getClassName());
		HomeWorkListActivity screen = Robolectric.buildActivity(HomeWorkListActivity.class, open).setup().get();
		ListView rows = rows(screen);
		// The list's count includes one view ahead of the data rows, so 3 means the two rows have
		// loaded; the same offset makes position 1 the first row.
		assertTrue("no homework listed", waitFor(() -> rows.getCount() == 3));
		return screen;
	}

	private static ListView rows(HomeWorkListActivity screen) {
		// The pull-to-refresh widget wraps the real ListView; item positions and counts come from
		// the wrapped view.
		return ((PullToRefreshListView) screen.findViewById(R.id.pull_refresh_list)).getRefreshableView();
	}

	private static Intent tap(Activity screen, android.widget.AdapterView<?> list, int position) {
		// Clearing first means the returned intent can only come from this tap; null means the tap
		// started nothing.
		shadowOf(screen).clearNextStartedActivities();
		// The row view is built from the adapter because no layout pass has created the child
		// views; the position doubles as the item id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		return shadowOf(screen).getNextStartedActivity();
	}

	private Intent details() throws Exception {
		HomeWorkListActivity screen = list();
		return tap(screen, rows(screen), 1);
	}

	@Test
	public void rowsOpenTheDetailsOrTheReviewAndPullingUpLoadsTheNextPage() throws Exception {
		HomeWorkListActivity screen = list();
		Intent open = tap(screen, rows(screen), 1);
		assertEquals(HomeWorkDetailActivity.class.getName(), open.getComponent().getClassName());
		// Tapping list position 1 sends data position 0, because of the one view ahead of the
		// rows.
		assertEquals(0, open.getIntExtra("position", -1));
		Intent review = tap(screen, rows(screen), 2);
		assertEquals(ReplenishHomeWorkActivity.class.getName(), review.getComponent().getClassName());

		View pull = screen.findViewById(R.id.pull_refresh_list);
		// A synthetic drag from 10 px above the bottom upwards: the moves sit 0, 300, 1200 and
		// 2700 px higher (i*i*300 for i from 0 to 3), and the release is at the last of these, far
		// enough to trigger loading the next page.
		long t = SystemClock.uptimeMillis();
		float y = pull.getHeight() - 10;
		for (int i = 0; i < 4; i++) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 10, y - i * i * 300, 0));
		}
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, y - 2700, 0));
		// The backend has no more homework, so the load ends with this toast and the row count
		// stays at 3.
		assertTrue("no next page asked for", waitFor(() -> "已加载全部数据".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(3, rows(screen).getCount());
	}

	@Test
	public void detailsShowTheTeachersWorkMarkItReadAndOpenEachAttachment() throws Exception {
		HomeWorkDetailActivity screen = Robolectric.buildActivity(HomeWorkDetailActivity.class, details()).setup().get();
		// The expected text keeps its leading space and line break exactly as the screen sets it.
		assertEquals(" 完成20道填空\n注意时态", ((TextView) screen.findViewById(R.id.id_teacher_leave_word_text)).getText().toString());
		assertTrue("not marked read", waitFor(() -> {
			try {
				// Opening the details should mark 60002 read on the server; a failed request
				// counts as not yet and the poll goes on.
				return homework("60002").contains("\"isRead\":\"1\"");
			} catch (Exception e) {
				return false;
			}
		}));
		GridView grid = (GridView) screen.findViewById(R.id.id_gridView);
		// Grid cells 0 to 2 open the picture saver, the PDF page viewer and the file downloader;
		// cell 3 is a PDF with no page images, which starts nothing and shows a toast.
		assertEquals(SaveHWImageActivity.class.getName(), tap(screen, grid, 0).getComponent().getClassName());
		assertEquals(CheckPDFImageActivity.class.getName(), tap(screen, grid, 1).getComponent().getClassName());
		assertEquals(FileDownActivity.class.getName(), tap(screen, grid, 2).getComponent().getClassName());
		// a PDF without page images is not opened
		assertEquals(null, tap(screen, grid, 3));
		assertEquals("没有找到作业", ShadowToast.getTextOfLatestToast());
	}

	private Intent viewed(Activity screen) throws InterruptedException {
		// A one-element array lets the lambda store the intent it found, since a lambda can only
		// capture effectively final locals.
		Intent[] next = {null};
		assertTrue("nothing opened", waitFor(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null));
		assertEquals(Intent.ACTION_VIEW, next[0].getAction());
		// The opened file must exist with content, so an empty or partly written file fails here.
		assertTrue(new File(next[0].getData().getPath()).length() > 0);
		return next[0];
	}

	@Test
	public void thePdfsPagesAndOriginalAndAnotherFileAreDownloadedAndOpened() throws Exception {
		HomeWorkDetailActivity detail = Robolectric.buildActivity(HomeWorkDetailActivity.class, details()).setup().get();
		GridView grid = (GridView) detail.findViewById(R.id.id_gridView);
		CheckPDFImageActivity pdf = Robolectric.buildActivity(CheckPDFImageActivity.class, tap(detail, grid, 1)).setup().get();
		((android.support.v4.view.ViewPager) pdf.findViewById(R.id.id_viewpager)).setCurrentItem(1);
		// Page index 1 shows as the 1-based "2/2" out of two pages.
		assertEquals("2/2", ((TextView) pdf.findViewById(R.id.id_page_num_text)).getText().toString());
		pdf.findViewById(R.id.id_open_file_image).performClick();
		assertTrue(viewed(pdf).getData().getPath().endsWith("/yimi/homework/过去时练习.pdf"));

		// The detail screen is reused, and tap clears its recorded intents before each tap.
		FileDownActivity other = Robolectric.buildActivity(FileDownActivity.class, tap(detail, grid, 2)).setup().get();
		other.findViewById(R.id.id_downLoad_text).performClick();
		assertTrue(viewed(other).getData().getPath().endsWith("单词表.doc"));
	}

	/** A homework file whose download fails (the server has no such file), as the details pass it on. */
	private FileInfo missing(String name, String suffix) {
		FileInfo info = new FileInfo();
		info.setFileName(name);
		info.setSuffix(suffix);
		// The URL points under /files/ at a name the server does not have, so the download of it
		// fails.
		info.setShowImageUrl(backend.baseUrl() + "/files/" + name);
		// Creating the directory first lets a download write the file there, so the later checks
		// that no file remains are not met merely because the folder is absent.
		new File(FileCacheManager.getInstance().getStoragePath("/yimi/homework")).mkdirs();
		return info;
	}

	/** The intent that opens the PDF screen on the file, whose pages are the pictures at these URLs. */
	private static Intent pdfScreen(FileInfo info, String... pages) {
		// The page count is set from the URL count, so the pager shows one page per picture URL.
		info.setPageNum(pages.length);
		// List.of returns an unmodifiable list; the ArrayList wrapper hands the screen a
		// modifiable copy.
		info.setmList(new java.util.ArrayList<>(java.util.List.of(pages)));
		return new Intent(RuntimeEnvironment.getApplication(), CheckPDFImageActivity.class).putExtra("fileInfo", info);
	}

	@Test
	public void aFailedDownloadLeavesNoEmptyFileThatTheNextTapWouldOpen() throws Exception {
		FileInfo info = missing("缺失.doc", "DOC");
		// The storage path and file name are joined without a slash, which relies on the storage
		// path ending with one.
		File file = new File(FileCacheManager.getInstance().getStoragePath("/yimi/homework") + info.getFileName());
		Intent open = new Intent(RuntimeEnvironment.getApplication(), FileDownActivity.class).putExtra("fileInfo", info);
		FileDownActivity screen = Robolectric.buildActivity(FileDownActivity.class, open).setup().get();
		screen.findViewById(R.id.id_downLoad_text).performClick();
		// Polls until the file is gone, so a file created for the download and left empty after
		// the failure fails this test.
		assertTrue("the empty file stays after the failed download", waitFor(() -> !file.exists()));
		// With no file saved, the screen must not start a viewer either.
		assertEquals(null, shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void aFailedDownloadOfThePdfOpensNothingAndSaysSo() throws Exception {
		Intent open = pdfScreen(missing("缺失.pdf", "PDF"), backend.baseUrl() + "/img/aed6f1.png");
		CheckPDFImageActivity pdf = Robolectric.buildActivity(CheckPDFImageActivity.class, open).setup().get();
		pdf.findViewById(R.id.id_open_file_image).performClick();
		assertTrue("the failure is not reported", waitFor(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(null, shadowOf(pdf).getNextStartedActivity());
	}

	@Test
	public void rotateTurnsTheFirstPageBeforeAnySwipe() throws Exception {
		Intent open = pdfScreen(missing("旋转.pdf", "PDF"), backend.baseUrl() + "/img/aed6f1.png", backend.baseUrl() + "/img/ffffff.png");
		CheckPDFImageActivity pdf = Robolectric.buildActivity(CheckPDFImageActivity.class, open).setup().get();
		pdf.findViewById(R.id.id_rotate_image).performClick();
		android.view.ViewGroup pages = (android.view.ViewGroup) pdf.findViewById(R.id.id_viewpager);
		// The first pager child must turn by 90 degrees even though no page change has happened
		// yet.
		assertEquals(90f, pages.getChildAt(0).getRotation(), 0f);
	}

	/** Answers each request on the socket with a file that breaks off after its first 100 bytes (a dropped connection). */
	private static String dropsEachDownload(java.net.ServerSocket server) {
		Thread answer = new Thread(() -> {
			while (true) {
				// Each connection is closed at the end of the try block, which ends the response
				// mid-stream.
				try (java.net.Socket s = server.accept()) {
					// One read is enough to take in the request; it is not parsed.
					s.getInputStream().read(new byte[4096]);
					// In chunked encoding the chunk size is hex, so 64 announces 100 bytes; the
					// 100 zero bytes follow, but the closing zero-size chunk never does, so the
					// client sees the body break off.
					s.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n64\r\n".getBytes());
					s.getOutputStream().write(new byte[100]);
				} catch (java.io.IOException e) {
					// accept fails once the test closes the server socket, which ends this loop
					// and the thread.
					return;
				}
			}
		});
		// A daemon thread cannot keep the JVM running once the tests are done.
		answer.setDaemon(true);
		answer.start();
		return "http://127.0.0.1:" + server.getLocalPort() + "/";
	}

	@Test
	public void aPdfDownloadThatBreaksOffKeepsNoPartOfTheFile() throws Exception {
		FileInfo info = missing("断开.pdf", "PDF");
		File file = new File(FileCacheManager.getInstance().getStoragePath("/yimi/homework") + info.getFileName());
		// Port 0 picks a free port, the backlog is 5, and binding to loopback keeps it local;
		// closing the socket at the end of the try also stops the answering thread.
		try (java.net.ServerSocket server = new java.net.ServerSocket(0, 5, java.net.InetAddress.getLoopbackAddress())) {
			info.setShowImageUrl(dropsEachDownload(server) + "doc.pdf");
			Intent open = pdfScreen(info, backend.baseUrl() + "/img/aed6f1.png");
			CheckPDFImageActivity pdf = Robolectric.buildActivity(CheckPDFImageActivity.class, open).setup().get();
			pdf.findViewById(R.id.id_open_file_image).performClick();
			assertTrue("the failure is not reported", waitFor(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast())));
			// After the failure toast, the partly written file must be gone, or the next tap would
			// find and open it.
			assertEquals("the broken-off part stays, and the next tap would open it", false, file.exists());
		}
	}

	@Test
	public void aPictureSaveThatBreaksOffIsNotReportedSavedOnTheNextTap() throws Exception {
		FileInfo info = missing("断开.jpg", "JPG");
		try (java.net.ServerSocket server = new java.net.ServerSocket(0, 5, java.net.InetAddress.getLoopbackAddress())) {
			info.setShowImageUrl(dropsEachDownload(server) + "p.jpg");
			Intent open = new Intent(RuntimeEnvironment.getApplication(), SaveHWImageActivity.class).putExtra("fileInfo", info);
			SaveHWImageActivity screen = Robolectric.buildActivity(SaveHWImageActivity.class, open).setup().get();
			screen.findViewById(R.id.btn_save).performClick();
			assertTrue("the failure is not reported", waitFor(() -> "保存失败".equals(ShadowToast.getTextOfLatestToast())));
			// Resetting toasts means the next wait needs a fresh failure toast, not the one
			// already shown.
			ShadowToast.reset();
			// The second tap must download again and fail, rather than treat the partial file from
			// the first try as saved.
			screen.findViewById(R.id.btn_save).performClick();
			assertTrue("the second try is not made", waitFor(() -> "保存失败".equals(ShadowToast.getTextOfLatestToast())));
		}
	}

	@Test
	public void deselectingAPhotoShowsTheUnselectedIconAndReturnsIt() {
		Intent open = new Intent(RuntimeEnvironment.getApplication(), HWPhotoContentActivity.class)
				.putExtra("imgUrl", "file:///p.jpg").putExtra("isSelect", true).putExtra("limitNum", 9);
		HWPhotoContentActivity screen = Robolectric.buildActivity(HWPhotoContentActivity.class, open).setup().get();
		android.widget.ImageView icon = (android.widget.ImageView) screen.findViewById(R.id.iv_icon);
		// The screen starts as selected, so one click deselects the photo.
		icon.performClick();
		assertEquals(R.drawable.icon_photo_confirm, shadowOf(icon.getDrawable()).getCreatedFromResId());
		// The default of true means a false here can only come from the result intent really
		// carrying false.
		assertEquals(false, shadowOf(screen).getResultIntent().getBooleanExtra("isSelect", true));
	}

	@Test
	public void handingInUploadsThePictureAndSubmitsItWithTheMessage() throws Exception {
		ActivityController<HomeWorkDetailActivity> controller = Robolectric.buildActivity(HomeWorkDetailActivity.class, details()).setup();
		HomeWorkDetailActivity detail = controller.get();
		shadowOf(detail).clearNextStartedActivities();
		detail.findViewById(R.id.id_hand_in_linear).performClick();
		Intent handIn = shadowOf(detail).getNextStartedActivity();
		assertEquals(SubmitHomeWorkActivity.class.getName(), handIn.getComponent().getClassName());
		// Nothing has been handed in yet for this homework, so the count of images passed on is 0.
		assertEquals(0, handIn.getIntExtra("imagesize", -1));

		SubmitHomeWorkActivity submit = Robolectric.buildActivity(SubmitHomeWorkActivity.class, handIn).setup().get();
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "page1.jpg");
		// ImageIO runs on the test JVM and writes a real 40x30 JPEG for the screen to upload.
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", picture);
		GridView pictures = (GridView) submit.findViewById(R.id.id_image_grid);
		// Clicking cell 0 with no view asks for a picture through an activity started for a
		// result.
		pictures.performItemClick(null, 0, 0);
		Intent album = shadowOf(submit).getNextStartedActivityForResult().intent;
		// Returning the file URI as the album result adds the picture, after which the grid
		// reports 2 cells.
		shadowOf(submit).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		assertEquals(2, pictures.getAdapter().getCount());
		((EditText) submit.findViewById(R.id.id_message_edit)).setText("做完了");
		submit.findViewById(R.id.id_submit_button).performClick();
		// The screen finishing is the sign of success; on failure the latest toast is shown in the
		// message.
		assertTrue("not submitted: " + ShadowToast.getTextOfLatestToast(), waitFor(submit::isFinishing));
		String stored = homework("60002");
		// The server must now have the homework handed in with the message and the uploaded
		// picture's name.
		assertTrue(stored, stored.contains("\"status\":\"1\"") && stored.contains("做完了") && stored.contains("homework_0.jpg"));

		// back on the details, the handed-in homework opens its review
		controller.pause().resume();
		assertEquals(ReplenishHomeWorkActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
	}

	private ReplenishHomeWorkActivity review() throws Exception {
		HomeWorkListActivity list = list();
		// Position 2 is the second row, the handed-in 60001, which opens the review screen.
		ReplenishHomeWorkActivity screen = Robolectric.buildActivity(ReplenishHomeWorkActivity.class, tap(list, rows(list), 2)).setup().get();
		TextView message = (TextView) screen.findViewById(R.id.id_student_meg_text);
		// The review loads from the backend, so this waits until the student's message text
		// appears.
		assertTrue("review not loaded", waitFor(() -> message.getText().toString().contains("已完成")));
		return screen;
	}

	private static Intent handInMore(Activity screen) {
		// Returns null when the tap starts nothing, which the tests use for refusals.
		shadowOf(screen).clearNextStartedActivities();
		screen.findViewById(R.id.id_handin_tea_text).performClick();
		return shadowOf(screen).getNextStartedActivity();
	}

	@Test
	public void reviewShowsTheHandedInWorkAndAddsMoreExceptInFamilyMode() throws Exception {
		ReplenishHomeWorkActivity screen = review();
		assertTrue(screen.findViewById(R.id.id_evaluate_linear).isShown());
		assertEquals("太难啦", ((TextView) screen.findViewById(R.id.id_evaluate_text)).getText().toString());
		Intent more = handInMore(screen);
		assertEquals(SubmitHomeWorkActivity.class.getName(), more.getComponent().getClassName());
		// The type extra 1 and the homework id tell the submit screen it is adding to the
		// handed-in 60001.
		assertEquals(1, more.getIntExtra("type", 0));
		assertEquals("60001", more.getStringExtra("homeworkId"));

		// With this flag on, handing in more is refused with a toast; @After turns it off again.
		AppInfo.debugMode = true;
		assertEquals(null, handInMore(screen));
		assertEquals("作业必须由学生自己来交哦", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void reviewRefusesMoreOnceTenFilesAreHandedIn() throws Exception {
		backend.signInStudent();
		// Builds a JSON array of ten picture attachments, putting a comma before every entry but
		// the first.
		StringBuilder files = new StringBuilder("[");
		for (int i = 0; i < 10; i++) {
			files.append(i == 0 ? "" : ",").append("{\"attachmentUrl\":\"").append(backend.baseUrl()).append("/img/ffffff.png\",\"attachmentName\":\"p").append(i).append(".jpg\",\"attachmentType\":\"JPG\"}");
		}
		// Stores the ten files on 60001 before the review opens, so the review starts already at
		// the limit.
		backend.post("/homework/addHomework", "homeworkId=60001&studentMessage=" + StandInBackend.encode("已完成") + "&studentAttachment="
				+ StandInBackend.encode(files + "]") + "&token=" + UserInfo.getUser().getToken());
		ReplenishHomeWorkActivity screen = review();
		assertEquals(null, handInMore(screen));
		assertEquals("上传的作业照片已达到上限，不能再补充了", ShadowToast.getTextOfLatestToast());
	}
}
