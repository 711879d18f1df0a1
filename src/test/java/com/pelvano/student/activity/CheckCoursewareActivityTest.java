package com.pelvano.student.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.pelvano.student.StandInBackend;
import com.pelvano.student.fragment.ScheduleFragmentTest;
import com.pelvano.student.mobile.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class CheckCoursewareActivityTest {

	@Rule
	public StandInBackend backend = new StandInBackend();

	/**
	 * Reads a TextView's text as a plain String by view id.
	 */
	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheLessonsPagesWithTheirMediaAndOpensADocument() throws Exception {
		// The session is stored before the screen is built, because loading starts during setup.
		backend.signInStudent();
		CheckCoursewareActivity activity = Robolectric.buildActivity(CheckCoursewareActivity.class,
				new Intent().putExtra("lesson", "30004")).setup().get();
		// The counter reads "1/2" only after the lesson's pages have loaded, so it shows both that
		// loading is done and that the lesson has two pages.
		ScheduleFragmentTest.waitFor(() -> text(activity, R.id.showPageIndex_text).equals("1/2"));
		assertEquals("方程讲义", text(activity, R.id.title_name));
		assertEquals("1/2", text(activity, R.id.showPageIndex_text));
		// The screen starts CoursewareListActivity while loading; the test only checks which
		// activity was started.
		Intent list = shadowOf(activity).getNextStartedActivity();
		assertEquals(CoursewareListActivity.class.getName(), list.getComponent().getClassName());

		// the thumbnails of the pages; the document picker
		activity.findViewById(R.id.control_linear).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.id_gallery).getVisibility());
		// The gallery holds one thumbnail for each of the lesson's two pages.
		assertEquals(2, ((Gallery) activity.findViewById(R.id.id_gallery)).getAdapter().getCount());
		activity.findViewById(R.id.title_name).performClick();
		ListView picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.listView1);
		// The title opens a popup whose list offers the one document of this lesson.
		assertEquals(1, picker.getAdapter().getCount());

		// the page with a media item: its list, and the audio played
		ScheduleFragmentTest.waitFor(() -> false);
		assertEquals(View.GONE, activity.findViewById(R.id.media_image).getVisibility());
		activity.findViewById(R.id.right_arrows_image).performClick();
		assertEquals("2/2", text(activity, R.id.showPageIndex_text));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.media_image).getVisibility());
		activity.findViewById(R.id.media_image).performClick();
		ListView media = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.medialist_list);
		// The popup's ListView has no child views until populateItems lays them out; getChildAt(0)
		// below needs that.
		shadowOf(media).populateItems();
		assertEquals(1, media.getAdapter().getCount());
		media.performItemClick(media.getChildAt(0), 0, 0);
		VideoView audio = null;
		// The audio player sits in a separate window, so every view the window manager holds is
		// searched; the last one containing audioView wins.
		for (View window : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
			audio = window.findViewById(R.id.audioView) != null ? window.findViewById(R.id.audioView) : audio;
		}
		// The shadow VideoView has no real media, so a duration of 15000 ms is set by hand.
		shadowOf(audio).setDuration(15000);
		assertTrue(shadowOf(audio).getVideoPath(), shadowOf(audio).getVideoPath().contains("804"));
		// Stepping back resets the counter to "1/2", the page the "open" step starts from.
		activity.findViewById(R.id.left_arrows_image).performClick();
		assertEquals("1/2", text(activity, R.id.showPageIndex_text));

		// "open": the documents and media of the lesson; the PDF is downloaded and handed to a viewer
		activity.findViewById(R.id.btn_open).performClick();
		Dialog open = ShadowDialog.getLatestDialog();
		ListView docs = open.findViewById(R.id.listView);
		// The dialog's list fills in when the server replies; two entries are expected for this
		// lesson.
		ScheduleFragmentTest.waitFor(() -> docs.getAdapter() != null && docs.getAdapter().getCount() == 2);
		shadowOf(docs).populateItems();
		docs.performItemClick(docs.getChildAt(0), 0, 0);
		open.findViewById(R.id.btn_open).performClick();
		ScheduleFragmentTest.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("application/pdf", view.getType());
		// The downloaded file's last path segment is the document's title, and its type marks it
		// as a PDF.
		assertEquals("方程讲义", view.getData().getLastPathSegment());
	}

	@Test
	public void unreachableServerClosesTheScreenWithAMessage() throws Exception {
		backend.signInStudent();
		// Setting this after signing in leaves the stored session in place but makes every request
		// of the screen fail.
		System.setProperty("api.base.url", "http://127.0.0.1:1");
		CheckCoursewareActivity activity = Robolectric.buildActivity(CheckCoursewareActivity.class,
				new Intent().putExtra("lesson", "30004")).setup().get();
		ScheduleFragmentTest.waitFor(activity::isFinishing);
		assertTrue(activity.isFinishing());
		// Exactly one toast shows on the failure, and the screen closes instead of staying empty.
		assertEquals(1, ShadowToast.shownToastCount());
	}
}
