/*
 * Covers the assessments screen, reached from the mine tab through My 1-to-1. The static helpers
 * lay the window out at a fixed 480 by 1600 so that list rows exist. They also find a pager page's
 * list by fragment index, and they wait on conditions by sleeping and idling the main looper in
 * turns, because backend replies are posted from other threads. The tests check the three pages'
 * counts and each row's action, recovery after a failed reload posted on the event bus, and that
 * two overlapping reloads do not duplicate the waiting page's row.
 */
package com.pelvano.student.fragment.testing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvano.event.EventBusHelper;
import com.pelvano.event.KeyValue;
import com.pelvano.library.model.enums.MessageTypes;
import com.pelvano.libs.business.models.teacherModel.UserInfo;
import com.pelvano.student.StandInBackend;
import com.pelvano.student.activity.MainFragmentActivity;
import com.pelvano.student.activity.MyOneToOneActivity;
import com.pelvano.student.activity.TestingActivity;
import com.pelvano.student.activity.WebCommonActivity;
import com.pelvano.student.mobile.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MyTestingFragmentTest {

	@Rule
	public StandInBackend backend = new StandInBackend();

	/**
	 * Polls at most 200 times, each round a 20 ms sleep and a 100 ms looper idle, so there are
	 * about 4 s of real sleep at most. The last check fails the test if the condition never held.
	 */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		}
		assertTrue(done.getAsBoolean());
	}

	public static void layOut(View root) {
		// A ListView makes child rows only when it is laid out, and a Robolectric window has no
		// size until it is measured, so both specs are EXACTLY.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 1600);
	}

	public static View row(ListView list, int position) {
		layOut(list.getRootView());
		// getChildAt counts from the first visible row, so the position is made relative: with
		// first visible 2, position 3 is child 1.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	public static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The list of a page of the pager (0 all, 1 waiting, 2 done). */
	public static ListView page(MyTestingFragment activity, int index) {
		// Relies on the fragment manager listing the pager's pages in page order, with no other
		// fragment ahead of them.
		return (ListView) activity.getSupportFragmentManager().getFragments().get(index).getView().findViewById(R.id.id_listview);
	}

	/** From the mine tab: My 1-to-1, then its assessments entry. */
	public static MyTestingFragment openAssessments(StandInBackend backend) throws Exception {
		backend.signInStudent();
		MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		main.findViewById(R.id.mine_linear).performClick();
		ShadowLooper.idleMainLooper();
		// Drops the intents from the tab click, so the next read is the one from the 1-to-1 entry.
		shadowOf(main).clearNextStartedActivities();
		main.findViewById(R.id.member_one_to_one_text).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(MyOneToOneActivity.class.getName(), next.getComponent().getClassName());
		MyOneToOneActivity one = Robolectric.buildActivity(MyOneToOneActivity.class, next).setup().get();
		one.findViewById(R.id.relative_textTesting).performClick();
		next = shadowOf(one).getNextStartedActivity();
		assertEquals(MyTestingFragment.class.getName(), next.getComponent().getClassName());
		MyTestingFragment activity;
		// A device lays out its first frame (where the pager makes its pages) long before a reply
		// comes: the replies wait to be queued on the main looper until then.
		synchronized (Looper.getMainLooper().getQueue()) {
			// MessageQueue takes this same lock to enqueue, so a reply posted from another thread
			// blocks until the block ends. The lock is reentrant, so posts made by this thread
			// during setup still go through.
			activity = Robolectric.buildActivity(MyTestingFragment.class, next).setup().get();
			layOut(activity.getWindow().getDecorView());
		}
		// The activity is copied into an effectively final local so the lambdas can use it.
		MyTestingFragment shown = activity;
		waitFor(() -> page(shown, 0).getAdapter() != null);
		return shown;
	}

	/** Taps the action of a row of a page as laid out. */
	public static void tapRow(MyTestingFragment activity, int page, int position) {
		row(page(activity, page), position).findViewById(R.id.id_testing_btn).performClick();
	}

	@Test
	public void pagesListAllWaitingAndDoneAndEachRowOpensWhatItsStatusAsks() throws Exception {
		MyTestingFragment activity = openAssessments(backend);
		ListView all = page(activity, 0);
		// Three rows on the all page match the one on the waiting page plus the two on the done
		// page, as checked below.
		assertEquals(3, all.getAdapter().getCount());
		assertEquals("初二数学学情测评", text(row(all, 0), R.id.id_item_title));
		assertEquals("开始测试", text(row(all, 0), R.id.id_testing_btn));
		// The button's label follows the row's status, and the tap later does what that status
		// asks.
		assertEquals("测评报告", text(row(all, 1), R.id.id_testing_btn));
		// The count comes in its own reply, which may land after the list's.
		waitFor(() -> "1".equals(text(activity.getWindow().getDecorView(), R.id.tv_tab_testing_num)));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_tab_testing_num).getVisibility());
		activity.findViewById(R.id.wrap_tab_testing).performClick();
		// The tab click moves the pager, and that page's adapter appears only after its own reply
		// is handled.
		waitFor(() -> page(activity, 1).getAdapter() != null);
		assertEquals(1, page(activity, 1).getAdapter().getCount());
		activity.findViewById(R.id.wrap_tab_complete).performClick();
		waitFor(() -> page(activity, 2).getAdapter() != null);
		assertEquals(2, page(activity, 2).getAdapter().getCount());

		// The first row opens TestingActivity, carrying the row's id and title as extras.
		tapRow(activity, 0, 0);
		Intent test = shadowOf(activity).getNextStartedActivity();
		assertEquals(TestingActivity.class.getName(), test.getComponent().getClassName());
		assertEquals("2001", test.getStringExtra("id"));
		assertEquals("初二数学学情测评", test.getStringExtra("title"));
		tapRow(activity, 0, 1);
		// The second row starts no activity and shows a dialog instead.
		Dialog notice = ShadowDialog.getLatestDialog();
		assertTrue(notice.isShowing());
		assertEquals("请联系课程顾问索取测评报告", text(notice.getWindow().getDecorView(), R.id.test_room_people_state_title));
		tapRow(activity, 0, 2);
		Intent report = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebCommonActivity.class.getName(), report.getComponent().getClassName());
		// The third row opens its report in WebCommonActivity, with the assessment id at the end
		// of the URL.
		assertTrue(report.getStringExtra("url").endsWith("evaluationid=2003"));
	}

	@Test
	public void pagesShowTheirListsAgainWhenAReloadAfterAFailedOneSucceeds() throws Exception {
		MyTestingFragment activity = openAssessments(backend);
		UserInfo user = UserInfo.getUser();
		String token = user.getToken();
		// With a token the backend does not accept, the reload posted next fails on every page and
		// hides each page's list.
		user.setToken("expired");
		// A testingUpdate message on the event bus makes all three pages reload.
		EventBusHelper.post(new KeyValue(MessageTypes.testingUpdate, "ok"));
		for (int i = 0; i < 3; i++) {
			View list = page(activity, i);
			waitFor(() -> list.getVisibility() == View.GONE);
		}
		// The good token is back before the second post, so every page must show its list again
		// and hide its empty view.
		user.setToken(token);
		EventBusHelper.post(new KeyValue(MessageTypes.testingUpdate, "ok"));
		for (int i = 0; i < 3; i++) {
			View list = page(activity, i);
			// The empty view is a sibling of the list under the same parent.
			View empty = ((View) list.getParent()).findViewById(R.id.id_empty_linear);
			waitFor(() -> list.getVisibility() == View.VISIBLE && empty.getVisibility() == View.GONE);
		}
		assertEquals(1, page(activity, 1).getAdapter().getCount());
	}

	@Test
	public void theWaitingPageListsItsAssessmentOnceWhenTwoReloadsOverlap() throws Exception {
		MyTestingFragment activity = openAssessments(backend);
		activity.findViewById(R.id.wrap_tab_testing).performClick();
		// Posted straight after the tab click, so the click's load and the event's reload are in
		// flight together.
		EventBusHelper.post(new KeyValue(MessageTypes.testingUpdate, "ok"));
		waitFor(() -> page(activity, 1).getAdapter() != null);
		// Both replies come well within this.
		for (int i = 0; i < 20; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		}
		// One row, not two: the later reply must replace the earlier one's items rather than add
		// to them.
		assertEquals(1, page(activity, 1).getAdapter().getCount());
	}
}
