/*
 * Robolectric tests of the message centre reached from the home tab's message icon, with helpers
 * that other test classes reuse: a bounded wait, a row lookup by laid-out position, text reading
 * and the icon tap. openCentre signs in, opens the main screen, taps the icon and waits for the
 * two categories. The main test then checks unread counts, marking all read and emptying one
 * category. A second test checks that without a signed-in user the icon leads to login.
 */
package com.pelvano.student.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvano.libs.business.models.teacherModel.UserInfo;
import com.pelvano.student.StandInBackend;
import com.pelvano.student.mobile.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class CourierActivityTest {

	@Rule
	public StandInBackend backend = new StandInBackend();

	/** Idles the main looper, where loopj hands its replies, until done holds (bounded). */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Runs at most 200 rounds, each sleeping 20 ms and then running up to 100 ms of
		// main-looper work. A condition that never holds therefore fails the assertion below after
		// at least 4 seconds of sleep.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		}
		assertTrue(done.getAsBoolean());
	}

	/** The row of a list as laid out, by position. */
	static View row(ListView list, int position) {
		View root = list.getRootView();
		// Rows exist as children only after a layout pass, so the whole window is first measured
		// and laid out at 480 by 800.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		// Children are indexed from the first visible row, so a position that was not laid out
		// gives null rather than a row.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Taps the home tab's message icon and returns the screen it opens. */
	static Intent tapMessageIcon(MainFragmentActivity main) {
		// Earlier started screens are cleared, so the next one returned is the one this tap
		// opened.
		shadowOf(main).clearNextStartedActivities();
		main.findViewById(R.id.id_title_right_image).performClick();
		ShadowLooper.idleMainLooper();
		return shadowOf(main).getNextStartedActivity();
	}

	static CourierActivity openCentre(StandInBackend backend) throws Exception {
		backend.signInStudent();
		MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		Intent next = tapMessageIcon(main);
		assertEquals(CourierActivity.class.getName(), next.getComponent().getClassName());
		CourierActivity courier = Robolectric.buildActivity(CourierActivity.class, next).setup().get();
		ListView list = courier.findViewById(R.id.listview);
		// The adapter is set only when the reply arrives. The two rows are the notice and helper
		// categories.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		return courier;
	}

	@Test
	public void centreListsCategoriesWithUnreadCountsMarksAllReadAndEmpties() throws Exception {
		CourierActivity courier = openCentre(backend);
		ListView list = courier.findViewById(R.id.listview);

		View notice = row(list, 0);
		assertEquals("通知", text(notice, R.id.title));
		assertEquals("英语作业还没有提交。", text(notice, R.id.details_text));
		// The notice category has 2 unread messages and shows its count, while the helper row's
		// count view is gone.
		assertEquals("2", text(notice, R.id.message_text));
		assertEquals(View.VISIBLE, notice.findViewById(R.id.message_text).getVisibility());
		View helper = row(list, 1);
		assertEquals("本周学习报告已生成。", text(helper, R.id.details_text));
		assertEquals(View.GONE, helper.findViewById(R.id.message_text).getVisibility());

		notice.findViewById(R.id.all_read).performClick();
		// After marking all read, the row keeps its place but hides the count, and the backend's
		// unread total reads 0.
		waitFor(() -> list.getAdapter().getCount() == 2 && row(list, 0).findViewById(R.id.message_text).getVisibility() == View.GONE);
		assertTrue(backend.post("/notification/getUnreadMessTotalNum", "token=" + UserInfo.getUser().getToken()).contains("\"data\":0"));

		row(list, 1).findViewById(R.id.empty_mg).performClick();
		// Emptying the helper category clears its preview text but keeps both rows and leaves the
		// notice preview unchanged.
		waitFor(() -> list.getAdapter().getCount() == 2 && text(row(list, 1), R.id.details_text).isEmpty());
		assertEquals("英语作业还没有提交。", text(row(list, 0), R.id.details_text));
	}

	@Test
	public void messageIconOpensLoginWhenNoOneIsLoggedIn() {
		// There is no signInStudent call here, so no user is signed in.
		MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		assertEquals(LoginActivity.class.getName(), tapMessageIcon(main).getComponent().getClassName());
	}
}
